/*
 * Builds the activation-choice wizard page. It inflates a layout for the screen configuration,
 * then shows or hides the trial, code, online, refresh-subscription and contact-provider buttons
 * and a license link based on the license type and entitlement. Each button goes through onClick
 * to an action inherited from BaseActivationScreen. onClick disables the code, online and trial
 * buttons, and createDialog or onHide turns them back on. createView sets hasWizardStep, which
 * isLoadingRequired reads.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.wizard.WizardActivity;

public final class ActivationChoiceScreen extends BaseActivationScreen implements View.OnClickListener {
  private boolean hasWizardStep;

  private static Intent createWizardIntent(Context c) {
    Intent i = new Intent(c, WizardActivity.class);
    
    // Asks the wizard to open at step 1.
    i.putExtra("com.kspersky.kts.gui.wizard.stepnumber", 1);
    
    // Android needs a new task to start an activity from a context that is not an Activity.
    if (!(c instanceof Activity)) {
      // FLAG_ACTIVITY_NEW_TASK
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    
    return i;
  }

  public static void start(Context c) {
    c.startActivity(createWizardIntent(c));
  }

  public ActivationChoiceScreen(LayoutInflater layoutInflater, Fragment f) {
    super(layoutInflater, f);
  }

  @Override
  public final Dialog createDialog(int type) {
    // Type 0 leaves the buttons as they are. Any other dialog type re-enables the buttons that
    // onClick disabled.
    if (type != 0) {
      this.setButtonsClickable(true);
    }
    return DialogFactory2.createActivationDialog(this.getActivity(), type);
  }

  @Override
  public final View createView(int type) {
    View v;
    // Configurations 0 and 1 have their own layouts and 2 and 3 share one. Any other value throws.
    switch (type) {
      case 0:
        v = this.inflater.inflate(R.layout.wizard_activation_kts_port, null);
        break;
        
      case 1:
        v = this.inflater.inflate(R.layout.wizard_activation_kts_land, null);
        break;
        
      case 2:
      case 3:
        v = this.inflater.inflate(R.layout.wizard_activation_kms, null);
        break;
        
      default:
        throw new RuntimeException("Unsupported screen configuration");
    }

    // The cast means this page only works inside a WizardActivity. A step number of -1 makes
    // isLoadingRequired return true.
    this.hasWizardStep = ((WizardActivity)this.fragment.getActivity()).getStepNumber() != -1;
      
    LicenseStatus licenseStatus = this.app.getLicenseSettings().getLicenseStatus();
    if ((licenseStatus.getLicenseType() != 1) && (licenseStatus.getLicenseType() != 6)) {
      licenseStatus.getLicenseType();
    }

    this.bindViews(v);
    return v;
  }
  
  @Override
  public final void onClick(View v) {
    // Disabling first keeps a second tap from starting another action. The refresh and contact
    // buttons are not part of this set.
    this.setButtonsClickable(false);
    switch (v.getId()) {
      case R.id.activation_trial:
        this.startTrial();
        break;
        
      case R.id.activation_with_code:
        this.openEnterCode();
        break;
        
      case R.id.activation_online:
        this.activateOnline();
        break;
        
      case R.id.contact_provider:
        this.openContactProvider();
        break;
        
      case R.id.refresh_subscription:
        this.registerHandler();
        break;

      default:
        break;
    }
  }

  /**
   * The buttons are found through the activity, not a stored view, so the page must already be
   * attached.
   */
  private void setButtonsClickable(boolean clickable) {
    this.fragment.getActivity().findViewById(R.id.activation_with_code).setClickable(clickable);
    this.fragment.getActivity().findViewById(R.id.activation_online).setClickable(clickable);
    this.fragment.getActivity().findViewById(R.id.activation_trial).setClickable(clickable);
  }

  @Override
  public final void onHide() {
    this.setButtonsClickable(true);
  }

  private void bindViews(View view) {
    View wtUseCode = view.findViewById(R.id.activation_with_code);
    View wtPurchase = view.findViewById(R.id.activation_online);
    View wtStartTrial = view.findViewById(R.id.activation_trial);
    View refreshSubscriptionButton = view.findViewById(R.id.refresh_subscription);
    View contactProviderButton = view.findViewById(R.id.contact_provider);
    TextView titleTextView = (TextView) view.findViewById(R.id.textView2);
    wtUseCode.setOnClickListener(this);
    wtPurchase.setOnClickListener(this);
    wtStartTrial.setOnClickListener(this);
    refreshSubscriptionButton.setOnClickListener(this);
    contactProviderButton.setOnClickListener(this);

    LicenseStatus license_status = this.app.getLicenseSettings().getLicenseStatus();
    int type = license_status.getLicenseType();

    // For types 6 and 7, contact shows only with a non-blank contact URL. Refresh shows only if
    // the entitlement is available and either the constructor's status code is not 3 or the
    // entitlement is valid. For example, status 3 with an invalid entitlement hides refresh.
    if ((type == 6) || (type == 7)) {
      LicenseData licenseData = license_status.getEntitlement();
      
      if (!StringUtils.isBlank(licenseData.getKeyInfo().getContactUrl())) {
        // 0 is View.VISIBLE and 8 is View.GONE, here and below.
        contactProviderButton.setVisibility(0);
      } else {
        contactProviderButton.setVisibility(8);
      }

      if (((this.getStatusCode() != 3) || licenseData.isValid()) && licenseData.isAvailable()) {
        refreshSubscriptionButton.setVisibility(0);
      } else {
        refreshSubscriptionButton.setVisibility(8);
      }
      
      titleTextView.setText(R.string.str_activation_subtitle_subscription);
    } else {
      contactProviderButton.setVisibility(8);
      refreshSubscriptionButton.setVisibility(8);
    }
    
    // The trial button is gone whenever purchase settings disable the trial, which also makes
    // isCodeRequired false.
    wtStartTrial.setVisibility(SettingsRegistry.getPurchaseSettings().isTrialDisabled() ? 8 : 0);

    // Types 1 and 3 show the license block with the start time, the term in days and the
    // commercial or trial subtitle.
    if ((type == 1) || (type == 3)) {
      view.findViewById(R.id.CommercialLicenseInfo).setVisibility(0);
      TextView licExpireDateTextView = (TextView) view.findViewById(R.id.lic_expire_date);
      TextView licDaysTextView = (TextView) view.findViewById(R.id.lic_days);
      long time = license_status.getStartTime();
      int licDays = license_status.getLicenseTerm();
      // Flags 20 are DateUtils.FORMAT_SHOW_DATE plus FORMAT_SHOW_YEAR, so the date includes its
      // year.
      licExpireDateTextView.setText(DateUtils.formatDateTime(this.context, time, 20));
      licDaysTextView.setText(Integer.toString(licDays));
      titleTextView.setText((type == 1) ? R.string.str_activation_subtitle_commercial : R.string.str_activation_subtitle_trial);
    }
    
    String linkText;
    TextView licAdditionalInfoTextView = (TextView) view.findViewById(R.id.LicenseAdditionalInfo);

    // Type 8 links to premium features. Other types link to license info. When
    // DeviceFeatures.isGooglePlay() is true, a term above 7 also hides the online button: 30 hides
    // it, 7 keeps it.
    if (type == 8) {
      linkText = this.context.getString(R.string.str_activation_know_more_premium_features);
    } else {
      linkText = this.context.getString(R.string.str_activation_know_more_about_license);
      if ((DeviceFeatures.isGooglePlay()) && (license_status.getLicenseTerm() > 7)) {
        wtPurchase.setVisibility(8);
      }
    }
    
    licAdditionalInfoTextView.setText(Html.fromHtml(linkText));
    licAdditionalInfoTextView.setOnClickListener(new LicenseActionListener(this, type));
  }

  @Override
  public final boolean isCodeRequired() {
    return !SettingsRegistry.getPurchaseSettings().isTrialDisabled();
  }

  @Override
  public final boolean isLoadingRequired() {
    return !this.hasWizardStep;
  }
}
