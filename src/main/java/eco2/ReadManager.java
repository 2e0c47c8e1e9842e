package eco2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Чтение памяти устройства после подключения.
 */
public class ReadManager {
    /**
     * Переменные памяти устройства.
     */
    private final Mem mem;
    /**
     * Список слушателей завершения подключения.
     */
    private final ArrayList<ActionListener> connectEndListenerList = new ArrayList<>();

    /**
     * Конструктор класса.
     * @param pMem переменные памяти устройства
     */
    ReadManager(Mem pMem) {
        this.mem = pMem;
    }

    /**
     * Добавить слушатель, вызываемый после чтения всех переменных при подключении.
     * @param pListener слушатель
     */
    public void addConnectEndListener(ActionListener pListener) {
        connectEndListenerList.add(pListener);
    }

    /**
     * Чтение всех переменных и вызов слушателей завершения подключения.
     */
    void readAll() {
        for (int i = 0; i < mem.config.all.length; i++) {
            mem.config.all[i].read();
        }
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "connectEnd");
        for (int i = 0; i < connectEndListenerList.size(); i++) {
            connectEndListenerList.get(i).actionPerformed(event);
        }
    }
}
