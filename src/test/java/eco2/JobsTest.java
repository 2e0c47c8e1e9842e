package eco2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eg.protocol.VmLink;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HexFormat;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Работы программы с защитой паролем на заглушке устройства из stubs/.
 */
public class JobsTest {
    /**
     * Пустое действие для ожидания очереди событий Swing.
     */
    private static final Runnable NOTHING = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Процесс заглушки устройства.
     */
    private static Process device;
    /**
     * Порт заглушки устройства.
     */
    private static int port;
    /**
     * Канал теста к устройству.
     */
    private final VmLink link = new VmLink();
    /**
     * Проверяемая программа.
     */
    private MainProgram mp;

    @BeforeClass
    public static void startDevice() throws Exception {
        device = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/DeviceStub.java", "0")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(device.getInputStream())).readLine();
        port = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
        System.setProperty("device.port", String.valueOf(port));
    }

    @AfterClass
    public static void stopDevice() {
        device.destroy();
    }

    @Before
    public void setUp() throws Exception {
        link.open("localhost", port);
        device(0, "00".repeat(36));
        device(8, "04030201");
        mp = new MainProgram();
        act(mp);
    }

    @After
    public void tearDown() throws Exception {
        act(mp.ctrl.dialog.main);
        link.close();
    }

    /**
     * Запись в память устройства.
     * @param pAddress адрес
     * @param pHex данные в hex
     */
    private void device(int pAddress, String pHex) {
        assertTrue(link.write(pAddress, HexFormat.of().parseHex(pHex)));
    }

    /**
     * Память устройства в hex.
     * @param pAddress адрес
     * @param pSize размер
     * @return данные в hex
     */
    private String device(int pAddress, int pSize) {
        return HexFormat.of().formatHex(link.read(pAddress, pSize));
    }

