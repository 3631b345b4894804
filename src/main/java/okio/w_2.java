package okio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closeable, so instances can be used in try-with-resources.
 */
public interface w_2 extends Closeable {
  long K(b_2 sink, long byteCount) throws IOException;

  @Override void close() throws IOException;

  x_2 i();
}
