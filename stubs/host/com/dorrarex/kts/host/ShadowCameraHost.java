package com.dorrarex.kts.host;

import android.hardware.Camera;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stands in for the device's camera hardware: a phone's two cameras (0 at the back, 1 at the front,
 * which the app's mugshot and photo command look for) and a picture when the app takes one: the
 * stand-in picture camera.jpg beside this file, a small JPEG of one plain colour (Robolectric's
 * camera hands over an empty picture). Registered for every run in robolectric.properties;
 * AppStart.Session fits the cameras.
 */
@Implements(Camera.class)
public class ShadowCameraHost extends ShadowCamera {
    static final File PICTURE = new File("stubs/host/com/dorrarex/kts/host/camera.jpg");

    @RealObject
    private Camera camera;

    /** The phone's cameras, before the app looks for them. */
    public static void fit() {
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            addCameraInfo(facing, info);
        }
    }

    /** The stand-in picture, as the camera's JPEG. */
    public static byte[] picture() {
        try {
            return Files.readAllBytes(PICTURE.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (raw != null) raw.onPictureTaken(null, camera); // no raw buffer, as on most phones
        if (jpeg != null) jpeg.onPictureTaken(picture(), camera);
    }
}
