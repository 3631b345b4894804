package okio;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * Also a WritableByteChannel. Every write method returns c_2, so calls can be chained on one
 * object.
 */
public interface c_2 extends Sink, WritableByteChannel {
  c_2 F(byte[] source) throws IOException;

  c_2 I(ByteString byteString) throws IOException;

  @Override
  void flush() throws IOException;

  Buffer h();

  c_2 l(int value) throws IOException;

  c_2 m(int value) throws IOException;

  c_2 q(int value) throws IOException;

  c_2 u(String string) throws IOException;

  c_2 v(byte[] source, int offset, int byteCount) throws IOException;

  c_2 x(String string, int beginIndex, int endIndex) throws IOException;

  c_2 z(long value) throws IOException;
}
