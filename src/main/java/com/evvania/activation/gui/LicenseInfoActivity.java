/*
 * Shows license information in one of three dialog-styled layouts, using the status from
 * KMSApplication's license settings. License types 6 and 7 get either an activation-result panel,
 * when the intent says a license was just installed, or a subscription panel with dates and state.
 * Every other type gets a details panel with serial, type, dates, term and device id. The OK
 * button, the back key and onPause all set RESULT_OK.
 */
package com.evvania.activation.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;

import java.text.DateFormat;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.LicenseData;
import unnamed.LicenseStatus;
import unnamed.StringUtils;

public class LicenseInfoActivity extends KMSBaseActivity implements View.OnClickListener {
    private Button okButton;

    @Override
    protected final int getHelpId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.KTSDialog);
        super.onCreate(savedInstanceState);
        KMSApplication application = (KMSApplication) getApplication();
        // When getApplication returns null, no layout is set and the screen finishes at once with
        // success.
        if (application != null) {
            LicenseStatus status = application.getLicenseSettings().getLicenseStatus();
            switch (status.getLicenseType()) {
                case 6:
                case 7:
                    showResultOrSubscription();
                    break;
                default:
                    showLicenseDetails(R.layout.license_info_kts, status);
                    break;
            }
            // This lookup runs after whichever layout was chosen, so each of the three layouts
            // must contain Button01 for the listener to be set.
            okButton = (Button) findViewById(R.id.Button01);
            okButton.setOnClickListener(this);
            return;
        }
        closeWithSuccess();
    }

    private void showResultOrSubscription() {
        Intent localIntent = getIntent();
        // A null intent or a missing or false "licenseSuccessfullyInstalled" flag leads to the
        // subscription screen.
        if ((localIntent != null) && (localIntent.getBooleanExtra("licenseSuccessfullyInstalled", false))) {
            showActivationResult(localIntent);
            return;
        }
        showSubscriptionScreen();
    }

    private void showActivationResult(Intent incomingIntent) {
        setLayoutWithFeatures(R.layout.activation_result, 0);
        // The extras carry resource ids for the text and the icon. -1, the default when an extra
        // is absent, leaves the layout's own text or image.
        int code = incomingIntent.getIntExtra("LicenseInfoActivity.text", -1);
        int image = incomingIntent.getIntExtra("LicenseInfoActivity.icon", -1);
        if (code != -1) {
            ((TextView) findViewById(R.id.title1)).setText(code);
        }
        if (image != -1) {
            ((ImageView) findViewById(R.id.ImageView01)).setImageResource(image);
        }
    }

    private void showSubscriptionScreen() {
        setLayoutWithFeatures(R.layout.subscription_license_info_kts, 0);
        LicenseStatus status = ((KMSApplication) getApplication()).getLicenseSettings().getLicenseStatus();
        LicenseData entitlement = status.getEntitlement();
        showLicenseDates(status);
        showSubscriptionState(entitlement);
    }

    private void showSubscriptionState(LicenseData licenseData) {
        // i works as a flag: it stays 1 only for an entitlement that is not active with status
        // code 0 to 3, and that selects the visible additional-info block at the end.
        int i = 1;
        boolean needAdditionalInfo = true;
        // whole days left until the ticket expires
        int j = (int) ((licenseData.getKeyInfo().getExpirationDate() - System.currentTimeMillis()) / 86400000L);
        boolean isActive = licenseData.isActive();
        String stateMessage;
        String additionalMessage;
        // Blocked takes precedence only when the entitlement is not active; a blocked but active
        // entitlement goes on to the status-code switch.
        if ((licenseData.isBlocked()) && (!isActive)) {
            stateMessage = getString(R.string.str_license_info_item_subscription_code_blocked);
            additionalMessage = "";
            i = 0;
        } else {
            // For codes 1 to 3, an active entitlement gets the active title plus a message
            // formatted with the day count j. An inactive one gets a state title and message, with
            // i left at 1.
            switch (licenseData.getStatusCode()) {
                case -1:
                    stateMessage = getString(R.string.str_license_info_item_subscription_undefined);
                    additionalMessage = "";
                    i = 0;
                    break;
                case 0:
                    if (isActive) {
                        stateMessage = getString(R.string.str_license_info_item_subscription_active_title);
                        additionalMessage = "";
                        i = 0;
                    } else {
                        stateMessage = getString(R.string.str_license_info_item_subscription_expired_title);
                        additionalMessage = getString(R.string.str_license_info_item_subscription_ticket_expired);
                    }
                    break;
                case 1:
                    if (isActive) {
                        stateMessage = getString(R.string.str_license_info_item_subscription_active_title);
                        additionalMessage = String.format(getString(R.string.str_license_info_item_subscription_paused_but_active), Integer.valueOf(j));
                        i = 0;
                    } else {
                        stateMessage = getString(R.string.str_license_info_item_subscription_paused_title);
                        additionalMessage = getString(R.string.str_license_info_item_subscription_paused);
                    }
                    break;
                case 2:
                    if (isActive) {
                        stateMessage = getString(R.string.str_license_info_item_subscription_active_title);
                        additionalMessage = String.format(getString(R.string.str_license_info_item_subscription_soft_cancelled_but_active), Integer.valueOf(j));
                        i = 0;
                    } else {
                        stateMessage = getString(R.string.str_license_info_item_subscription_cancelled_title);
                        additionalMessage = getString(R.string.str_license_info_item_subscription_soft_cancelled);
                    }
                    break;
                case 3:
                    if (isActive) {
                        stateMessage = getString(R.string.str_license_info_item_subscription_active_title);
                        additionalMessage = String.format(getString(R.string.str_license_info_item_subscription_hard_cancelled_but_active), Integer.valueOf(j));
                        i = 0;
                    } else {
                        stateMessage = getString(R.string.str_license_info_item_subscription_cancelled_title);
                        additionalMessage = getString(R.string.str_license_info_item_subscription_hard_cancelled);
                    }
                    break;
                // Unknown codes show empty texts, and with i at 0 every additional-info view ends
                // up hidden.
                default:
                    additionalMessage = "";
                    stateMessage = "";
                    i = 0;
            }
        }
        TextView stateView = (TextView) findViewById(R.id.subscriptionState);
        TextView addInfoView = (TextView) findViewById(R.id.subscriptionAddInfo);
        stateView.setText(stateMessage);
        TextView addInfoView2 = (TextView) findViewById(R.id.subscriptionAddInfo2);
        // Inactive states put their message in addInfoView and hide the second block. Active
        // states with a non-blank message use addInfoView2 instead. For example, code 1, active, j
        // = 5 shows the formatted message in addInfoView2 with its title visible and
        // additionalInfoLayout gone.
        if (i != 0) {
            addInfoView.setText(additionalMessage);
            needAdditionalInfo = false;
        } else if (!StringUtils.isBlank(additionalMessage)) {
            addInfoView2.setText(additionalMessage);
        } else {
            needAdditionalInfo = false;
        }
        ((TextView) findViewById(R.id.subscriptionAddInfoTitle)).setVisibility(needAdditionalInfo ? 0 : 8);
        addInfoView2.setVisibility(needAdditionalInfo ? 0 : 8);
        findViewById(R.id.additionalInfoLayout).setVisibility(i == 0 ? 8 : 0);
    }

    private void showLicenseDates(LicenseStatus licenseStatus) {
        LicenseData licenseData = licenseStatus.getEntitlement();
        String licenseNumber = licenseData.getKeyInfo().getLicenseNumber();
        // A single Date object is reused for every formatted value, so each setTime must come
        // directly before its own format call.
        Date date = new Date();
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);
        date.setTime(Long.valueOf(licenseStatus.getExpirationTime()));
        String expirationTimeStr = dateFormat.format(date);
        Long lastUpdateTimeInt = licenseData.getLastUpdateTime();
        Long lastSynchronizationInt = licenseData.getLastSyncTime();

        String int2str1 = null;
        String int2str2 = null;
        boolean twoCells = true;
        // -1 means the event never happened. If both times are -1, the four update and sync rows
        // are hidden. If only one is -1, that row shows the "never" text.
        if ((lastUpdateTimeInt == -1) && (lastSynchronizationInt == -1)) {
            twoCells = false;
        } else {
            if (lastUpdateTimeInt == -1) {
                int2str1 = getString(R.string.str_additional_license_never_updated);
            } else {
                date.setTime(lastUpdateTimeInt);
                int2str1 = dateFormat.format(date);
            }
            if (lastSynchronizationInt == -1) {
                int2str2 = getString(R.string.str_additional_license_never_synchronized);
            } else {
                date.setTime(lastSynchronizationInt);
                int2str2 = dateFormat.format(date);
            }
        }

        long licenseExpireTime = licenseData.getKeyInfo().getExpirationDate();
        String licenseExpireTimeStr;
        // An expiration date of 0 is shown as the unlimited text instead of a formatted date.
        if (licenseExpireTime == 0) {
            licenseExpireTimeStr = getString(R.string.str_additional_licinfo_type_unlimited_text);
        } else {
            date.setTime(licenseExpireTime);
            licenseExpireTimeStr = dateFormat.format(date);
        }

        ((TextView) findViewById(R.id.licenseNumber)).setText(licenseNumber);
        ((TextView) findViewById(R.id.licenseCreationDate)).setText(expirationTimeStr);
        ((TextView) findViewById(R.id.licenseExpireDate)).setText(licenseExpireTimeStr);
        if (twoCells) {
            ((TextView) findViewById(R.id.licenseLatestUpdate)).setText(int2str1);
            ((TextView) findViewById(R.id.licenseLatestSync)).setText(int2str2);
        } else {
            ((TextView) findViewById(R.id.licenseLatestUpdate)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.lastUpdateCaption)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.licenseLatestSync)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.lastSyncCaption)).setVisibility(View.GONE);
        }
    }

    private void showLicenseDetails(int layoutId, LicenseStatus licenseStatus) {
        setLayoutWithFeatures(layoutId, 0);
        TextView serialView = (TextView) findViewById(R.id.lic_serial_number);
        TextView typeView = (TextView) findViewById(R.id.lic_type);
        TextView startDateView = (TextView) findViewById(R.id.lic_start_date);
        TextView expireDateView = (TextView) findViewById(R.id.lic_expire_date);
        TextView daysView = (TextView) findViewById(R.id.lic_days);
        TextView deviceIdView = (TextView) findViewById(R.id.lic_device_id);

        long startTime = 0l;
        long endTime = 0l;
        int SDInfoRemainingDays = 0;
        int licType = 0;
        String serialNumber = "";

        if (licenseStatus != null) {
            startTime = licenseStatus.getStartTime();
            SDInfoRemainingDays = licenseStatus.getLicenseTerm();
            licType = licenseStatus.getLicenseType();
            serialNumber = licenseStatus.getActivationCode();
            endTime = licenseStatus.getExpirationTime();
        }
        // Without an available entitlement, the serial row and its caption are hidden, both dates
        // read as unknown, and the day count shows "0".
        if (licenseStatus.getEntitlement().isAvailable()) {
            serialView.setText(serialNumber);
            // Flags 20 are DateUtils.FORMAT_SHOW_DATE (16) plus FORMAT_SHOW_YEAR (4).
            startDateView.setText(DateUtils.formatDateTime(this, endTime, 20));
            expireDateView.setText(DateUtils.formatDateTime(this, startTime, 20));
            daysView.setText(Integer.toString(SDInfoRemainingDays));
        } else {
            serialView.setVisibility(View.GONE);
            findViewById(R.id.licSerialTitle).setVisibility(View.GONE);
            startDateView.setText(R.string.str_license_date_unknown);
            expireDateView.setText(R.string.str_license_date_unknown);
            daysView.setText("0");
        }
        deviceIdView.setText(AppUtils.getDeviceIdentifier(this));

        // Types 1 to 4 get named strings; any other value, including the 0 default, shows the
        // unknown-type text.
        int licenseTypeId = R.string.str_license_type_unknown;
        switch (licType) {
            case 1:
                licenseTypeId = R.string.str_license_type_commercial;
                break;
            case 2:
                licenseTypeId = R.string.str_license_type_beta;
                break;
            case 3:
                licenseTypeId = R.string.str_license_type_trial;
                break;
            case 4:
                licenseTypeId = R.string.str_license_type_testing;
                break;
        }
        typeView.setText(licenseTypeId);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            closeWithSuccess();
        }
    }

    private void closeWithSuccess() {
        setResult(-1);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // 4 is KeyEvent.KEYCODE_BACK. Back closes with success just like the OK button, and other
        // keys go to the default handling.
        if (keyCode == 4) {
            closeWithSuccess();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        // The result is set to success each time the screen is paused, including on the way out
        // after finish.
        setResult(-1);
        super.onPause();
    }
}
