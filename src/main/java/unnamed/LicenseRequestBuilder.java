package unnamed;

import com.dorrarex.components.ipm.ApplicationInfo;
import com.dorrarex.components.ipm.ApplicationVersion;
import com.dorrarex.components.ipm.LicenseInfo;
import com.dorrarex.components.ipm.Request;
import com.dorrarex.components.ipm.SubscriptionLicenseInfo;
import com.evvania.kmsshared.KMSApplication;

import java.util.Locale;

/**
 * Builds the message server request from the device, the application and the current licence,
 * so that the server can pick the messages meant for this licence.
 */
public final class LicenseRequestBuilder implements RequestProvider {

    @Override
    public final Request getRequest() {
        KMSApplication app = KMSApplication.getInstance();
        LicenseStatus status = app.getLicenseSettings().getLicenseStatus();

        LicenseInfo licenseInfo = new LicenseInfo();
        licenseInfo.mType = LicenseStateMapper.licenseTypeOf(status.getLicenseType()).value();
        String id = status.getActivationCode();
        licenseInfo.mId = id != null ? id : "";
        // getStartTime is the licence's expiry and getExpirationTime its activation.
        licenseInfo.mExpirationDateInMilliseconds = status.getStartTime();
        licenseInfo.mActivationDateInMilliseconds = status.getExpirationTime();
        licenseInfo.mTerm = status.getLicenseTerm();
        licenseInfo.mStatusId = LicenseStateMapper.licenseStatusOf(status).ordinal();
        if (status.getEntitlement().isSubscription()) {
            licenseInfo.mSubscriptionLicenseInfo = new SubscriptionLicenseInfo();
        }

        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.mId = Integer.parseInt(ActivationTaskBase.APP_ID);
        applicationInfo.mVersion = new ApplicationVersion(AppUtils.getAppVersion());

        Request request = new Request();
        request.mMachineId = AppUtils.getDeviceIdentifier(app);
        request.mLicenseInfo = licenseInfo;
        request.mApplicationInfo = applicationInfo;
        request.mLocalizationId = Locale.getDefault().getLanguage();
        return request;
    }
}
