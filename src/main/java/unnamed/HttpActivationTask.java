/*
 * Activation task that sends an activation code, together with device, network and app details, as
 * a GET query and passes the reply to a ResponseHandler. execute reports step 0, builds the
 * request, and sendRequest runs it on a new HTTP client. A non-200 status or any exception is
 * reported as onFailure(1, 3, null). Otherwise progress 2 is reported, the handler parses the
 * body, and its result is delivered with onResult(1, ...). All of this runs synchronously on the
 * calling thread.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;

public final class HttpActivationTask extends ActivationTaskBase
{
    private String activationCode;
    
    @Override
    public final void execute() {
        this.listener.onStep(0);
        this.sendRequest(buildActivationRequest(this.activationCode));
    }
    
    public HttpActivationTask(final String activationCode, final ActivationProgressListener listener, final ResponseHandler responseHandler) {
        this.activationCode = activationCode;
        this.listener = listener;
        this.responseHandler = responseHandler;
    }
    
    /**
     * Reads the whole body into memory before handing it to the response handler.
     */
    private void sendRequest(final HttpGet httpGet) {
        try {
            final DefaultHttpClient defaultHttpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // A WAP gateway page is answered by repeating the request
            if (httpResponse.getEntity().getContentType().getValue().equalsIgnoreCase("text/vnd.wap.wml")) {
                httpResponse = defaultHttpClient.execute(httpGet);
            }
            // When the request was repeated, only the second response's status is checked.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                this.listener.onFailure(1, 3, null);
                return;
            }
            httpResponse.getEntity().writeTo(byteArrayOutputStream);
            this.listener.onProgress(2);
            this.responseHandler.onResponse(byteArrayOutputStream.toByteArray());
            // Called after onResponse, so the handler's result is already filled in.
            this.listener.onResult(1, this.responseHandler.getResult());
        }
        catch (Exception ex) {
            Log.e("HttpActivation", "sendRequest() Exception occurred");
            this.listener.onFailure(1, 3, null);
        }
    }
    
    /**
     * Builds the query from the code, the device identifier, the current time in whole seconds,
     * the region string resource, APP_ID, optional country and network codes, the app version, the
     * OS name and the device model, URL-encoded as UTF-8.
     */
    private static HttpGet buildActivationRequest(final String s) {
        final GregorianCalendar gregorianCalendar = new GregorianCalendar();
        final String deviceId = AppUtils.getDeviceIdentifier(KMSApplication.appContext);
        final List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("ACT_CODE", s));
        list.add(new BasicNameValuePair("IMEI", deviceId));
        // Milliseconds are divided down to whole seconds, so 12345678 ms becomes "12345".
        list.add(new BasicNameValuePair("TIME", Long.toString(gregorianCalendar.getTimeInMillis() / 1000L)));
        list.add(new BasicNameValuePair("REGION", KMSApplication.appContext.getString(R.string.str_activation_region)));
        list.add(new BasicNameValuePair("APP_ID", APP_ID));
        final String subscriberId = ((TelephonyManager)KMSApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        // The subscriber id starts with the mobile country code and the network code
        if (!StringUtils.isBlank(subscriberId) && subscriberId.length() >= 6) {
            list.add(new BasicNameValuePair("C", subscriberId.substring(0, 3)));
            list.add(new BasicNameValuePair("T", subscriberId.substring(3, 5)));
        }
        try {
            final Context appContext = KMSApplication.appContext;
            // If the package lookup fails, VER is left out and the request is still sent.
            list.add(new BasicNameValuePair("VER", appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName));
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        list.add(new BasicNameValuePair("OS", "AndroidOS"));
        list.add(new BasicNameValuePair("MODEL", Build.MODEL));
        // The base URL can be overridden with the kts.activationfamily.url system property.
        final HttpGet httpGet = new HttpGet(System.getProperty("kts.activationfamily.url", "http://activation.vendor.example/mobile_activation_family") + "?" + URLEncodedUtils.format(list, "utf-8"));
        httpGet.setHeader("http.useragent", "KAV Mobile");
        return httpGet;
    }
}
