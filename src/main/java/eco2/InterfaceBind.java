package eco2;

/**
 * Интерфейс ассоциации элементов управления с переменными устройства.
 */
public interface InterfaceBind {
    /**
     * Функция ассоциации элементов управления с переменными.
     * @param pMp класс управления
     */
    void bind(MainProgram pMp);
}
