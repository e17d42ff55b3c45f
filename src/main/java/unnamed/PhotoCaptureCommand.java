package unnamed;

import android.util.Log;

import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;
import com.evvania.kmsdaemon.KMSDaemon;
import com.evvania.kmsshared.KMSApplication;

/**
 * Remote "get photo from device" command: opens the camera preview (KMSDaemon.openCameraPreview),
 * takes a picture with the front camera where there is one, and reports it. A picture that was
 * taken but not yet sent is reported without opening the camera again.
 */
public class PhotoCaptureCommand extends ActionSyncTask implements PhotoCaptureListener {

    @Override
    public String getCommandName() {
        return IRemoteCommandFactory.ActionName.GetPhotoFromDevice.toString();
    }

    @Override
    protected void performTask() throws WrongSynchDataException {
        AntiTheftSettings2 settings = SettingsRegistry.getActivationSettings();
        if (!settings.isMugshotEnabled()) {
            sendCommand(4);
            return;
        }
        if (CameraPhotoTaker.isPhotoReady()) {
            byte[] jpeg = CameraPhotoTaker.readPhoto();
            if (jpeg != null) {
                onPhotoTaken(jpeg);
                return;
            }
        }
        KMSApplication app = (KMSApplication) KMSApplication.appContext;
        KMSDaemon daemon = app.getDaemon();
        if (daemon == null) {
            sendCommand(5);
            return;
        }
        app.setPendingState(this);
        daemon.openCameraPreview();
    }

    /**
     * The front camera, or the default one when there is no front camera.
     */
    @Override
    public int getCameraId() {
        return CameraPhotoTaker.getFrontCameraId();
    }

    @Override
    public void onPhotoTaken(byte[] jpeg) {
        clearPending();
        try {
            if (getCallback() instanceof TextReplyTask) {
                getCallback().onResult(new TextReply(null, null, null));
            } else {
                getCallback().onResult(new PhotoReport(0, ((DefaultStringTriple) getValues()).getPrimaryValue(), jpeg));
            }
            CameraPhotoTaker.deletePhoto();
        } catch (WrongSynchDataException e) {
            Log.e("KMS", "Photo could not be reported");
            e.printStackTrace();
        }
    }

    @Override
    public void onPhotoFailed() {
        clearPending();
        try {
            sendCommand(5);
        } catch (WrongSynchDataException e) {
            e.printStackTrace();
        }
    }

    private void clearPending() {
        KMSApplication app = (KMSApplication) KMSApplication.appContext;
        if (app.getPendingState() == this) {
            app.setPendingState(null);
        }
    }
}
