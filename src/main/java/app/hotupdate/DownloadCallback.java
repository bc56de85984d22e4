package app.hotupdate;

/**
 * APK download lifecycle hooks.
 */
public interface DownloadCallback {
    void onStartDownload();

    /**
     * Percentage from 0 to 100, sent only when the size is known.
     */
    void onDownloading(int progress);

    void onEndDownload();
}
