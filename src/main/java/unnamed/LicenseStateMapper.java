/*
 * Converts integer codes and a LicenseStatus into the licensing enum values. Each method maps a
 * fixed set of known codes and returns a fallback value for any other input, so none of them
 * throws on an unknown number.
 */
package unnamed;

import com.dorrarex.componenets.ipm.xml.LicenseTypeEnum;
import com.dorrarex.components.ipm.LicenseInfo;
import com.dorrarex.components.ipm.SubscriptionLicenseInfo;

public final class LicenseStateMapper {

    /**
     * Codes 1 to 4 map to named reasons. Code 0 gives UNDEFINED, and any other value, such as 5 or
     * -1, gives the separate STATE_REASON_UNSPECIFIED.
     */
    public static SubscriptionLicenseInfo.StateReason stateReasonOf(int reason) {
        switch (reason) {
            case 1:
                return SubscriptionLicenseInfo.StateReason.PROVIDER_INITIATED;
            case 2:
                return SubscriptionLicenseInfo.StateReason.CREDIT_CARD_AUTH_FAILED;
            case 3:
                return SubscriptionLicenseInfo.StateReason.CUSTOMER_INITIATED;
            case 4:
                return SubscriptionLicenseInfo.StateReason.CREDIT_CARD_AUTH_SUCCESS;
            case 0:
                return SubscriptionLicenseInfo.StateReason.UNDEFINED;
            default:
                return SubscriptionLicenseInfo.StateReason.STATE_REASON_UNSPECIFIED;
        }
    }

    /**
     * Codes start at 0 here: 0 is ACTIVE, up to 3 for HARD_CANCELED. Any other value, for example
     * 4 or -1, gives STATE_UNSPECIFIED.
     */
    public static SubscriptionLicenseInfo.State subscriptionStateOf(int state) {
        switch (state) {
            case 0:
                return SubscriptionLicenseInfo.State.ACTIVE;
            case 1:
                return SubscriptionLicenseInfo.State.PAUSED;
            case 2:
                return SubscriptionLicenseInfo.State.SOFT_CANCELED;
            case 3:
                return SubscriptionLicenseInfo.State.HARD_CANCELED;
            default:
                return SubscriptionLicenseInfo.State.STATE_UNSPECIFIED;
        }
    }

    /**
     * Only the sign matters. For example, 7 gives GRACE_PERIOD_PRESENT, 0 gives ABSENT, and -1
     * gives UNSPECIFIED.
     */
    public static SubscriptionLicenseInfo.GracePeriod gracePeriodOf(int flag) {
        if (flag > 0) {
            return SubscriptionLicenseInfo.GracePeriod.GRACE_PERIOD_PRESENT;
        } else if (flag == 0) {
            return SubscriptionLicenseInfo.GracePeriod.GRACE_PERIOD_ABSENT;
        } else {
            return SubscriptionLicenseInfo.GracePeriod.GRACE_PERIOD_UNSPECIFIED;
        }
    }

    /**
     * Codes 1 to 3 are named. Code 0 and any unlisted value both give END_DATE_TYPE_UNDEFINED.
     */
    public static SubscriptionLicenseInfo.EndDateType endDateTypeOf(int type) {
        switch (type) {
            case 1:
                return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_UNLIMITED;
            case 2:
                return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_LIMITED;
            case 3:
                return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_SUSPENDED;
            default:
                return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_UNDEFINED;
        }
    }

    /**
     * Only the entitlement's blocked flag is checked; every other status yields VALID. status and
     * its entitlement must be non-null.
     */
    public static LicenseInfo.Status licenseStatusOf(LicenseStatus status) {
        if (status.getEntitlement().isBlocked()) {
            return LicenseInfo.Status.BLOCKED;
        } else {
            return LicenseInfo.Status.VALID;
        }
    }

    /**
     * The result starts as NONE and is reassigned only for codes 1 to 8. Code 8 and any unlisted
     * value, such as 0 or 9, therefore both return NONE.
     */
    public static LicenseTypeEnum licenseTypeOf(int i) {
        LicenseTypeEnum lte = LicenseTypeEnum.NONE;
        switch (i) {
            case 1:
                lte = LicenseTypeEnum.COMMERCIAL;
                break;
            case 2:
                lte = LicenseTypeEnum.BETA;
                break;
            case 3:
                lte = LicenseTypeEnum.TRIAL;
                break;
            case 4:
                lte = LicenseTypeEnum.TEST;
                break;
            case 5:
                lte = LicenseTypeEnum.OEM;
                break;
            case 6:
                lte = LicenseTypeEnum.SUBSCRIPTION;
                break;
            case 7:
                lte = LicenseTypeEnum.SUBSCRIPTION_LIMIT;
                break;
            case 8:
                lte = LicenseTypeEnum.NONE;
                break;
        }
        return lte;
    }
}
