package unnamed;

/**
 * The photo command waiting for CameraPreview's picture (KMSApplication holds it while the preview
 * is open).
 */
public interface PhotoCaptureListener {
    /**
     * The camera to take the picture with.
     */
    int getCameraId();

    void onPhotoTaken(byte[] jpeg);

    void onPhotoFailed();
}
