package eg.protocol;

/**
 * Слушатель изменения значения переменной.
 */
public interface VmListenerChange {
    /**
     * Вызывается после изменения значения переменной.
     * @param pVar изменившаяся переменная
     */
    void changeListener(VmVariable pVar);
}
