/*
 * Converts between ints or shorts and little-endian bytes; the writers fill a caller's array at an
 * offset, and the readers rebuild values from single bytes.
 */
package app.printing;

/**
 * <p>
 * Low level little-endian byte conversion helpers.
 * </p>
 * 
 */
public abstract class ByteUtils {

    /**
     * Writes the lowest byte first into offset..offset+3, which must all lie inside target;
     * 0x12345678 becomes 78 56 34 12.
     */
    public static void writeInt(int value, byte[] target, int offset) {

        byte[] bytes = intToBytes(value);

        target[offset + 0] = bytes[0];
        target[offset + 1] = bytes[1];
        target[offset + 2] = bytes[2];
        target[offset + 3] = bytes[3];
    }

    //	-----------------------------------------------------------

    public static byte[] intToBytes(int integer) {

        byte[] bytes = new byte[4];

        int loBits = integer & 0xFFFF;

        writeShort(loBits, bytes, 0);

        // The shift is arithmetic, so a negative integer gives a negative hiBits, but writeShort
        // keeps only bits 0-15; -1 still yields FF FF.
        int hiBits = (integer & 0xFFFF0000) >> 16;

        writeShort(hiBits, bytes, 2);

        return bytes;
    }

    /**
     * Always in the range 0..65535, with a as the low byte.
     */
    public static int bytesToUnsigned16(byte a, byte b) {

        return (a & 0xff) | (b & 0xff) << 8;
    }

    //	-----------------------------------------------------------

    public static int bytesToInt32(byte a, byte b, byte c, byte d) {

        return bytesToUnsigned16(a, b) | bytesToUnsigned16(c, d) << 16;
    }

    //	-----------------------------------------------------------

    public static short bytesToShort(byte a, byte b) {

        // Unlike bytesToUnsigned16 the result is signed, so the bytes FF FF give -1.
        short aX = (short) (a & 0xff);

        short bX = (short) (b & 0xff);

        return (short) (aX | bX << 8);
    }

    public static void writeShort(int value, byte[] target, int offset) {

        byte low = (byte) (value & 0x00FF);
        //	Doesn't matter if this is +ve or -ve

        target[offset + 0] = low;
        //	Take the second byte

        byte high = (byte) ((value & 0xFF00) >> 8);
        //	Emit the high byte

        target[offset + 1] = high;
    }
}
//	-----------------------------------------------------------
