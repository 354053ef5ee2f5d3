/*
 * Reads big-endian unsigned bytes, shorts, ints and raw slices from an array. Each read advances a
 * cursor that starts at 0. bytesLeft measures from the cursor up to limit.
 */
package util;

/** Bytes read in order from position up to limit, as a stream parser reads them. */
public final class ParsableData {
    public final byte[] data;
    private int position;
    private final int limit;

    public ParsableData(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        // The first byte is the high one: bytes 0x12 and 0x34 give 0x1234, which is 4660.
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readInt() {
        // Two shorts join into a Java int, so a first byte of 0x80 or more gives a negative
        // result.
        return (readUnsignedShort() << 16) | readUnsignedShort();
    }

    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(data, position, bytes, 0, count);
        position += count;
        return bytes;
    }
}
