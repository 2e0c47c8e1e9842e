package eco2;

import eco2.binder.PasswordBind;

import eg.protocol.VmLink;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Главный класс программы: окна, переменные устройства и подключение.
 */
public class MainProgram {
    /**
     * Переменные памяти устройства.
     */
    public final Mem mem;
    /**
     * Элементы управления.
     */
    public final Ctrl ctrl = new Ctrl();
    /**
     * Чтение памяти устройства.
     */
    public final ReadManager readManager;
    /**
     * Подключение к устройству.
     */
    public final ConnectManager connectManager;
    /**
     * Тексты программы.
     */
    public final Lang lang = new Lang();
    /**
     * Константы программы.
     */
    public final SoftConst softConst = new SoftConst();
    /**
     * Защита паролем.
     */
    public final PasswordBind passwordBind = new PasswordBind();
    /**
     * Табулированная панель главного окна.
     */
    final JTabbedPane tabs = new JTabbedPane();
    /**
     * Вкладка пароля.
     */
    private final JPanel passwordTab = new JPanel(new GridLayout(0, 2, 4, 4));

    /**
     * Конструктор класса: создание окон.
     */
    public MainProgram() {
        VmLink link = new VmLink();
        mem = new Mem(link);
        readManager = new ReadManager(mem);
        connectManager = new ConnectManager(this, link);

        ctrl.dialog.main = new JFrame(SoftConst.PROG_NAME_SHORT);
        ctrl.dialog.main.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        passwordTab.add(ctrl.button.passwordSignIn);
        passwordTab.add(ctrl.checkBox.passwordPreviewProtection);
        passwordTab.add(new JLabel("New password"));
        passwordTab.add(ctrl.misc.passwordNew);
        passwordTab.add(new JLabel("Confirm password"));
        passwordTab.add(ctrl.misc.passwordConfirm);
        passwordTab.add(ctrl.button.passwordSet);
        passwordTab.add(ctrl.button.passwordClear);
        passwordTab.add(ctrl.label.passwordStateEnabled);
        passwordTab.add(ctrl.label.passwordStateDisabled);
        tabs.addTab("Password", passwordTab);
        ctrl.dialog.main.add(tabs, BorderLayout.CENTER);
        ctrl.dialog.main.add(ctrl.button.connect, BorderLayout.SOUTH);
        ctrl.button.connect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                connectManager.connect();
            }
        });

        ctrl.dialog.password = new JDialog(ctrl.dialog.main, "Password", true);
        // закрытие окна равносильно отказу от ввода пароля
        ctrl.dialog.password.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        ctrl.dialog.password.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                ctrl.button.passwordCancel.doClick();
            }
        });
        JPanel passwordPanel = new JPanel();
        passwordPanel.add(ctrl.misc.passwordInput);
        passwordPanel.add(ctrl.button.passwordOk);
        passwordPanel.add(ctrl.button.passwordCancel);
        passwordPanel.add(ctrl.label.passwordIncorrect);
        ctrl.dialog.password.add(passwordPanel);
    }

    /**
     * Подключение защиты паролем и отображение главного окна.
     */
    public void start() {
        passwordBind.bind(this);
        passwordBind.addContainer(passwordTab);
        passwordBind.setPreviewTabbedPanel(tabs, tabs.indexOfComponent(passwordTab));
        ctrl.dialog.main.pack();
        ctrl.dialog.main.setLocationRelativeTo(null);
        ctrl.dialog.main.setVisible(true);
    }

    /**
     * Запуск программы.
     * @param pArgs не используются
     */
    public static void main(String[] pArgs) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new MainProgram().start();
            }
        });
    }
}
