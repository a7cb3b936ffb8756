package unnamed;

/**
 * Progress of one {@link DownloadTask}, called on the main thread.
 */
public interface FileDownloadListener {
    void onStart();

    /**
     * @param total the length of the file in bytes, -1 when the server does not tell it
     * @param now   the bytes written so far
     */
    void onProgress(long total, long now);

    void onComplete();

    void onError(Throwable e);
}
