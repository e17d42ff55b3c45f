package unnamed;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.evvania.kmsshared.KMSApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes one picture on a preview surface and keeps it in a file until the photo command has sent
 * it, so a picture taken before a restart is not lost (isPhotoReady).
 */
public final class CameraPhotoTaker implements Camera.PictureCallback {
    private static final String PHOTO_FILE = "at_photo.jpg";

    private final int cameraId;
    private final PhotoCaptureListener listener;
    private Camera camera;

    public CameraPhotoTaker(int cameraId, PhotoCaptureListener listener) {
        this.cameraId = cameraId;
        this.listener = listener;
    }

    public static boolean isFrontCameraAvailable() {
        return getFrontCameraId() >= 0;
    }

    /**
     * The id of the front camera, or -1 when there is none.
     */
    public static int getFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    private static File getPhotoFile() {
        return new File(KMSApplication.appContext.getFilesDir(), PHOTO_FILE);
    }

    /**
     * Whether a picture taken earlier still waits to be sent.
     */
    public static boolean isPhotoReady() {
        return getPhotoFile().exists();
    }

    /**
     * The kept picture, or null.
     */
    public static byte[] readPhoto() {
        File file = getPhotoFile();
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void deletePhoto() {
        getPhotoFile().delete();
    }

    private static void keepPhoto(byte[] jpeg) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getPhotoFile());
            out.write(jpeg);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Opens the camera on the surface and takes the picture; the listener gets it, or the
     * failure.
     */
    public void takePhoto(SurfaceHolder holder) {
        try {
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (camera == null) {
                listener.onPhotoFailed();
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.takePicture(null, null, this);
        } catch (Exception e) {
            e.printStackTrace();
            release();
            listener.onPhotoFailed();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        release();
        if (data == null || data.length == 0) {
            listener.onPhotoFailed();
            return;
        }
        keepPhoto(data);
        listener.onPhotoTaken(data);
    }

    public void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
    }
}
