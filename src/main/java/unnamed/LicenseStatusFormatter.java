/*
 * Builds the two text lines shown for a license: a title and an optional detail, returned as an
 * Android Pair. A subscription is described from its entitlement's blocked flag, status code and
 * validity. Paused or cancelled subscriptions that are still valid get the remaining days filled
 * into their text. Other licenses get a single line from their expiry and remaining term.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import com.dorrarex.kts.R;

public final class LicenseStatusFormatter
{
    /**
     * The Pair is raw: both members are Strings, and the second may be null.
     */
    public static Pair getLicenseStatus(final Context context, final LicenseStatus licenseStatus) {
        if (licenseStatus.getEntitlement().isSubscription()) {
            return getSubscriptionStatus(context, licenseStatus.getEntitlement());
        }
        return getKeyStatus(context, licenseStatus);
    }
    
    private static Pair getSubscriptionStatus(final Context context, final LicenseData licenseData) {
        String primary;
        String secondary = null;
        // Whole days left, truncated toward zero: 36 hours left gives 1, and an end that has
        // already passed gives zero or a negative number.
        final int n = (int)((licenseData.getKeyInfo().getValidUntil() - System.currentTimeMillis()) / 86400000L);
        final boolean active = licenseData.isValid();
        // Blocked wins only when the subscription is not valid; a blocked but valid subscription
        // falls through to the status code.
        if (licenseData.isBlocked() && !active) {
            primary = context.getString(R.string.str_subscription_code_blocked);
        }
        else {
            // Status 0 reads as active or expired, 1 as paused, 2 as soft cancelled and 3 as hard
            // cancelled. For 1 to 3, a subscription that is still valid is shown as active with
            // the days left in the detail. -1 and unknown codes read as undefined.
            switch (licenseData.getStatusCode()) {
                default: {
                    primary = context.getString(R.string.str_subscription_undefined);
                    break;
                }
                case 0: {
                    if (!active) {
                        primary = context.getString(R.string.str_subscription_expired_title);
                        secondary = context.getString(R.string.str_subscription_ticket_expired);
                        break;
                    }
                    primary = context.getString(R.string.str_subscription_active_title);
                    break;
                }
                case 1: {
                    if (active) {
                        primary = context.getString(R.string.str_subscription_active_title);
                        secondary = String.format(context.getString(R.string.str_subscription_paused_but_active), n);
                        break;
                    }
                    primary = context.getString(R.string.str_subscription_paused_title);
                    secondary = context.getString(R.string.str_subscription_paused);
                    break;
                }
                case 2: {
                    if (active) {
                        primary = context.getString(R.string.str_subscription_active_title);
                        secondary = String.format(context.getString(R.string.str_subscription_soft_cancelled_but_active), n);
                        break;
                    }
                    primary = context.getString(R.string.str_subscription_cancelled_title);
                    secondary = context.getString(R.string.str_subscription_soft_cancelled);
                    break;
                }
                case 3: {
                    if (active) {
                        primary = context.getString(R.string.str_subscription_active_title);
                        secondary = String.format(context.getString(R.string.str_subscription_hard_cancelled_but_active), n);
                        break;
                    }
                    primary = context.getString(R.string.str_subscription_cancelled_title);
                    secondary = context.getString(R.string.str_subscription_hard_cancelled);
                    break;
                }
                case -1: {
                    primary = context.getString(R.string.str_subscription_undefined);
                    break;
                }
            }
        }
        return new Pair(primary, secondary);
    }
    
    /**
     * Only the first line is filled; an expired license shows the expired text whatever its term.
     */
    private static Pair getKeyStatus(final Context context, final LicenseStatus licenseStatus) {
        final String primary;
        if (licenseStatus.isExpired()) {
            primary = context.getString(R.string.str_main_menu_license_expired);
        }
        else {
            final int licenseTerm = licenseStatus.getLicenseTerm();
            // More than 14 days shows the day count. Otherwise the expiring-soon text is used: 1
            // picks the "one" form, 3 the "two to four" form, and 0 or 12 the "five and more"
            // form.
            if (licenseTerm > 14) {
                primary = String.format(context.getString(R.string.str_license_days_to_expire), licenseTerm);
            }
            else {
                // Plural form of the "expiring soon" text: one, two to four, five and more
                primary = String.format(context.getString((licenseTerm == 1) ? R.string.str_license_expiring_soon_one : ((licenseTerm > 1 && licenseTerm < 5) ? R.string.str_license_expiring_soon_two_four : R.string.str_license_expiring_soon_five_and_more)), licenseTerm);
            }
        }
        return new Pair(primary, null);
    }
}
