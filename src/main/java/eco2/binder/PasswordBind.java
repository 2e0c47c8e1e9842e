/*
 * Locks a Swing interface behind a password held in device configuration memory. bind attaches
 * listeners to the device variables for the serial number, password and preview-protection bit, to
 * connection-end events and to the password dialog's controls. Those listeners share
 * emptyPassword, lockState, serialNumberChanged and previewProtection: variable listeners set
 * them, and connection and button handlers read them to decide whether to show the dialog, lock or
 * unlock. Firmware feature bit 57 chooses whether the basPassword and basBitConfig variables are
 * used instead of password and bitConfig. The add and set methods only fill the lists that lock
 * reads, so registrations take effect on the next lock change.
 */
package eco2.binder;

import eco2.InterfaceBind;
import eco2.MainProgram;

import eg.misc.LimitTextField;
import eg.protocol.VmListenerChange;
import eg.protocol.VmListenerChangeBit;
import eg.protocol.VmListenerEnd;
import eg.protocol.VmVariable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

/**
 * Обеспечение работы защиты паролем.
 */
public class PasswordBind implements InterfaceBind {

    /**
     * Локальная переменная для доступа к интерфейсам программы.
     */
    MainProgram mp;
    /**
     * Внутренний класс для определения состояния компонента.
     */
    private class ComponentState {
        /**
         * Компонент.
         */
        Component component;
        /**
         * Состояние компонента true - разблокирован и false - заблокирован.
         */
        boolean enabled;
        /**
         * Конструктор класса.
         * @param pComponent компонент.
         */
        ComponentState(Component pComponent) {
            this.component = pComponent;
            // Starting as false means lock(false) never re-enables a preview component until a
            // lock with preview protection has recorded its real state.
            this.enabled = false;
        }
    }
    /**
     * Список контейнеров.
     */
    private final ArrayList<Container> containerList = new ArrayList<>();
    /**
     * Список компонентов \ элементов управления.
     */
    private final ArrayList<Component> componentList = new ArrayList<>();
    /**
     * Список компонентов блокируемых при password protection preview enabled.
     */
    private final ArrayList<ComponentState> componentPreviewList = new ArrayList<>();
    /**
     * Список диалоговых окон которые необходимо закрыть
     * при password protection preview enabled.
     */
    private final ArrayList<JDialog> dialogPreviewList = new ArrayList<>();
    /**
     * Список слушателей позволяющих производить дополнительные действия
     * в момент блокировки.
     */
    private final ArrayList<ActionListener> lockListenerList = new ArrayList<>();
    /**
     * Список слушателей позволяющих производить дополнительные действия
     * в момент разблокировки.
     */
    private final ArrayList<ActionListener> unlockListenerList = new ArrayList<>();
    /**
     * Табулированная панель.
     */
    private JTabbedPane tabbedPanel;
    /**
     * Активная вкладка когда password protection preview enabled.
     */
    private int activeTab;
    /**
     * Пароль.
     */
    private byte[] password;
    /**
     * Серийный номер.
     */
    private int serialNumber = 0;
    /**
     * Признак пустого пароля.
     */
    private boolean emptyPassword = true;
    /**
     * Текущее состояние блокировки true - заблокирован и false - разблокирован.
     */
    private boolean lockState = false;
    /**
     * Признак изменения серийного номера.
     */
    private boolean serialNumberChanged = false;
    /**
     * Признак включения password protection preview.
     */
    private boolean previewProtection = false;
    /**
     * Функция ассоциации элементов управления с переменными.
     * @param pMp класс управления
     */
    @Override
    public void bind(MainProgram pMp) {
        // The MainProgram reference must be stored first, because every listener created below
        // reaches controls and memory through mp when it fires.
        mp = pMp;
        mp.mem.config.serialNumber.addChangeListener(new VmListenerChange() {
            @Override
            public void changeListener(VmVariable pVar) {
                // serialNumber starts at 0, so the first nonzero serial read marks a change;
                // reading the same number again leaves the flag as it is.
                if (serialNumber != pVar.getInt()) {
                    serialNumber = pVar.getInt();
                    serialNumberChanged = true;
                }
            }
        });
        // обработка слушателей чекбоксов password protection preview enabled
        if (mp.ctrl.checkBox.passwordPreviewProtection != null) {
            // The user's click is written to bit 0 of whichever config variable the firmware uses,
            // and only while the checkbox is enabled.
            mp.ctrl.checkBox.passwordPreviewProtection.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    if (mp.ctrl.checkBox.passwordPreviewProtection.isEnabled()) {
                        VmVariable var = mp.mem.config.bitConfig;
                        // With feature bit 57 set the basBitConfig variable is written instead of
                        // bitConfig; the same test decides which of the two bit listeners below
                        // may act.
                        if (mp.mem.config.firmFeatures.getBit(57)) {
                            var = mp.mem.config.basBitConfig;
                        }
                        var.setBit(0, mp.ctrl.checkBox.passwordPreviewProtection.isSelected(), true);
                        var.write();
                    }
                }
            });

            // Device-to-UI direction for the bitConfig variable: it updates the checkbox and
            // previewProtection only when feature bit 57 is clear.
            mp.mem.config.bitConfig.addChangeBitListener(0, new VmListenerChangeBit() {
                @Override
                public void changeBitListener(VmVariable pVar, int pBitNr) {
                    if (mp.ctrl.checkBox.passwordPreviewProtection.isEnabled()
                            &&!mp.mem.config.firmFeatures.getBit(57)) {
                        // All action listeners are detached around setSelected and then reattached
                        // in the same order, so none of them, including the one above that writes
                        // bit 0 back, can react to this update from the device.
                        ActionListener list[] = mp.ctrl.checkBox.passwordPreviewProtection.getActionListeners();
                        for (int i = 0; i < list.length; i++) {
                            mp.ctrl.checkBox.passwordPreviewProtection.removeActionListener(list[i]);
                        }
                        mp.ctrl.checkBox.passwordPreviewProtection.setSelected(pVar.getBit(pBitNr));
                        for (int i = 0; i < list.length; i++) {
                            mp.ctrl.checkBox.passwordPreviewProtection.addActionListener(list[i]);
                        }
                        // previewProtection changes only when the checkbox is enabled, so with a
                        // disabled checkbox the flag keeps its last value even if the device bit
                        // changes.
                        previewProtection = pVar.getBit(pBitNr);
                    }
                }
            }, true);

            // Mirror of the bitConfig listener for basBitConfig, acting only when feature bit 57
            // is set, so at most one of the two drives the checkbox at a time.
            mp.mem.config.basBitConfig.addChangeBitListener(0, new VmListenerChangeBit() {
                @Override
                public void changeBitListener(VmVariable pVar, int pBitNr) {
                    if (mp.ctrl.checkBox.passwordPreviewProtection.isEnabled()
                            && mp.mem.config.firmFeatures.getBit(57)) {
                        ActionListener list[] = mp.ctrl.checkBox.passwordPreviewProtection.getActionListeners();
                        for (int i = 0; i < list.length; i++) {
                            mp.ctrl.checkBox.passwordPreviewProtection.removeActionListener(list[i]);
                        }
                        mp.ctrl.checkBox.passwordPreviewProtection.setSelected(pVar.getBit(pBitNr));
                        for (int i = 0; i < list.length; i++) {
                            mp.ctrl.checkBox.passwordPreviewProtection.addActionListener(list[i]);
                        }
                        previewProtection = pVar.getBit(pBitNr);
                    }
                }
            }, true);
        }

        // Keeps the local copy and emptyPassword current on every change of the non-bas password
        // variable; the bas listener below does the same for the other firmware type.
        mp.mem.config.password.addChangeListener(new VmListenerChange() {
            @Override
            public void changeListener(VmVariable pVar) {
                if (!mp.mem.config.firmFeatures.getBit(57)) {
                    decodePassword(pVar.getData());
                }
            }
        });

        // After the password variable has been read, with a non-empty password, a new serial
        // number and preview protection on, the UI is pushed back to the preview tab and all
        // showing preview dialogs are closed.
        mp.mem.config.password.addReadListener(new VmListenerEnd() {
            @Override
            public void endListener(VmVariable pVar, boolean pSuccess) {
                if (!mp.mem.config.firmFeatures.getBit(57)) {
                    decodePassword(pVar.getData());
                    // All three conditions are needed: an empty password or an unchanged serial
                    // number means no re-protection, and without preview protection the tab and
                    // dialogs are left alone.
                    if (!emptyPassword && (serialNumberChanged && previewProtection)) {
                        if (tabbedPanel != null) {
                            tabbedPanel.setSelectedIndex(activeTab);
                        }
                        for (int i = 0; i < dialogPreviewList.size(); i++) {
                            JDialog dialog = dialogPreviewList.get(i);
                            if (dialog.isShowing()) {
                                dialog.dispose();
                            }
                        }
                    }
                }
            }
        });

        // Same decoding as the password listener, but for basPassword and only when feature bit 57
        // is set.
        mp.mem.config.basPassword.addChangeListener(new VmListenerChange() {
            @Override
            public void changeListener(VmVariable pVar) {
                if (mp.mem.config.firmFeatures.getBit(57)) {
                    decodePassword(pVar.getData());
                }
            }
        });

        // Same read-end handling as for password, applied to basPassword when feature bit 57 is
        // set.
        mp.mem.config.basPassword.addReadListener(new VmListenerEnd() {
            @Override
            public void endListener(VmVariable pVar, boolean pSuccess) {
                if (mp.mem.config.firmFeatures.getBit(57)) {
                    decodePassword(pVar.getData());
                    if (!emptyPassword && (serialNumberChanged && previewProtection)) {
                        if (tabbedPanel != null) {
                            tabbedPanel.setSelectedIndex(activeTab);
                        }
                        for (int i = 0; i < dialogPreviewList.size(); i++) {
                            JDialog dialog = dialogPreviewList.get(i);
                            if (dialog.isShowing()) {
                                dialog.dispose();
                            }
                        }
                    }
                }
            }
        });

        // With no password dialog there is no way to enter a password, so the interface is only
        // ever locked on connect and never unlocked here.
        if (mp.ctrl.dialog.password == null) {
            // диалог ввода пароля отсутствует: при подключении интерфейс блокируется
            mp.readManager.addConnectEndListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    // Locks once per newly seen serial number: clearing serialNumberChanged stops
                    // a reconnect to the same device from repeating the lock.
                    if (!emptyPassword
                            && !lockState && serialNumberChanged) {
                        lock(true);
                        serialNumberChanged = false;
                    }
                }
            });
        } else {
            // диалог ввода пароля присутствует
            mp.readManager.addConnectEndListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Undoes an earlier lock when a different device with an empty password is
                    // connected; it needs serialNumberChanged still set, which visibleDialog
                    // clears.
                    if (lockState && serialNumberChanged && emptyPassword) {
                        lock(false);
                    }
                }
            });

            // Cancelling does not leave the interface as it was: it clears the typed text, locks,
            // and closes the dialog.
            mp.ctrl.button.passwordCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    mp.ctrl.misc.passwordInput.setText("");
                    // lock returns at once if already locked, so cancelling on a locked interface
                    // only closes the dialog.
                    lock(true);
                    mp.ctrl.dialog.password.dispose();
                }
            });

            // One handler serves both the OK button and Enter in the password field; it first
            // compares the input with the stored password, then tries the serial-based code.
            ActionListener unlockButtonListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    char[] p = mp.ctrl.misc.passwordInput.getPassword();
                    // The typed characters are cut or zero-padded to the stored password's length;
                    // each char is narrowed to its low byte. For stored {a,b,c,d,0,0,0,0} and
                    // input "abcd" the padded array matches exactly. password is filled only by
                    // decodePassword.
                    byte[] pass = new byte[password.length];
                    for (int k = 0; k < pass.length; k++) {
                        if (k < p.length) {
                            pass[k] = (byte) p[k];
                        } else {
                            pass[k] = 0;
                        }
                    }
                    boolean err = false;
                    // Any differing byte sets err; the loop does not stop early, so every byte is
                    // compared.
                    for (int i = 0; i < pass.length; i++) {
                        if (pass[i] != password[i]) {
                            err = true;
                        }
                    }
                    // Only an 8-character input that failed the normal check is tried as a
                    // serial-based code.
                    if (err && (p.length == 8)) {
                        long code_out = 0;
                        int mul = 1;
                        // The first seven characters are read as base-26 digits, least significant
                        // first, with 'a' (97) as 0. "baaaaaa" gives 1, "abaaaaa" gives 26;
                        // characters outside 'a'..'z' give digits outside 0..25.
                        for (int i = 0; i < 7; i++) {
                            code_out += (p[i] - 97) * mul;
                            mul *= 26;
                        }

                        // code_out is split big-endian: for code_out 1 the array is {0,0,0,1}.
                        byte code[] = new byte[4];
                        code[0] = (byte) ((code_out >> 24) & 0xFF);
                        code[1] = (byte) ((code_out >> 16) & 0xFF);
                        code[2] = (byte) ((code_out >> 8) & 0xFF);
                        code[3] = (byte) (code_out & 0xFF);

                        // The eighth character's low byte is XORed into each of the four bytes;
                        // with 'a' (0x61), {0,0,0,1} becomes {0x61,0x61,0x61,0x60}.
                        byte hash = (byte) p[7];
                        for (int i = 0; i < 4; i++) {
                            code[i] ^= hash;
                        }
                        // The bytes are reassembled with code[0] as the lowest byte, the reverse
                        // of the split order, so {0x61,0x61,0x61,0x60} gives 0x60616161.
                        int code_sn = 0;
                        for (int k = 0; k < 4; k++) {
                            code_sn |= (code[k] & 0xFF) << (k * 8);
                        }

                        // A match with the serial number last reported by the device is accepted
                        // as if the password had been correct.
                        if (code_sn == serialNumber) {
                            err = false;
                        }
                    }
                    // The input field is cleared on success and failure alike, so a wrong entry
                    // has to be typed again.
                    mp.ctrl.misc.passwordInput.setText("");
                    if (err) {
                        // The dialog stays open showing the error label; pack resizes it so the
                        // label that has just become visible fits.
                        mp.ctrl.label.passwordIncorrect.setVisible(true);
                        mp.ctrl.dialog.password.pack();
                    } else {
                        lock(false);
                        mp.ctrl.dialog.password.dispose();
                    }
                }
            };
            mp.ctrl.button.passwordOk.addActionListener(unlockButtonListener);
            mp.ctrl.misc.passwordInput.addActionListener(unlockButtonListener);
            // ограничение длины вводимых символов в пароле
            new LimitTextField(mp.ctrl.misc.passwordInput).setLimit(8);
            // Eight matches the 8-byte buffer the password setter below fills, and the 4-8 length
            // check applied there.
            new LimitTextField(mp.ctrl.misc.passwordNew).setLimit(8);
            new LimitTextField(mp.ctrl.misc.passwordConfirm).setLimit(8);

            // группа индикации состояния пароля
            if (mp.ctrl.label.passwordStateEnabled != null
                    && mp.ctrl.label.passwordStateDisabled != null) {
                // Start with the enabled label hidden; the listener below sets both labels from
                // emptyPassword on each password change.
                mp.ctrl.label.passwordStateEnabled.setVisible(false);
                //слушатель отслеживающий изменения состояния пароля
                VmListenerChange passwordEmptyListener = new VmListenerChange() {
                    @Override
                    public void changeListener(VmVariable pVar) {
                        // Exactly one of the two labels is visible, chosen from emptyPassword as
                        // decodePassword last set it.
                        mp.ctrl.label.passwordStateEnabled.setVisible(!emptyPassword);
                        mp.ctrl.label.passwordStateDisabled.setVisible(emptyPassword);
                    }
                };
                // Attached to both password variables, since either one may be the active one
                // depending on feature bit 57.
                mp.mem.config.password.addChangeListener(passwordEmptyListener);
                mp.mem.config.basPassword.addChangeListener(passwordEmptyListener);
            }

            // при подключении показываем диалоговое окно с запросом пароля
            mp.readManager.addConnectEndListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    // visibleDialog decides whether the dialog really appears and clears
                    // serialNumberChanged each time it runs.
                    visibleDialog();
                }
            });
            // при нажатии на Sign in показываем диалоговое окно с запросом пароля
            if (mp.ctrl.button.passwordSignIn != null) {
                mp.ctrl.button.passwordSignIn.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // Sign in does nothing while disconnected; when connected it shows the
                        // dialog only if visibleDialog's conditions hold.
                        if (mp.connectManager.getConnectState()) {
                            visibleDialog();
                        }
                    }
                });
            }
            // установка пароля
            if (mp.ctrl.button.passwordSet != null &&
                    mp.ctrl.misc.passwordNew != null &&
                    mp.ctrl.misc.passwordConfirm != null) {
                mp.ctrl.button.passwordSet.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        if (mp.connectManager.getConnectState()) {
                            try {
                                char[] p1 = mp.ctrl.misc.passwordNew.getPassword();
                                char[] p2 = mp.ctrl.misc.passwordConfirm.getPassword();
                                // Each input must have 4 to 8 characters; message "1" is used only
                                // to pick the wrong-length dialog in the catch block.
                                if (p1.length > 8 || p1.length < 4 || p2.length > 8 ||  p2.length < 4) {
                                    throw new Exception("1");
                                }

                                // Unequal lengths are reported as a mismatch ("2"), the same as a
                                // differing character in the loop below.
                                if (p1.length != p2.length) {
                                    throw new Exception("2");
                                }
                                // The password is always stored as 8 bytes, zero-padded: "abcd"
                                // becomes a,b,c,d,0,0,0,0. Zero bytes count as empty in
                                // decodePassword, so padding never makes a password look set.
                                byte[] pass = new byte[8];
                                for (int i = 0; i < pass.length; i++) {
                                    if (i < p1.length) {
                                        if (p1[i] != p2[i]) {
                                            throw new Exception("2");
                                        }
                                        pass[i] = (byte) p1[i];
                                    } else {
                                        pass[i] = 0;
                                    }
                                }
                                // The new password goes to basPassword when feature bit 57 is set,
                                // otherwise to password, and is written straight to the device.
                                if (!mp.mem.config.firmFeatures.getBit(57)) {
                                    mp.mem.config.password.setData(pass, true);
                                    mp.mem.config.password.write();
                                } else {
                                    mp.mem.config.basPassword.setData(pass, true);
                                    mp.mem.config.basPassword.write();
                                }
                                JOptionPane.showMessageDialog(
                                        mp.ctrl.dialog.main,
                                        mp.lang.getValue("passwordIsSet.value", "Password is set"),
                                        mp.softConst.PROG_NAME_SHORT, JOptionPane.INFORMATION_MESSAGE);
                            } catch (Exception e) {
                                // The exception messages act as error codes; only "1" and "2"
                                // produce a dialog.
                                if (e.getMessage().equals("1")) {
                                    JOptionPane.showMessageDialog(
                                            mp.ctrl.dialog.main,
                                            mp.lang.getValue("passwordWrongLength.value",
                                                    "Wrong password length, the number of"
                                                    + " characters must be within the range: 4-8"),
                                            mp.softConst.PROG_NAME_SHORT, JOptionPane.ERROR_MESSAGE);
                                }
                                if (e.getMessage().equals("2")) {
                                    JOptionPane.showMessageDialog(
                                            mp.ctrl.dialog.main,
                                            mp.lang.getValue("passwordDontMatch.value",
                                                    "Passwords do not match"),
                                            mp.softConst.PROG_NAME_SHORT, JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        }
                        // Both fields are cleared after every click, including when not connected
                        // or when validation failed.
                        mp.ctrl.misc.passwordNew.setText("");
                        mp.ctrl.misc.passwordConfirm.setText("");
                    }
                });
            }

            if (mp.ctrl.misc.passwordConfirm != null && mp.ctrl.button.passwordSet != null) {
                mp.ctrl.misc.passwordConfirm.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // Enter in the confirmation field acts like clicking the set button, with
                        // the same checks.
                        mp.ctrl.button.passwordSet.doClick();
                    }
                });
            }
            // очистка пароля
            if (mp.ctrl.button.passwordClear != null) {
                mp.ctrl.button.passwordClear.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // Clearing needs a connection and a non-empty password; the variable
                        // matching feature bit 57 is cleared and written to the device.
                        if (mp.connectManager.getConnectState() && !emptyPassword) {
                            if (!mp.mem.config.firmFeatures.getBit(57)) {
                                mp.mem.config.password.clear(true);
                                mp.mem.config.password.write();
                            } else {
                                mp.mem.config.basPassword.clear(true);
                                mp.mem.config.basPassword.write();
                            }
                            JOptionPane.showMessageDialog(
                                    mp.ctrl.dialog.main,
                                    mp.lang.getValue("passwordProtectionWasDisabled.value",
                                            "Password protection was disabled"),
                                    mp.softConst.PROG_NAME_SHORT, JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Добавить контейнер.
     * @param pContainer блокируемый контейнер.
     */
    public void addContainer(Container pContainer) {
        // Null is ignored, so optional controls can be passed without checks; a container added
        // twice is locked twice.
        if (pContainer != null) {
            containerList.add(pContainer);
        }
    }

    /**
     * Добавить один элемент управления.
     * @param pComponent блокируемый элемент управления.
     */
    public void addComponent(Component pComponent) {
        if (pComponent != null) {
            componentList.add(pComponent);
        }
    }

    /**
     * Добалвить элемент управления которое блокируется,
     * когда on password protection preview enabled.
     * @param pComponent блокируемый элемент управления при password protection preview enabled.
     */
    public void addPreviewComponent(Component pComponent) {
        if (pComponent != null) {
            // Each preview component is wrapped so lock can remember whether it was enabled before
            // a preview lock.
            componentPreviewList.add(new ComponentState(pComponent));
        }
    }

    /**
     * Добалвить диалоговое окно, которое закрывается,
     * когда on password protection preview enabled.
     * @param pDialog диалоговое окно, которое закрывается
     * при password protection preview enabled
     */
    public void addPreviewCloseDialog(JDialog pDialog) {
        if (pDialog != null) {
            dialogPreviewList.add(pDialog);
        }
    }

    /**
     * Назначить вкладку которая остаётся активной
     * когда on password protection preview enabled.
     * @param pPanel табулированная панель
     * @param pActiveTab активируемая вкладка
     */
    public void setPreviewTabbedPanel(JTabbedPane pPanel, int pActiveTab) {
        // A null panel is allowed; the code that uses tabbedPanel checks it for null first.
        this.tabbedPanel = pPanel;
        this.activeTab = pActiveTab;
    }

    /**
     * Добавить слушатель события блокировки.
     * <p>
     * Все слушатели тригерятся, когда "входящий" слушатель смены состояния
     * завершает свою работу.
     * @param pListener слушатель
     */
    public void addLockListener(ActionListener pListener) {
        // No null check here: a null listener would be called by lock. Each listener receives a
        // null event.
        lockListenerList.add(pListener);
    }

    /**
     * Добавить слушатель события разблокировки.
     * <p>
     * Все слушатели тригерятся, когда "входящий" слушатель смены состояния
     * завершает свою работу.
     * @param pListener слушатель
     */
    public void addUnockListener(ActionListener pListener) {
        unlockListenerList.add(pListener);
    }

    /**
     * Определение состояния блокировки интерфейса.
     * @return true - интерфейс заблокирован и false - интерфейс разблокирован.
     */
    public boolean isLock() {
        return lockState;
    }

    /**
     * Сохранение пароля.
     * @param pData пароль.
     */
    private void decodePassword(byte[] pData) {
        // Rebuilds the local copy from each new variable value; emptyPassword stays true unless
        // some byte is neither 0 nor 0xFF, so {0xFF,…} or all zeros count as no password.
        emptyPassword = true;
        password = new byte[pData.length];
        for (int i = 0; i < pData.length; i++) {
            if (pData[i] != 0 && pData[i] != (byte) 0xFF) {
                emptyPassword = false;
            }
            password[i] = pData[i];
        }
    }

    /**
     * Функция отображения диалогового окна для доступа.
     */
    private void visibleDialog() {
        // The dialog is shown only for a non-empty password and when the interface is locked or a
        // new serial number was seen.
        if (!emptyPassword
                && (lockState || serialNumberChanged)) {
            mp.ctrl.label.passwordIncorrect.setVisible(false);
            mp.ctrl.dialog.password.setLocationRelativeTo(mp.ctrl.dialog.main);
            mp.ctrl.dialog.password.pack();
            mp.ctrl.dialog.password.setVisible(true);
        }
        // The flag is cleared whether or not the dialog was shown, so later connect-end handlers
        // see no serial change until the serial number changes again.
        serialNumberChanged = false;
    }

    /**
     * Блокировка интерфейса.
     * @param pState true - заблокировать интерфейс и false - разблокировать
     */
    private void lock(boolean pState) {
        // Repeated calls with the same state return early, so containers are not walked again and
        // no lock or unlock listener fires twice.
        if (lockState == pState) {
            return;
        }
        lockState = pState;
        for (int i = 0; i < containerList.size(); i++) {
            lockContainer(containerList.get(i), lockState);
        }
        for (int i = 0; i < componentList.size(); i++) {
            componentList.get(i).setEnabled(!lockState);
        }
        // Preview components and the tab panel are touched on any unlock, but on a lock only when
        // preview protection is on.
        if (!lockState || previewProtection) {
            for (int i = 0; i < componentPreviewList.size(); i++) {
                // On lock each component's current enabled state is recorded before disabling; on
                // unlock only those recorded as enabled are re-enabled, so a component disabled
                // elsewhere stays disabled.
                if (lockState) {
                    componentPreviewList.get(i).enabled =
                            componentPreviewList.get(i).component.isEnabled();
                }
                // With a stale record left from a lock without preview protection, unlock uses the
                // state saved at the last preview lock.
                if (componentPreviewList.get(i).enabled) {
                    componentPreviewList.get(i).component.setEnabled(!lockState);
                }
            }
            if (tabbedPanel != null) {
                tabbedPanel.setEnabled(!lockState);
            }
        }
        // The matching listeners run after every component has been switched, each with a null
        // event.
        if (lockState) {
            for (int i = 0; i < lockListenerList.size(); i++) {
                lockListenerList.get(i).actionPerformed(null);
            }
        } else {
            for (int i = 0; i < unlockListenerList.size(); i++) {
                unlockListenerList.get(i).actionPerformed(null);
            }
        }
    }

    /**
     * Блокировка контейнера. Блокируются все вложенные контейнеры.
     * @param pCont блокируемый контейнер.
     * @param pLockState true - блокировать интерфейс и false - разблокировать
     */
    private void lockContainer(Container pCont, boolean pLockState) {
        for (int i = 0; i < pCont.getComponentCount(); i++) {
            Component c = pCont.getComponent(i);
            // A nested container that is itself registered is skipped in the recursion, since lock
            // walks it separately.
            if (Container.class.isInstance(c)
                    && !containerList.contains(c)) {
                lockContainer((Container) c, pLockState);
            }
            // The Sign in button is excluded so a locked user can still open the password dialog;
            // only buttons, combo boxes, text components and sliders are switched, and a container
            // of those kinds is switched as well as walked.
            if (c != mp.ctrl.button.passwordSignIn && //кнопка Sign in
                    (AbstractButton.class.isInstance(c)//кнопка
                    || JRadioButton.class.isInstance(c)// радиокнопка
                    || JComboBox.class.isInstance(c)// комбобокс
                    || JTextComponent.class.isInstance(c)//текст который можно редактировать
                    || JSlider.class.isInstance(c))) //слайдер
            {
                c.setEnabled(!pLockState);
            }

        }
    }
}
