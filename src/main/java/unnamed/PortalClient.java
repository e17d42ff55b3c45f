/*
 * Client for a web portal's JSON API, covering account registration and action sync. Registration
 * runs checkNewUser, then either completeRegistration with the captcha answer or registerDevice; a
 * successful reply stores the synchronization id that every sync call requires. Sync runs
 * getActions, which records the server's interval and status in settings and fills the shared
 * actions list, then confirmReceivedActions, which reports those ids back, and reportCompleted for
 * each finished action. Completed-action reports that cannot be sent are handed to the dispatcher
 * queue.
 */
package unnamed;

import android.util.Log;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.RequestItem;
import com.dorrarex.kts.antitheft.RequestStopSyncException;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;
import com.dorrarex.kts.antitheft.remoting.ServerErrorException;
import com.norsavia.shared.SdkUtils;
import com.evvania.kmsshared.KMSApplication;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PortalClient {
	
	private PortalTransport transport;
	private QueueListener mDispatcher;
	private String portalBaseUrl;
    private String deviceIdHash = null;
    /**
     * Actions from the last getActions call, kept so that confirmReceivedActions can report their
     * ids. The list is cleared at the start of each getActions call.
     */
    private ArrayList actions = null;
    /**
     * Sent as MaxActionCount with each getActions request; starts at 0.
     */
    private int maxActionCount = 0;
    /**
     * Loaded from settings at construction and replaced on successful registration. Each sync call
     * throws WrongSynchDataException while it is blank.
     */
    private String synchronizationId;
    /**
     * Set by each buildRegistrationJson call and persisted by storeSynchronizationId, so the code
     * saved is the one sent in the most recently built request.
     */
    private String emergencyRecoverCode;
    private LicenseService licenseInfo;

    private String manageUrl = "https://manage-tablet.example";

    /**
     * Reads the stored sync id and the Base64 device identifier up front, so the transport's
     * context must already be usable here.
     */
    public PortalClient(String portalBaseUrl, PortalTransport transport) {
        this.transport = transport;
        this.actions = new ArrayList();
        AntiTheftSettings2 settings = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
        this.synchronizationId = settings.getWebRegSyncId();
        this.deviceIdHash = SdkUtils.encodeBase64(AppUtils.getDeviceIdentifier(transport.getContext()));
        this.portalBaseUrl = portalBaseUrl;
        this.buildUrl(1);
        this.licenseInfo = ((KMSApplication)KMSApplication.appContext).getLicenseSettings();
    }
    
    private String getLicenseType() {
        return this.buildLicenseType();
    }
    
    public final void setDispatcher(QueueListener dispatcher) {
        this.mDispatcher = dispatcher;
    }
    
    public final void setMaxActionCount(int count) {
        this.maxActionCount = 5;
    }

    /**
     * Appends the endpoint path for portal actions 1 to 6 to the base URL with no separator; any
     * other action returns the base URL unchanged. Example: action 4 gives the base followed by
     * "Sync/Actions/Get".
     */
    private String buildUrl(int action) {
        String portalUrl = this.portalBaseUrl;
        switch (action) {
            default: {
                break;
            }
            case 1: {
                portalUrl = String.valueOf(portalUrl) + "Registration/NewUserCheck";
                break;
            }
            case 2: {
                portalUrl = String.valueOf(portalUrl) + "Registration/NewUserComplete";
                break;
            }
            case 3: {
                portalUrl = String.valueOf(portalUrl) + "Registration/NewDevice";
                break;
            }
            case 4: {
                portalUrl = String.valueOf(portalUrl) + "Sync/Actions/Get";
                break;
            }
            case 5: {
                portalUrl = String.valueOf(portalUrl) + "Sync/Actions/ConfirmReceiptNew";
                break;
            }
            case 6: {
                portalUrl = String.valueOf(portalUrl) + "Sync/Actions/ReportCompleted";
                break;
            }
        }
        return portalUrl;
    }

    /**
     * License types 1, 6 and 7 give "LtpPaid", 8 gives "LtpFree", and any other gives "LtpTrial".
     */
    private String buildLicenseType() {
        StringBuilder licenseParams = new StringBuilder("Ltp");
        switch (this.licenseInfo.getLicenseStatus().getLicenseType()) {
            default: {
                licenseParams.append("Trial");
                break;
            }
            case 8: {
                licenseParams.append("Free");
                break;
            }
            case 6:
            case 7:
            case 1: {
                licenseParams.append("Paid");
            }
        }
        return licenseParams.toString();
    }

    public final AuthenticationInfo checkNewUser(String email) {
        AuthenticationInfo authinfo = new AuthenticationInfo(this);
        // Starts at 1, so a null reply or an unreadable ResultCode leaves the caller seeing a
        // non-zero result.
        authinfo.serverResultCode = 1;
        authinfo.email = email;
        JSONObject request = new JSONObject();
        try {
            request.put("Email", email);
            JSONObject hostReply = this.transport.sendRequest(this.buildUrl(1), request, false, null, null);
            if (hostReply != null) {
                PortalClient.handleCheckResponse(hostReply, authinfo);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return authinfo;
    }

    private static void handleCheckResponse(JSONObject hostReply, AuthenticationInfo authinfo) {
        try {
            authinfo.serverResultCode = hostReply.getInt("ResultCode");
            // Code 3 or 0 saves the email in settings, and only code 0 also reads the captcha that
            // the next step must show. A missing captcha field stops parsing but keeps the code
            // already read.
            int didErrorOrWarning = 3 == authinfo.serverResultCode ? 1 : 0;
            if (didErrorOrWarning != 0 || 0 == authinfo.serverResultCode) {
                AntiTheftSettings2 settings = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
                settings.setEmail(authinfo.email);
                settings.save();
                if (didErrorOrWarning == 0) {
                    JSONObject captcha = hostReply.getJSONObject("Captcha");
                    authinfo.captchaId = captcha.getString("Ticket");
                    authinfo.captcha64 = captcha.getString("Image");
                    authinfo.captchaFormat = captcha.getString("ImageFormat");
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call makes a fresh recovery code and remembers it, so storeSynchronizationId saves the
     * code from whichever request was built last.
     */
    private JSONObject buildRegistrationJson(AuthenticationInfo authinfo) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Email", authinfo.email);
        json.put("WebPortalPassword", authinfo.webPasswordHash);
        json.put("DeviceIdHash", this.deviceIdHash);
        json.put("DeviceName", authinfo.deviceName);
        json.put("NotificationId", JSONObject.NULL);
        this.emergencyRecoverCode = PortalClient.generateRecoverCode();
        json.put("EmergencyRecoverCode", this.emergencyRecoverCode);
        return json;
    }

    public final void completeRegistration(AuthenticationInfo authinfo) throws WrongSynchDataException {
        JSONObject json;
        try {
            json = this.buildRegistrationJson(authinfo);
            JSONObject captchaInfo = new JSONObject();
            captchaInfo.put("Ticket", authinfo.captchaId);
            captchaInfo.put("UserInput", authinfo.userInput);
            json.put("Captcha", captchaInfo);
            String locale = Locale.getDefault().getCountry();
            // CultureName is language-country, such as "en-US", or only the language when the
            // default locale has no country.
            String jsonData = StringUtils.isBlank(locale) ? Locale.getDefault().getLanguage() : String.format("%s-%s", Locale.getDefault().getLanguage(), locale);
            json.put("CultureName", jsonData);
        }
        catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        this.handleCompleteResponse(this.transport.sendRequest(this.buildUrl(2), json, false, null, null), authinfo);
    }

    private void handleCompleteResponse(JSONObject json, AuthenticationInfo authinfo) throws WrongSynchDataException {
        try {
            authinfo.serverResultCode = json.getInt("ResultCode");
            // Code 0 stores the new sync id, and code 4 brings a fresh captcha to show in place of
            // the rejected one. Unreadable JSON sets the code to 1.
            if (0 == authinfo.serverResultCode) {
                this.storeSynchronizationId(json);
            } else if (4 == authinfo.serverResultCode) {
                JSONObject json2 = json.getJSONObject("Captcha");
                authinfo.captchaId = json2.getString("Ticket");
                authinfo.captcha64 = json2.getString("Image");
                authinfo.captchaFormat = json2.getString("ImageFormat");
            }
        }
        catch (JSONException x) {
            x.printStackTrace();
            authinfo.serverResultCode = 1;
        }
    }

    public final void registerDevice(AuthenticationInfo authinfo) throws WrongSynchDataException, JSONException {
        // Same body as registration but without captcha or culture; JSON errors while building it
        // reach the caller.
        JSONObject json = this.buildRegistrationJson(authinfo);
        this.handleDeviceResponse(this.transport.sendRequest(this.buildUrl(3), json, false, null, null), authinfo);
    }

    private void handleDeviceResponse(JSONObject json, AuthenticationInfo authinfo) throws WrongSynchDataException {
        try {
            authinfo.serverResultCode = json.getInt("ResultCode");
            if (0 == authinfo.serverResultCode) {
                this.storeSynchronizationId(json);
            }
        }
        catch (JSONException x) {
            x.printStackTrace();
        }
    }

    private void storeSynchronizationId(JSONObject json) throws WrongSynchDataException, JSONException {
        GeneralSettings settings2 = (GeneralSettings)SettingsRegistry.getInstance().getSettings(6);
        // The recovery code is saved before the sync id is checked, so a reply with a blank id
        // still replaces the stored recovery code before WrongSynchDataException is thrown. The
        // lock serializes this write with any other code holding the same class lock.
        synchronized (GeneralSettings.class) {
            settings2.setRecoveryCode(this.emergencyRecoverCode);
            settings2.save();
        }
        this.synchronizationId = json.getString("SynchronizationId");
        if (StringUtils.isBlank(this.synchronizationId)) {
            throw new WrongSynchDataException();
        }
        AntiTheftSettings2 settings = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
        settings.setWebRegSyncId(this.synchronizationId);
        settings.save();
    }

    public final void confirmReceivedActions() throws WrongProtocolException, WrongSynchDataException {
        if (0 == this.actions.size()) {
            return;
        }
        if (StringUtils.isBlank(this.synchronizationId)) {
            throw new WrongSynchDataException();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("SynchronizationId", this.synchronizationId);
            int actionCount = this.actions.size();
            JSONArray actionIds = new JSONArray();
            // The list order is the reverse of the server's array, because parseActions walks that
            // array from the end; walking the list from the end here sends the ids back in server
            // order. Example: server actions A, B, C are stored as C, B, A and confirmed as A, B,
            // C.
            while (--actionCount >= 0) {
                ActionInfo actionInfo = (ActionInfo)this.actions.get(actionCount);
                actionIds.put(actionInfo.actionId);
            }
            json.put("ActionIds", actionIds);
        }
        catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Only the presence of ResultCode is checked and its value is ignored; a reply without it
        // throws WrongProtocolException.
        PortalClient.getResultCode(this.transport.sendRequest(this.buildUrl(5), json, false, null, null));
    }

    private static int getResultCode(JSONObject json) throws WrongProtocolException {
        int n = 0;
        try {
            n = json.getInt("ResultCode");
            return n;
        }
        catch (JSONException e) {
            throw new WrongProtocolException(e);
        }
    }

    /**
     * Clears the previous actions, sends the sync id, license type, batch size and push
     * registration id, then lets handleSyncResponse fill the list. A JSON error while building the
     * request returns the list as it stands, which is empty.
     */
    public final ActionInfo[] getActions() throws ConnectionProblemException, RequestStopSyncException, WrongProtocolException, WrongSynchDataException {
        JSONObject json;
        this.actions.clear();
        if (StringUtils.isBlank(this.synchronizationId)) {
            throw new WrongSynchDataException();
        }
        try {
            json = new JSONObject();
            json.put("SynchronizationId", this.synchronizationId);
            String licenseType = this.getLicenseType();
            if (StringUtils.isBlank(licenseType)) {
                throw new RuntimeException("Unknown license. Stop synchronization with portal.");
            }
            json.put("LicenseType", licenseType);
            json.put("MaxActionCount", this.maxActionCount);
            String key = GcmPreferences.getRegistrationId();
            // A blank push registration id is sent as JSON null.
            json.put("NotificationId", StringUtils.isBlank(key) ? JSONObject.NULL : key);
            this.handleSyncResponse(this.transport.sendRequest(this.buildUrl(4), json, false, null, null));
        }
        catch (JSONException e) {
            e.printStackTrace();
            return (ActionInfo[])this.actions.toArray(new ActionInfo[this.actions.size()]);
        }
        return (ActionInfo[])this.actions.toArray(new ActionInfo[this.actions.size()]);
    }

    /**
     * Returns whole minutes taken from the SyncInterval duration string, or 5 when the field is
     * missing or yields less than a minute. Example: "00:15:00" is 900000 ms, giving 15;
     * "00:00:30" gives 0, so the result is 5.
     */
    private int getSyncInterval(JSONObject json) {
        String value;
        int retval = 5;
        int n = retval;
        try {
            String hostValue = json.getString("SyncInterval");
            n = -1;
            value = hostValue;
        }
        catch (JSONException e) {
            value = null;
        }
        if (value != null) {
        	n = (int)(PortalClient.parseDuration(value) / 60000L);
        }
        if (n > 0) {
        	retval = n;
        }
        return retval;
    }

    private void parseActions(JSONObject json) throws JSONException {
        int actionCount = json.getInt("TotalActionCount");
        if (actionCount > 0) {
            JSONArray actions = (JSONArray)json.get("Actions");
            // Walks TotalActionCount entries from the last index down, skipping types that do not
            // map to a known ActionName. Params is optional and each result starts at 0. Because
            // the count comes from the server, an Actions array shorter than that count throws
            // JSONException.
            while (--actionCount >= 0) {
                JSONObject action = actions.getJSONObject(actionCount);
                if (null == action) continue;
                IRemoteCommandFactory.ActionName actionName = PortalClient.parseActionName(action.getString("Type"));
                if (IRemoteCommandFactory.ActionName.Unknown == actionName) continue;
                ActionInfo actionInfo = new ActionInfo(actionName, false);
                actionInfo.actionId = action.getString("Id");
                if (!action.isNull("Params")) {
                    actionInfo.actionParams = action.getString("Params");
                }
                actionInfo.actionResult = 0;
                this.actions.add(actionInfo);
            }
        }
    }

    /**
     * The current date is stored under key 24 and the interval under key 23 for any reply that has
     * a ResultCode, and settings are saved in finally, even when an exception leaves. Code 0
     * clears the notify dates, cancels notifications 8 and 9 and loads actions. Code 12 notifies
     * expiry and stops sync, and code 11 notifies not-activated only when the wizard setting
     * allows it. Code 100 reports maintenance as a connection problem, and other codes are logged
     * unless the license has expired.
     */
    private void handleSyncResponse(JSONObject json) throws ConnectionProblemException, RequestStopSyncException, WrongProtocolException {
        AntiTheftSettings2 settings = SettingsRegistry.getInstance().getActivationSettings();
        boolean licenseCheckIsDisabled = this.licenseInfo.getLicenseStatus().isExpired();
        boolean featuredEnabled = (Boolean)settings.getValue(25);
        try {
            int resultCode = json.getInt("ResultCode");
            int syncInterval = this.getSyncInterval(json);
            settings.setValue(24, new Date());
            settings.setValue(23, Integer.valueOf(syncInterval));
            switch (resultCode) {
                default: {
                    if (licenseCheckIsDisabled) break;
                    Log.e("KMS-ANTI-THIEF", "Unexpected server error " + resultCode);
                    break;
                }
                case 0: {
                    // Key 25 is switched to true on a successful reply and is left alone once it
                    // is true.
                    if (!featuredEnabled) {
                        settings.setValue(25, Boolean.valueOf(true));
                    }
                    settings.setLastExpNotifyDate(Long.valueOf(0L));
                    settings.setLastNotactNotifyDate(Long.valueOf(0L));
                    StatusNotifier.cancelNotification(8);
                    StatusNotifier.cancelNotification(9);
                    this.parseActions(json);
                    break;
                }
                case 12: {
                    AccountNotifier.notifyAccountExpired(settings, false);
                    throw new RequestStopSyncException();
                }
                case 11: {
                    boolean notifiesNotActivated = ((Boolean)((WizardSettings)SettingsRegistry.getInstance().getSettings(10)).getValue(1)).booleanValue();
                    if (!notifiesNotActivated) break;
                    AccountNotifier.notifyNotActivated(settings, false);
                    break;
                }
                case 100: {
                    Log.e("KMS-ANTI-THIEF", "Service is under maintenance.");
                    throw new ConnectionProblemException(true);
                }
            }
            return;
        }
        catch (JSONException e) {
            throw new WrongProtocolException(e);
        }
        finally {
            settings.save();
        }
    }
    
    /**
     * Removes one leading and one trailing dot, so "12." becomes "12" and ".500" becomes "500";
     * null becomes the empty string.
     */
    private static String trimDots(String str) {
        String string;
        if (str != null) {
            string = str.replaceAll("(^\\.)|(\\.$)", "");
        } else {
        	string = "";
        }
        return string;
    }

    /**
     * Parses a [sign][days.]hh:mm:ss[.fraction] string into milliseconds and returns 0 when the
     * pattern does not match. Example: "1.02:03:04" adds 1 day, 2 h, 3 min and 4 s for 93784000
     * ms. Only a leading "-" negates the total; other non-word prefixes are accepted and ignored.
     */
    private static long parseDuration(String str) {
        long millis = 0;
        Matcher matcher = Pattern.compile("^(\\W)?(\\d+\\.)?(\\d{2}):(\\d{2}):(\\d{2})(\\.\\d+)?$").matcher(str);
        if (matcher.find()) {
            boolean negate = false;
            for (int i = 0; i < matcher.groupCount(); ++i) {
                try {
                    String group = matcher.group(i);
                    if (group != null) {
                        switch (i) {
                            case 1: {
                                negate = group.compareTo("-") == 0;
                                break;
                            }
                            case 2: {
                                millis += Integer.valueOf(PortalClient.trimDots(group)).intValue() * 3600L * 24L * 1000L;
                                break;
                            }
                            case 3: {
                                millis += Integer.valueOf(group).intValue() * 3600L * 1000L;
                                break;
                            }
                            case 4: {
                                millis += Integer.valueOf(group).intValue() * 60L * 1000L;
                                break;
                            }
                            case 5: {
                                millis += Integer.valueOf(group).intValue() * 1000L;
                                break;
                            }
                            case 6: {
                                millis += Integer.valueOf(PortalClient.trimDots(group)).intValue();
                            }
                        }
                    }
                }
                catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            if (negate) {
                millis = -millis;
            }
        }
        return millis;
    }

    /**
     * Maps the type string to the enum constant of exactly the same name. Blank or unrecognized
     * names give Unknown, which parseActions skips.
     */
    private static IRemoteCommandFactory.ActionName parseActionName(String strValue) {
        IRemoteCommandFactory.ActionName retval = IRemoteCommandFactory.ActionName.Unknown;
        try {
            if (!StringUtils.isBlank(strValue)) {
                retval = IRemoteCommandFactory.ActionName.valueOf(strValue);
            }
        }
        catch (IllegalArgumentException x) {
            Log.e("KMS-ANTI-THIEF", x.toString());
        }
        return retval;
    }

    /**
     * Sends one completed result as a one-element Actions array. Online, it goes through
     * sendAction with queuing on failure; offline, it goes straight to the dispatcher queue
     * without a request, so setDispatcher must have been called.
     */
    public final void reportCompleted(CommandResult cmdResult) throws ConnectionProblemException, WrongProtocolException, WrongSynchDataException, ServerErrorException {
        if (StringUtils.isBlank(this.synchronizationId)) {
            throw new WrongSynchDataException();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("SynchronizationId", this.synchronizationId);
            JSONArray actionArray = new JSONArray();
            actionArray.put(cmdResult.toJson());
            json.put("Actions", actionArray);
        }
        catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (KMSApplication.isNetworkConnected()) {
            this.sendAction(true, 6, json, cmdResult.getCommandId());
        } else {
            this.mDispatcher.onItemsChanged(new QueueItem[]{new RequestItem(cmdResult.getCommandId(), 6, json)});
        }
    }

    /**
     * Result code 0 means success. With saveCmdOnNetworkError false, a connection failure is
     * rethrown and a non-zero code becomes ServerErrorException. With it true, neither is thrown:
     * the request is queued for retry only after a connection failure or code 100, and other
     * non-zero codes are dropped. A reply without ResultCode throws WrongProtocolException in both
     * modes.
     */
    public final void sendAction(boolean saveCmdOnNetworkError, int portalAction, JSONObject params, String commandId) throws ConnectionProblemException, WrongProtocolException, ServerErrorException {
        int serverResultCode;
        boolean cmdFailed;
        String address = this.buildUrl(portalAction);
        boolean exception = false;
        try {
            // the transport throws ConnectionProblemException without declaring it
            if (false) {
                throw (ConnectionProblemException) null;
            }
            serverResultCode = PortalClient.getResultCode(this.transport.sendRequest(address, params, false, null, null));
            cmdFailed = serverResultCode != 0;
        }
        catch (ConnectionProblemException e) {
            exception = true;
            serverResultCode = -1;
            cmdFailed = true;
            e.printStackTrace();
            if (!saveCmdOnNetworkError) {
                throw e;
            }
        }
        if (cmdFailed) {
            if (!saveCmdOnNetworkError) {
                throw new ServerErrorException(serverResultCode);
            }
            if (exception || serverResultCode == 100) {
                this.mDispatcher.onItemsChanged(new QueueItem[]{new RequestItem(commandId, portalAction, params)});
            }
        }
    }

    public final boolean hasSynchronizationId() {
        return !StringUtils.isBlank(this.synchronizationId);
    }

    public static String getRepassUrl() {
        return "https://account.example/repass";
    }

    public final String getManageUrl() {
        return this.manageUrl;
    }

    /**
     * A value above sixteen nines is masked to its low 52 bits, which caps it at 4503599627370495.
     * A value below 10^15 is then raised by 10^15, which brings the draw to 16 decimal digits.
     * Example: a draw of 42 becomes 1000000000000042.
     */
    public static String generateRecoverCode() {
        long recoverCode = Math.abs(new SecureRandom().nextLong());
        if (recoverCode > 9999999999999999L) {
            recoverCode &= 4503599627370495L;
        }
        if (recoverCode < 1000000000000000L) {
            recoverCode += 1000000000000000L;
        }
        return Long.toString(recoverCode);
    }
}
