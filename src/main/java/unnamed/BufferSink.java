/*
 * Combines okio's Sink with NIO's WritableByteChannel and adds typed writes; each write method
 * returns a BufferSink so calls chain, and outputStream exposes the sink as a java.io stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

public interface BufferSink extends okio.Sink, WritableByteChannel {
    BufferSink writeBytes(int n, byte[] source) throws IOException;

    BufferSink writeString(String string) throws IOException;

    OutputStream outputStream();

    BufferSink writeByteString(okio.ByteString byteString) throws IOException;

    @Override
    void flush() throws IOException;

    BufferSink writeLong(long v) throws IOException;

    BufferSink write(byte[] source) throws IOException;

    BufferSink writeByte(int b) throws IOException;

    BufferSink writeInt(int i) throws IOException;

    BufferSink writeShort(int s) throws IOException;
}
