package unnamed;

/**
 * The photo command for Android versions before front cameras had an API: the picture is taken
 * with the default camera.
 */
public final class GetPhotoCommand extends PhotoCaptureCommand {
    @Override
    public int getCameraId() {
        return -1;
    }
}
