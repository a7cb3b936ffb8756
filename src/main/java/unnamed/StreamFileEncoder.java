/*
 * Copies an InputStream into a file through a pooled 64 KiB buffer and reports whether the copy
 * finished; failures are logged at debug level.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A {@link DataEncoder} that writes data from an {@link InputStream}
 * directly to a file.
 */
public class StreamFileEncoder implements DataEncoder<InputStream> {
  private static final String TAG = "StreamEncoder";
  public final BufferPool arrayPool;

  public StreamFileEncoder(BufferPool arrayPool) {
    this.arrayPool = arrayPool;
  }

  @Override
  public boolean encode(InputStream data, File file, EncodeOptions options) {
    // The buffer is borrowed from the pool and always returned in finally, even when opening or
    // writing the file fails.
    byte[] buffer = arrayPool.get(
        65536, byte[].class);
    boolean success = false;
    OutputStream os = null;
    try {
      os = new FileOutputStream(file);
      int read;
      while ((read = data.read(buffer)) != -1) {
        os.write(buffer, 0, read);
      }
      // Closing inside try means a failure to flush on close counts as a failed encode; the second
      // close in finally is then harmless.
      os.close();
      success = true;
    } catch (IOException e) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "Failed to encode data onto the OutputStream", e);
      }
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          // Do nothing.
        }
      }
      arrayPool.put(buffer);
    }
    return success;
  }
}
