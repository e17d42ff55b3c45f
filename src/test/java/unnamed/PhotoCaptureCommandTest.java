package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import com.dorrarex.kts.antitheft.photo.CameraPreview;
import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;
import com.dorrarex.kts.host.ShadowCameraHost;
import com.dorrarex.kts.start.AppStart;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;

/** The photo command as the portal runs it (CommandFactory; the portal's reporting is the portal's). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCaptureCommandTest {

    static JSONObject run(AppStart.Session s, String id) throws Exception {
        List<Condition> results = new CopyOnWriteArrayList<>();
        DefaultStringTriple values = new DefaultStringTriple();
        values.setPrimaryValue(id);
        SyncTask task = new CommandFactory().createCommandFor(IRemoteCommandFactory.ActionName.GetPhotoFromDevice, results::add, values);
        task.execute();
        for (int i = 0; i < 40 && results.isEmpty(); i++) s.idle();
        assertEquals(1, results.size());
        return ((CommandResult) results.get(0)).toJson();
    }

    @Test
    public void thePreviewTakesThePictureWithTheFrontCameraAndAKeptPictureIsSentFirst() throws Exception {
        // the daemon opens the preview: the app after the wizard's first step, on a phone with a back and a front camera
        AppStart.Session s = SmsCommandHandlerTest.started();

        // the front camera's picture goes out as the result, and the preview closes
        JSONObject r = run(s, "a1");
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals("a1", r.getString("Id"));
        assertEquals(0, r.getInt("ResultCode"));
        assertArrayEquals(ShadowCameraHost.picture(), android.util.Base64.decode(r.getJSONObject("ResultData").getString("Image"), 0));
        assertFalse(s.top() instanceof CameraPreview);

        // a picture kept from before (files/at_photo.jpg) goes out without the camera, and is dropped
        File kept = new File(s.app.getFilesDir(), "at_photo.jpg");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(kept.toPath(), jpeg);
        r = run(s, "a2");
        assertEquals(0, r.getInt("ResultCode"));
        assertArrayEquals(jpeg, android.util.Base64.decode(r.getJSONObject("ResultData").getString("Image"), 0));
        assertFalse(kept.exists());

        // switched off (the mugshot setting)
        SettingsRegistry.getActivationSettings().setMugshotEnabled(false);
        assertEquals(4, run(s, "a3").getInt("ResultCode"));
    }
}
