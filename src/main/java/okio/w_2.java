package okio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closeable, so instances can be used in try-with-resources.
 */
public interface w_2 extends Closeable {
  long K(Buffer sink, long byteCount) throws IOException;

  @Override void close() throws IOException;

  Timeout i();
}
