package eg.protocol;

/**
 * Слушатель изменения бита переменной.
 */
public interface VmListenerChangeBit {
    /**
     * Вызывается после изменения бита переменной.
     * @param pVar переменная
     * @param pBitNr номер бита
     */
    void changeBitListener(VmVariable pVar, int pBitNr);
}
