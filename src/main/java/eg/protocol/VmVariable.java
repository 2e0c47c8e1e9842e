package eg.protocol;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Переменная памяти устройства.
 */
public class VmVariable {
    /**
     * Внутренний класс слушателя бита.
     */
    private class BitListener {
        /**
         * Номер бита.
         */
        int bitNr;
        /**
         * Слушатель.
         */
        VmListenerChangeBit listener;
        /**
         * Признак вызова после каждого чтения, а не только при изменении бита.
         */
        boolean always;
    }
    /**
     * Канал связи с устройством.
     */
    private final VmLink link;
    /**
     * Адрес в памяти устройства.
     */
    private final int address;
    /**
     * Данные переменной.
     */
    private byte[] data;
    /**
     * Список слушателей изменения значения.
     */
    private final ArrayList<VmListenerChange> changeListenerList = new ArrayList<>();
    /**
     * Список слушателей изменения битов.
     */
    private final ArrayList<BitListener> bitListenerList = new ArrayList<>();
    /**
     * Список слушателей завершения чтения.
     */
    private final ArrayList<VmListenerEnd> readListenerList = new ArrayList<>();

    /**
     * Конструктор класса.
     * @param pLink канал связи с устройством
     * @param pAddress адрес в памяти устройства
     * @param pSize размер в байтах
     */
    public VmVariable(VmLink pLink, int pAddress, int pSize) {
        this.link = pLink;
        this.address = pAddress;
        this.data = new byte[pSize];
    }

    /**
     * Значение первых 4 байт, младший байт первый.
     * @return целое значение
     */
    public int getInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (data[i] & 0xFF) << (i * 8);
        }
        return value;
    }

    /**
     * Значение бита.
     * @param pBitNr номер бита: бит pBitNr % 8 байта pBitNr / 8
     * @return значение бита
     */
    public boolean getBit(int pBitNr) {
        return bit(data, pBitNr);
    }

    /**
     * Установить бит.
     * @param pBitNr номер бита
     * @param pValue значение бита
     * @param pNotify true - вызвать слушателей, если значение изменилось
     */
    public void setBit(int pBitNr, boolean pValue, boolean pNotify) {
        byte[] newData = data.clone();
        int mask = 1 << (pBitNr % 8);
        newData[pBitNr / 8] = (byte) (pValue ? newData[pBitNr / 8] | mask : newData[pBitNr / 8] & ~mask);
        setData(newData, pNotify);
    }

    /**
     * Данные переменной.
     * @return копия данных
     */
    public byte[] getData() {
        return data.clone();
    }

    /**
     * Установить данные, размер переменной сохраняется.
     * @param pData данные
     * @param pNotify true - вызвать слушателей, если значение изменилось
     */
    public void setData(byte[] pData, boolean pNotify) {
        byte[] old = data;
        data = Arrays.copyOf(pData, old.length);
        if (pNotify) {
            notifyChange(old, false);
        }
    }

    /**
     * Обнулить данные.
     * @param pNotify true - вызвать слушателей, если значение изменилось
     */
    public void clear(boolean pNotify) {
        setData(new byte[data.length], pNotify);
    }

    /**
     * Добавить слушатель изменения значения.
     * @param pListener слушатель
     */
    public void addChangeListener(VmListenerChange pListener) {
        changeListenerList.add(pListener);
    }

    /**
     * Добавить слушатель изменения бита.
     * @param pBitNr номер бита
     * @param pListener слушатель
     * @param pAlways true - вызывать также после каждого чтения переменной
     */
    public void addChangeBitListener(int pBitNr, VmListenerChangeBit pListener, boolean pAlways) {
        BitListener bitListener = new BitListener();
        bitListener.bitNr = pBitNr;
        bitListener.listener = pListener;
        bitListener.always = pAlways;
        bitListenerList.add(bitListener);
    }

    /**
     * Добавить слушатель завершения чтения.
     * @param pListener слушатель
     */
    public void addReadListener(VmListenerEnd pListener) {
        readListenerList.add(pListener);
    }

    /**
     * Запись данных в устройство. Без подключения ничего не отправляется.
     */
    public void write() {
        link.write(address, data);
    }

    /**
     * Чтение данных из устройства с вызовом слушателей.
     */
    public void read() {
        byte[] answer = link.read(address, data.length);
        if (answer != null) {
            byte[] old = data;
            data = answer;
            notifyChange(old, true);
        }
        for (int i = 0; i < readListenerList.size(); i++) {
            readListenerList.get(i).endListener(this, answer != null);
        }
    }

    /**
     * Вызов слушателей изменения значения и битов.
     * @param pOld прежние данные
     * @param pRead true - данные прочитаны из устройства
     */
    private void notifyChange(byte[] pOld, boolean pRead) {
        if (!Arrays.equals(pOld, data)) {
            for (int i = 0; i < changeListenerList.size(); i++) {
                changeListenerList.get(i).changeListener(this);
            }
        }
        for (int i = 0; i < bitListenerList.size(); i++) {
            BitListener bitListener = bitListenerList.get(i);
            if ((pRead && bitListener.always)
                    || bit(pOld, bitListener.bitNr) != bit(data, bitListener.bitNr)) {
                bitListener.listener.changeBitListener(this, bitListener.bitNr);
            }
        }
    }

    /**
     * Значение бита в данных.
     * @param pData данные
     * @param pBitNr номер бита
     * @return значение бита
     */
    private static boolean bit(byte[] pData, int pBitNr) {
        return (pData[pBitNr / 8] >> (pBitNr % 8) & 1) != 0;
    }
}
