package eg.protocol;

/**
 * Слушатель завершения чтения переменной.
 */
public interface VmListenerEnd {
    /**
     * Вызывается после завершения чтения переменной.
     * @param pVar прочитанная переменная
     * @param pSuccess true - чтение успешно и false - ошибка чтения
     */
    void endListener(VmVariable pVar, boolean pSuccess);
}
