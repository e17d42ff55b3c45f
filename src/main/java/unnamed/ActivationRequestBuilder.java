/*
 * Builds the JSON text of an activation request: the constructor stores the two codes, and build()
 * adds the app's localization id and version, a persistent installation id and a device GUID, then
 * serializes. On the first build the installation id is created and saved, so later requests reuse
 * it.
 */
package unnamed;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;

public final class ActivationRequestBuilder {

    /**
     * Filled partly in the constructor and partly in build(). A second build() call overwrites the
     * same fields and takes a fresh time stamp.
     */
    private ActivationTicket2 request;

    public ActivationRequestBuilder(String activationCode, String standAloneCode) {
        this.request = new ActivationTicket2();
        request.setActivationCode(activationCode);
        request.setPreviousActivationCode(standAloneCode);
    }

    public final String build() {
        String result = null;

        final String localizationId = KMSApplication.appContext.getString(R.string.str_localization_id);
        final String appVersion = AppUtils.getAppVersion();
        
        SettingsStorage storage = SettingsStorage.getInstance();
        String instId = storage.getString("installation_id", null);

        String guid;
        try {
            // A null from the lookup means no id was stored yet. The 32 random hex characters are
            // shaped into a GUID, then put and saved to file so the next build reads the same
            // value.
            if (instId == null) {
                instId = AppUtils.toGuid(AppUtils.generateRandomHex(32));
                storage.putString("installation_id", instId);
                storage.saveToFile();
            }

            guid = AppUtils.toGuid(AppUtils.getDeviceIdentifier(KMSApplication.appContext));

        } catch (Exception e) {
            e.printStackTrace();
            // If creating the id or reading the device identifier throws, no other field is set
            // and null comes back, so callers must handle a null request.
            return result;
        }

        request.setApplicationIds(ActivationTaskBase.APP_ID_DIGITS);
        request.setApplicationLocalizationId(localizationId);
        request.setApplicationVersion(appVersion);
        request.setInstallationId(instId);
        request.setMachineId(guid);
        // Taken at build time, so each built request carries the moment it was built.
        long currentDeviceTime = System.currentTimeMillis();
        request.setMachineUniversalTime(currentDeviceTime);
        request.setCompressionType(2);
        result = request.toJsonString();

        return result;
    }
}
