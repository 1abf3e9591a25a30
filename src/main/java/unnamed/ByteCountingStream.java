/*
 * Counts the bytes written to it and throws the data away, so byteCount ends up as the size the
 * output would have had.
 */
package unnamed;

import java.io.OutputStream;

public final class ByteCountingStream extends OutputStream {
    public long byteCount;

    @Override
    public final void write(int b) {
        this.byteCount++;
    }

    @Override
    public final void write(byte[] buffer) {
        this.byteCount += (long) buffer.length;
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) {
        // The final sum test catches int overflow: offset 10 with length Integer.MAX_VALUE wraps
        // negative and is rejected rather than counted.
        if (offset < 0 || offset > buffer.length || length < 0 || (offset + length) > buffer.length || (offset + length) < 0) {
            throw new IndexOutOfBoundsException();
        }
        this.byteCount += (long) length;
    }
}
