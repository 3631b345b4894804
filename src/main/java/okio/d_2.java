package okio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Extends both w_2 and ReadableByteChannel. Both declare close() throwing IOException, so one
 * implementation closes the object for either use. Byte counts are long, so counts beyond int
 * range can be passed.
 */
public interface d_2 extends w_2, ReadableByteChannel {
  boolean A(long byteCount) throws IOException;

  String C() throws IOException;

  byte[] E(long byteCount) throws IOException;

  String H(long byteCount, Charset charset) throws IOException;

  d_2 M();

  void N(long byteCount) throws IOException;

  long P(byte b) throws IOException;

  long Q() throws IOException;

  InputStream R();

  int T(Options options) throws IOException;

  String c(long limit) throws IOException;

  Buffer h();

  Buffer j();

  ByteString k(long byteCount) throws IOException;

  byte[] n() throws IOException;

  long o(ByteString bytes) throws IOException;

  boolean p() throws IOException;

  long r(ByteString bytes) throws IOException;

  byte readByte() throws IOException;

  int readInt() throws IOException;

  long readLong() throws IOException;

  short readShort() throws IOException;

  String s(long byteCount) throws IOException;

  void skip(long byteCount) throws IOException;
}
