/*
 * Wraps a byte array as a Glide Resource: get hands back that same array, getSize reports its
 * length, and recycle releases nothing.
 */
package bytedata;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
  private final byte[] bytes;

  public ByteArrayResource(byte[] data) {
    // checkNotNull rejects null here, so getSize can never hit a null array later.
    this.bytes = Preconditions.checkNotNull(data);
  }

  @NonNull
  @Override
  public byte[] get() {
    return bytes;
  }

  @Override
  public void recycle() {
    // Nothing to do
  }

  @NonNull
  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public int getSize() {
    return bytes.length;
  }

}
