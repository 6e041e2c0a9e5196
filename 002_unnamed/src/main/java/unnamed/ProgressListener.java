package unnamed;

/**
 * Told how far an upload has got, in percent.
 */
public interface ProgressListener {
    /**
     * Values are percentages, so 100 means the whole upload.
     */
    public void showProgress(int progress);
}
