package eco2;

/**
 * Константы программы.
 */
public class SoftConst {
    /**
     * Краткое название программы для заголовков окон.
     */
    public static final String PROG_NAME_SHORT = "Configurator";
}
