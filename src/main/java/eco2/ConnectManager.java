package eco2;

import eg.protocol.VmLink;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Подключение к устройству.
 */
public class ConnectManager {
    /**
     * Класс управления.
     */
    private final MainProgram mp;
    /**
     * Канал связи с устройством.
     */
    private final VmLink link;

    /**
     * Конструктор класса.
     * @param pMp класс управления
     * @param pLink канал связи с устройством
     */
    ConnectManager(MainProgram pMp, VmLink pLink) {
        this.mp = pMp;
        this.link = pLink;
    }

    /**
     * Определение состояния подключения.
     * @return true - канал связи с устройством открыт
     */
    public boolean getConnectState() {
        return link.isOpen();
    }

    /**
     * Подключение к устройству по адресу из настроек device.host и device.port
     * и чтение его памяти.
     */
    void connect() {
        try {
            link.open(System.getProperty("device.host", "localhost"), Integer.getInteger("device.port", 5020));
        } catch (IOException e) {
            JOptionPane.showMessageDialog(
                    mp.ctrl.dialog.main,
                    mp.lang.getValue("connectFailed.value", "Cannot connect to the device") + ": " + e.getMessage(),
                    mp.softConst.PROG_NAME_SHORT, JOptionPane.ERROR_MESSAGE);
            return;
        }
        mp.readManager.readAll();
    }
}
