/*
 * Tests how VmVariable maps its bytes to an int and to bits, and when it calls its listeners; the
 * test object itself is the listener, counting calls of each kind in calls and keeping the last
 * read result in success.
 */
package eg.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Правила переменной памяти устройства.
 */
public class VmVariableTest implements VmListenerChange, VmListenerChangeBit, VmListenerEnd {
    /**
     * Число вызовов слушателей: изменения, бита 0, чтения.
     */
    private final int[] calls = new int[3];
    /**
     * Признак успеха последнего чтения.
     */
    private boolean success = true;

    @Override
    public void changeListener(VmVariable pVar) {
        calls[0]++;
    }

    @Override
    public void changeBitListener(VmVariable pVar, int pBitNr) {
        calls[1]++;
    }

    @Override
    public void endListener(VmVariable pVar, boolean pSuccess) {
        calls[2]++;
        success = pSuccess;
    }

    @Test
    public void intIsLittleEndianAndBitsCountFromLowBit() {
        VmVariable var = new VmVariable(new VmLink(), 0, 8);
        var.setData(new byte[] {0x04, 0x03, 0x02, (byte) 0x81, 0, 0, 0, 0x02}, false);
        // Bytes are taken low first, so 04 03 02 81 gives 0x81020304.
        assertEquals(0x81020304, var.getInt());
        // Bit 2 falls in byte 0 (0x04), bit 31 is the top bit of byte 3 (0x81), and bit 57 is bit
        // 1 of byte 7 (0x02).
        assertTrue(var.getBit(2) && var.getBit(31) && var.getBit(57));
        // Bit 56 is bit 0 of byte 7, which is clear in 0x02.
        assertFalse(var.getBit(0) || var.getBit(56));
    }

    @Test
    public void listenersFollowChangesOnly() {
        VmVariable var = new VmVariable(new VmLink(), 0, 2);
        var.addChangeListener(this);
        var.addChangeBitListener(0, this, true);
        var.addReadListener(this);
        var.setBit(0, true, true);
        var.setBit(0, true, true);
        // Bit 9 lies in byte 1, so it fires the change listener but not the bit-0 listener.
        var.setBit(9, true, true);
        assertEquals(2, calls[0]);
        assertEquals(1, calls[1]);
        // без устройства чтение неуспешно и данные не меняются
        var.write();
        var.read();
        assertEquals(1, calls[2]);
        assertFalse(success);
        assertTrue(var.getBit(0) && var.getBit(9));
        var.clear(false);
        // The count is unchanged, so clear(false) notifies no change listener.
        assertEquals(2, calls[0]);
    }
}
