package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A bundled asset read fully into memory, as held by {@link LocalResourceManager}'s cache.
 */
public final class LocalResource {
    public final byte[] data;
    public final String mimeType;

    /**
     * Reads the stream to its end and closes it. A stream that fails to read leaves the resource invalid.
     */
    public LocalResource(InputStream stream, String mimeType) {
        this.mimeType = mimeType;
        byte[] bytes = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            bytes = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        this.data = bytes;
    }

    public int getSize() {
        return data == null ? 0 : data.length;
    }

    public boolean isInvalid() {
        return data == null;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * A fresh stream over the cached bytes, so that the resource can be served more than once.
     */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(data == null ? new byte[0] : data);
    }
}
