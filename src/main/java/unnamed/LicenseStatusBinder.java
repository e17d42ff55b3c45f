/*
 * Shows, hides and fills the license banner in a screen from a LicenseStatus. refreshLicenseStatus
 * delegates to bindLicenseViews, which looks up the banner and its two text views, gets a text
 * pair from LicenseStatusFormatter and picks one of three layouts. setRenewButtonText switches the
 * banner button between the buy and renew captions.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;

/**
 * Helper with static methods to bind license status to views.
 */
public final class LicenseStatusBinder {

    private static void setRenewButtonText(View parentView, boolean isBuyLicense) {
        Button licenseButton = (Button)parentView.findViewById(R.id.btnRenewLicense);
        if (isBuyLicense) {
            licenseButton.setText(R.string.str_license_buy_license_btn);
        }
        else {
            licenseButton.setText(R.string.str_main_menu_renew_license_btn);
        }
    }

    public static void refreshLicenseStatus(Context context, View parentView, LicenseStatus licenseStatus) {
        bindLicenseViews(context, parentView, licenseStatus);
    }

    private static void bindLicenseViews(Context context, View parentView, LicenseStatus licenseStatus) {
        final ViewGroup licenseStatusLayout = (ViewGroup)parentView.findViewById(R.id.licenseStatusLayout);
        final TextView licenseInfo = (TextView)licenseStatusLayout.findViewById(R.id.licenseInfoText);
        final TextView additionalInfo = (TextView)licenseStatusLayout.findViewById(R.id.licenseAdditionalText);

        final Pair<String, String> textPair = LicenseStatusFormatter.getLicenseStatus(context, licenseStatus);

        // An expired license always shows the banner; a null second text hides the additional line
        // instead of clearing it.
        if (licenseStatus.isExpired()) {
            licenseStatusLayout.setVisibility(View.VISIBLE);
            licenseInfo.setText(textPair.first);
            if (textPair.second != null) {
                additionalInfo.setText(textPair.second);
            }
            else {
                additionalInfo.setVisibility(View.GONE);
            }
            // License type 3 gets the buy caption, and every other type gets the renew caption.
            setRenewButtonText(licenseStatusLayout, licenseStatus.getLicenseType() == 3);
        } else if (licenseStatus.getEntitlement().isActive() || licenseStatus.getLicenseTerm() > 14) {
            licenseStatusLayout.setVisibility(View.GONE);
        } else {
            // The remaining case shows only the first text and leaves the additional line as it
            // was.
            licenseStatusLayout.setVisibility(View.VISIBLE);
            setRenewButtonText(licenseStatusLayout, licenseStatus.getLicenseType() == 3);
            licenseInfo.setText(textPair.first);
        }
    }
}
