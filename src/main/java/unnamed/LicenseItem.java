/*
 * Settings row summarising the license in one of three forms: free version, subscription, or a
 * term license with days left and a date. loadLicenseInfo reads the current license status into
 * fields, refreshViews copies those fields into the bound view, and refresh runs both in that
 * order. The constructor loads data before any view exists, and getView binds a row and then
 * redraws it from the fields.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;

/**
 * Элемент экрана установок, содержащий информацию о лицензии.
 */
public final class LicenseItem extends CaptionItem {
    /**
     * License term from LicenseStatus; set and shown only for term licenses.
     */
    private int daysLeft;
    private String expireDate;

    private boolean isSubscription;
    private String subscriptionText;

    private boolean isFreeVersion;

    public LicenseItem(String title) {
        super(title);
        loadLicenseInfo();
    }

    /**
     * Row from the latest getView; refreshViews does nothing while it is null.
     */
    private View view;

    @Override
    public final View getView(LayoutInflater inflater, View convertView,
            SettingsItemListener settingsItemListener, Object info) {
        // A recycled view is reused only when its id marks it as a license row; otherwise a new
        // one is inflated.
        if (convertView == null || convertView.getId() != R.id.settingsLicenselayout) {
            view = inflater.inflate(R.layout.kts_settings_detail_license, null);
        }
        else {
            view = convertView;
        }

        // Draws from fields loaded earlier and reloads nothing; refresh picks up license changes.
        refreshViews();

        view.setTag(info);
        view.setEnabled(true);
        view.setClickable(true);
        view.setOnClickListener(settingsItemListener);
        return view;
    }

    /** Обновление данных о лицензии */
    private void loadLicenseInfo() {
        KMSApplication application = ((KMSApplication)KMSApplication.appContext);
        LicenseStatus licenseStatus = application.getLicenseSettings().getLicenseStatus();
        LicenseData licenseData = licenseStatus.getEntitlement();

        Context context = KMSApplication.appContext;
        // тип лицензии 8 соответствует бесплатной версии
        isFreeVersion = licenseStatus.getLicenseType() == 8;
        // The free path leaves captionText at its current value, the constructor title or whatever
        // a previous load set, and refreshViews still shows it if non-null.
        if (isFreeVersion) {
            // для бесплатной версии данные о сроке не загружаются
        }
        else if (licenseData.isSubscription()) {
            isSubscription = true;
            Pair<CharSequence, String> pair = LicenseStatusFormatter.getLicenseStatus(context,
                    licenseStatus);
            // The formatter pair gives the caption as first and the subscription line as second; a
            // null second hides the subscription block.
            captionText = pair.first;
            subscriptionText = pair.second;
        }
        else {
            isSubscription = false;
            // Term licenses show no state caption.
            captionText = null;
            daysLeft = licenseStatus.getLicenseTerm();
            // Without available data the date falls back to the unknown-date string instead of
            // formatting the start time.
            if (licenseData.isAvailable()) {
                expireDate = DateUtils.formatDateTime(context, licenseStatus.getStartTime(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            }
            else {
                expireDate = context.getString(R.string.str_license_date_unknown);
            }
        }

    }

    /** Обновление view элемента лицензии */
    private void refreshViews() {
        if (view == null) {
            return;
        }

        // Exactly one branch runs; the free flag is checked first, so a stale isSubscription from
        // an earlier load has no effect.
        if (isFreeVersion) {
            view.findViewById(R.id.subscription_info_layout).setVisibility(View.GONE);
            view.findViewById(R.id.common_license_info_layout).setVisibility(View.GONE);
        }
        else if (isSubscription) {
            TextView tvSubscription = (TextView)view.findViewById(R.id.subscription_subtitle);
            if (subscriptionText != null) {
                tvSubscription.setText(subscriptionText);
                view.findViewById(R.id.subscription_info_layout).setVisibility(View.VISIBLE);
            }
            else {
                view.findViewById(R.id.subscription_info_layout).setVisibility(View.GONE);
            }

            view.findViewById(R.id.common_license_info_layout).setVisibility(View.GONE);
        }
        else {
            TextView tv0 = (TextView)view.findViewById(R.id.licenseDaysLeftValue);
            TextView tv1 = (TextView)view.findViewById(R.id.licenseExpireDate);

            tv0.setText(String.valueOf(daysLeft));
            tv1.setText(expireDate);

            view.findViewById(R.id.subscription_info_layout).setVisibility(View.GONE);
            view.findViewById(R.id.common_license_info_layout).setVisibility(View.VISIBLE);
        }

        // текст с описанием состояния лицензии
        TextView tvCaption = (TextView)view.findViewById(R.id.licenseStateCaption);
        // The caption is shown in every mode whenever captionText is non-null.
        if (captionText != null) {
            tvCaption.setText(captionText);
            tvCaption.setVisibility(View.VISIBLE);
        }
        else {
            tvCaption.setVisibility(View.GONE);
        }
    }

    /**
     * Внешний интерфейс для обновления лицензии.
     */
    public final void refresh() {
        loadLicenseInfo();
        refreshViews();
    }
}
