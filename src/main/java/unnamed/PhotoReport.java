package unnamed;

import android.util.Base64;

import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of the photo command: the JPEG picture, base64, as the result data.
 */
final class PhotoReport extends CommandResult {
    private byte[] jpeg;

    PhotoReport(int resultCode, String commandId, byte[] jpeg) {
        super(resultCode, commandId);
        this.jpeg = jpeg;
    }

    @Override
    protected String getType() {
        return IRemoteCommandFactory.ActionName.GetPhotoFromDevice.toString();
    }

    @Override
    protected Object getResultData() {
        if (jpeg == null) {
            return JSONObject.NULL;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("Image", Base64.encodeToString(jpeg, Base64.NO_WRAP));
            json.put("ImageFormat", "jpeg");
        } catch (JSONException e) {
            e.printStackTrace();
            return JSONObject.NULL;
        }
        return json;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
