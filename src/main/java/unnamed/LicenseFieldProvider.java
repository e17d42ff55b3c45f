package unnamed;

import android.text.format.DateFormat;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

/**
 * Licence values that message templates ask for by tag (the page's
 * getTemplateSubstitutionText): LicenseNumber, LicenseType, LicenseDaysLeft,
 * LicenseExpirationDate, LicenseActivationDate and DeviceId. An unknown tag gives "".
 */
public final class LicenseFieldProvider {

    public final String getValue(String tag) {
        KMSApplication app = KMSApplication.getInstance();
        LicenseStatus status = app.getLicenseSettings().getLicenseStatus();
        String value = null;
        if ("LicenseNumber".equals(tag)) {
            value = status.getActivationCode();
        } else if ("LicenseType".equals(tag)) {
            value = Integer.toString(status.getLicenseType());
        } else if ("LicenseDaysLeft".equals(tag)) {
            value = Integer.toString(status.getLicenseTerm());
        } else if ("LicenseExpirationDate".equals(tag)) {
            value = DateFormat.getDateFormat(app).format(new Date(status.getStartTime()));
        } else if ("LicenseActivationDate".equals(tag)) {
            value = DateFormat.getDateFormat(app).format(new Date(status.getExpirationTime()));
        } else if ("DeviceId".equals(tag)) {
            value = AppUtils.getDeviceIdentifier(app);
        }
        return value != null ? value : "";
    }
}