    /**
     * Действие в потоке Swing без ожидания закрытия модальных окон: нажатие кнопки,
     * Enter в поле, закрытие окна или запуск программы.
     * @param pTarget кнопка, поле, окно или программа
     */
    private void act(final Object pTarget) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (pTarget instanceof AbstractButton) {
                    ((AbstractButton) pTarget).doClick();
                } else if (pTarget instanceof JTextField) {
                    ((JTextField) pTarget).postActionEvent();
                } else if (pTarget instanceof Window) {
                    ((Window) pTarget).dispose();
                } else {
                    ((MainProgram) pTarget).start();
                }
            }
        });
        SwingUtilities.invokeAndWait(NOTHING);
    }

    /**
     * Ввод текста в поле и нажатие кнопки (или Enter).
     * @param pField поле
     * @param pText текст
     * @param pTarget кнопка или поле
     */
    private void enter(JPasswordField pField, String pText, Object pTarget) throws Exception {
        pField.setText(pText);
        act(pTarget);
    }

    /**
     * Текст показанного окна сообщения; окно закрывается.
     * @return текст или null, если окна нет
     */
    private String message() throws Exception {
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                Window[] list = Window.getWindows();
                for (int i = 0; i < list.length; i++) {
                    if (list[i].isShowing() && list[i] instanceof JDialog
                            && ((JDialog) list[i]).getContentPane().getComponentCount() > 0
                            && ((JDialog) list[i]).getContentPane().getComponent(0) instanceof JOptionPane) {
                        text[0] = (String) ((JOptionPane) ((JDialog) list[i]).getContentPane().getComponent(0)).getMessage();
                        list[i].dispose();
                    }
                }
            }
        });
        SwingUtilities.invokeAndWait(NOTHING);
        return text[0];
    }

    /**
     * Подключение к устройству с паролем abcd.
     * @return true - показан диалог ввода пароля
     */
    private boolean connectWithPassword() throws Exception {
        device(20, "61626364");
        act(mp.ctrl.button.connect);
        return mp.ctrl.dialog.password.isShowing();
    }

    @Test
    public void startShowsWindowWithoutDevice() {
        assertEquals("04030201", device(8, 4));
        assertTrue(mp.ctrl.dialog.main.isShowing());
        assertFalse(mp.connectManager.getConnectState());
    }

    @Test
    public void connectShowsPasswordStateAndPreviewBit() throws Exception {
        device(12, "01");
        act(mp.ctrl.button.connect);
        assertTrue(mp.connectManager.getConnectState());
        assertFalse(mp.ctrl.dialog.password.isShowing());
        assertTrue(mp.ctrl.label.passwordStateDisabled.isVisible());
        assertFalse(mp.ctrl.label.passwordStateEnabled.isVisible());
        assertTrue(mp.ctrl.checkBox.passwordPreviewProtection.isSelected());
    }

    @Test
    public void dialogOnNewSerialNumberUnlocksWithPassword() throws Exception {
        assertTrue(connectWithPassword());
        assertTrue(mp.ctrl.label.passwordStateEnabled.isVisible());
        enter(mp.ctrl.misc.passwordInput, "abcd", mp.ctrl.button.passwordOk);
        assertFalse(mp.ctrl.dialog.password.isShowing());
        assertFalse(mp.passwordBind.isLock());
        act(mp.ctrl.button.connect);
        assertFalse(mp.ctrl.dialog.password.isShowing());
    }

    @Test
    public void wrongPasswordKeepsDialog() throws Exception {
        assertTrue(connectWithPassword());
        enter(mp.ctrl.misc.passwordInput, "abce", mp.ctrl.button.passwordOk);
        assertTrue(mp.ctrl.label.passwordIncorrect.isVisible());
        assertTrue(mp.ctrl.dialog.password.isShowing());
    }

    @Test
    public void serviceCodeOfSerialNumberUnlocks() throws Exception {
        assertTrue(connectWithPassword());
        // код: байты серийного номера 0x01020304 от младшего, XOR с последней буквой,
        // старший первым, затем 7 цифр по основанию 26 от младшей
        char hash = 'k';
        long code = 0;
        for (int k = 0; k < 4; k++) {
            code = code << 8 | (((0x01020304 >> (k * 8)) ^ hash) & 0xFF);
        }
        String text = "";
        for (int i = 0; i < 7; i++) {
            text += (char) ('a' + code % 26);
            code /= 26;
        }
        enter(mp.ctrl.misc.passwordInput, text + hash, mp.ctrl.button.passwordOk);
        assertFalse(mp.ctrl.dialog.password.isShowing());
    }

    @Test
    public void cancelLocksAndSignInUnlocks() throws Exception {
        device(12, "01");
        assertTrue(connectWithPassword());
        act(mp.ctrl.button.passwordCancel);
        assertTrue(mp.passwordBind.isLock());
        assertFalse(mp.ctrl.button.passwordSet.isEnabled());
        assertFalse(mp.ctrl.misc.passwordNew.isEnabled());
        assertTrue(mp.ctrl.button.passwordSignIn.isEnabled());
        assertFalse(mp.tabs.isEnabled());
        act(mp.ctrl.button.passwordSignIn);
        assertTrue(mp.ctrl.dialog.password.isShowing());
        enter(mp.ctrl.misc.passwordInput, "abcd", mp.ctrl.misc.passwordInput);
        assertFalse(mp.passwordBind.isLock());
        assertTrue(mp.ctrl.button.passwordSet.isEnabled());
        assertTrue(mp.tabs.isEnabled());
    }

    @Test
    public void setPasswordChecksAndWrites() throws Exception {
        act(mp.ctrl.button.connect);
        mp.ctrl.misc.passwordNew.setText("abc");
        enter(mp.ctrl.misc.passwordConfirm, "abc", mp.ctrl.button.passwordSet);
        assertTrue(message().startsWith("Wrong password length"));
        mp.ctrl.misc.passwordNew.setText("abcd");
        enter(mp.ctrl.misc.passwordConfirm, "abce", mp.ctrl.misc.passwordConfirm);
        assertEquals("Passwords do not match", message());
        mp.ctrl.misc.passwordNew.setText("abcd");
        enter(mp.ctrl.misc.passwordConfirm, "abcd", mp.ctrl.button.passwordSet);
        assertEquals("Password is set", message());
        assertEquals("6162636400000000", device(20, 8));
        assertTrue(mp.ctrl.label.passwordStateEnabled.isVisible());
        assertEquals(0, mp.ctrl.misc.passwordNew.getPassword().length + mp.ctrl.misc.passwordConfirm.getPassword().length);
    }

    @Test
    public void clearPasswordOnlyWhenConnectedAndSet() throws Exception {
        act(mp.ctrl.button.passwordClear);
        assertNull(message());
        assertTrue(connectWithPassword());
        enter(mp.ctrl.misc.passwordInput, "abcd", mp.ctrl.button.passwordOk);
        act(mp.ctrl.button.passwordClear);
        assertEquals("Password protection was disabled", message());
        assertEquals("0000000000000000", device(20, 8));
        act(mp.ctrl.button.passwordClear);
        assertNull(message());
    }

    @Test
    public void previewCheckBoxWritesBit() throws Exception {
        act(mp.ctrl.button.connect);
        act(mp.ctrl.checkBox.passwordPreviewProtection);
        assertEquals("01000000", device(12, 4));
    }

    @Test
    public void passwordFieldsTakeEightCharacters() throws Exception {
        JPasswordField[] fields = {mp.ctrl.misc.passwordInput, mp.ctrl.misc.passwordNew, mp.ctrl.misc.passwordConfirm};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText("123456");
            fields[i].getDocument().insertString(6, "789", null);
            assertEquals("12345678", new String(fields[i].getPassword()));
        }
    }

    @Test
    public void registeredControlsFollowLock() throws Exception {
        final int[] calls = new int[2];
        JButton plain = new JButton();
        JButton preview = new JButton();
        JDialog side = new JDialog();
        JTabbedPane pane = new JTabbedPane();
        pane.addTab("1", new JPanel());
        pane.addTab("2", new JPanel());
        mp.passwordBind.addComponent(plain);
        mp.passwordBind.addPreviewComponent(preview);
        mp.passwordBind.addPreviewCloseDialog(side);
        mp.passwordBind.setPreviewTabbedPanel(pane, 1);
        mp.passwordBind.addLockListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                calls[0]++;
            }
        });
        mp.passwordBind.addUnockListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                calls[1]++;
            }
        });
        side.setVisible(true);
        device(12, "01");
        assertTrue(connectWithPassword());
        assertFalse(side.isShowing());
        assertEquals(1, pane.getSelectedIndex());
        act(mp.ctrl.button.passwordCancel);
        assertEquals(1, calls[0]);
        assertFalse(plain.isEnabled() || preview.isEnabled() || pane.isEnabled());
        act(mp.ctrl.button.passwordSignIn);
        enter(mp.ctrl.misc.passwordInput, "abcd", mp.ctrl.button.passwordOk);
        assertEquals(1, calls[1]);
        assertTrue(plain.isEnabled() && preview.isEnabled() && pane.isEnabled());
    }

    @Test
    public void withoutDialogConnectLocks() throws Exception {
        act(mp.ctrl.dialog.main);
        mp = new MainProgram();
        mp.ctrl.dialog.password = null;
        act(mp);
        device(20, "61626364");
        act(mp.ctrl.button.connect);
        assertTrue(mp.passwordBind.isLock());
        assertFalse(mp.ctrl.button.passwordSet.isEnabled());
        // без password protection preview вкладки не блокируются
        assertTrue(mp.tabs.isEnabled());
    }

    @Test
    public void bit57SelectsBasVariables() throws Exception {
        device(7, "02");
        device(16, "01");
        device(28, "61626364");
        act(mp.ctrl.button.connect);
        enter(mp.ctrl.misc.passwordInput, "abcd", mp.ctrl.button.passwordOk);
        assertFalse(mp.ctrl.dialog.password.isShowing());
        assertTrue(mp.ctrl.checkBox.passwordPreviewProtection.isSelected());
        act(mp.ctrl.checkBox.passwordPreviewProtection);
        assertEquals("00", device(16, 1));
        mp.ctrl.misc.passwordNew.setText("wxyz");
        enter(mp.ctrl.misc.passwordConfirm, "wxyz", mp.ctrl.button.passwordSet);
        assertEquals("Password is set", message());
        assertEquals("7778797a00000000", device(28, 8));
        assertEquals("0000000000000000", device(20, 8));
    }
}
