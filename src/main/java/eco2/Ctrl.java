package eco2;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * Элементы управления программы.
 */
public class Ctrl {
    /**
     * Чекбоксы.
     */
    public final CheckBox checkBox = new CheckBox();
    /**
     * Кнопки.
     */
    public final Button button = new Button();
    /**
     * Поля ввода.
     */
    public final Misc misc = new Misc();
    /**
     * Надписи.
     */
    public final Label label = new Label();
    /**
     * Окна.
     */
    public final Dialog dialog = new Dialog();

    /**
     * Чекбоксы.
     */
    public static class CheckBox {
        /**
         * Password protection preview enabled.
         */
        public JCheckBox passwordPreviewProtection = new JCheckBox("Password protection preview");
    }

    /**
     * Кнопки.
     */
    public static class Button {
        /**
         * Подключение к устройству.
         */
        public JButton connect = new JButton("Connect");
        /**
         * Ввод пароля в диалоге.
         */
        public JButton passwordOk = new JButton("OK");
        /**
         * Отказ от ввода пароля.
         */
        public JButton passwordCancel = new JButton("Cancel");
        /**
         * Повторный запрос пароля.
         */
        public JButton passwordSignIn = new JButton("Sign in");
        /**
         * Установка пароля.
         */
        public JButton passwordSet = new JButton("Set");
        /**
         * Очистка пароля.
         */
        public JButton passwordClear = new JButton("Clear");
    }

    /**
     * Поля ввода.
     */
    public static class Misc {
        /**
         * Пароль в диалоге.
         */
        public JPasswordField passwordInput = new JPasswordField(8);
        /**
         * Новый пароль.
         */
        public JPasswordField passwordNew = new JPasswordField(8);
        /**
         * Подтверждение нового пароля.
         */
        public JPasswordField passwordConfirm = new JPasswordField(8);
    }

    /**
     * Надписи.
     */
    public static class Label {
        /**
         * Неверный пароль.
         */
        public JLabel passwordIncorrect = new JLabel("Incorrect password");
        /**
         * Пароль установлен.
         */
        public JLabel passwordStateEnabled = new JLabel("Password protection is enabled");
        /**
         * Пароль не установлен.
         */
        public JLabel passwordStateDisabled = new JLabel("Password protection is disabled");
    }

    /**
     * Окна.
     */
    public static class Dialog {
        /**
         * Главное окно.
         */
        public JFrame main;
        /**
         * Диалог ввода пароля.
         */
        public JDialog password;
    }
}
