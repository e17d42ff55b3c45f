/*
 * Shared logic for activation wizard pages. It starts each activation path (code entry, trial,
 * online purchase or renewal, server refresh, contact link) through one handler against the app's
 * license settings. Activity results are routed by request code. Code 2 from code entry activates
 * the returned codes. Code 5 from license info continues to loading or the next page. Code 6 from
 * the renewal form activates the returned ticket. After success, a subscription gets a status
 * message built by comparing the entitlement with the blocked flag and status code captured in the
 * constructor.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.dorrarex.kts.R;
import com.evvania.activation.gui.EnterCodeActivity;
import com.evvania.activation.gui.LicenseInfoActivity;
import com.evvania.activation.gui.RenewalValidationFormActivity;
import com.evvania.kmsshared.DefaultActionHandler;

public abstract class BaseActivationScreen extends WizardPage implements ActivationView, AntiTheftFeatureHost {
  private String currentActivationCode;
  protected ActivationHandler2 handler;
  /**
   * The entitlement's blocked flag at construction, compared later in buildStatusInfo.
   */
  private boolean subscribed;
  /**
   * The entitlement's status code at construction. buildStatusInfo reports a change only when the
   * new code differs.
   */
  private int statusCode;
  
  /**
   * Codes last returned by EnterCodeActivity, which openEnterCode passes back to prefill the
   * fields.
   */
  private String activationCode;
  /**
   * Set by ScreenFinishTask so the page advances only once.
   */
  boolean finished;

  public BaseActivationScreen(LayoutInflater i, Fragment f) {
    super(i, f);
    // This runs before any subclass constructor body, so an override such as EnterCodeScreen's may
    // only assign the handler.
    this.createHandler();
    LicenseData l = this.app.getLicenseSettings().getLicenseStatus().getEntitlement();
    this.subscribed = l.isBlocked();
    this.statusCode = l.getStatusCode();
  }

  @Override
  public final Activity getActivity() {
    return this.fragment.getActivity();
  }

  public void createHandler() {
    this.handler = new ActivationHandler2(this);
  }

  public final int getStatusCode() {
    return this.statusCode;
  }

  @Override
  public final void onActivationSuccess() {
    Activity a = this.fragment.getActivity();

    if (a != null) {
      Intent i = new Intent(a, LicenseInfoActivity.class);
      // Request code 5 returns through onActivityResult2 to showLoadingThenFinish.
      i.putExtra("licenseSuccessfullyInstalled", true);
      
      if (this.app.getLicenseSettings().getLicenseStatus().getEntitlement().isSubscription()) {
        ActivationStatus s = this.buildStatusInfo();
        i.putExtra("LicenseInfoActivity.text", s.text);
        i.putExtra("LicenseInfoActivity.icon", s.icon);
      }
      
      a.startActivityForResult(i, 5);
    }
  }

  @Override
  public final void showError(String message) {
    // Below API level 11 only a generic error dialog is shown. Newer versions open the renewal
    // form with the message, and its result comes back as request 6.
    if (Build.VERSION.SDK_INT < 11) {
      this.showErrorDialog(15);
    } else {
      Intent i = new Intent(this.context, RenewalValidationFormActivity.class);
      i.putExtra("renewal.form.content", message);
      this.fragment.getActivity().startActivityForResult(i, 6);
    }
  }

  private void showLoadingThenFinish() {
    // With loading, this screen is passed to a ProgressTask as its callback. Without it, the
    // wizard advances at once.
    if (this.isLoadingRequired()) {
      (new ProgressTask(this.context, this, 0, this.context.getString(R.string.str_kts_app_loading))).show();
    } else {
      this.next();
    }
  }

  private void handleActivationCodes(Intent i) {
    this.activationCode = i.getStringExtra("activationCode");
    this.currentActivationCode = i.getStringExtra("currentActivationCode");
    this.handler.setActivationCode(this.activationCode);
    this.handler.setCurrentActivationCode(this.currentActivationCode);
    this.app.activateLicense(this.handler, this.activationCode, this.currentActivationCode);
  }

  private void handleRenewalTicket(Intent i) {
    String ticket = i.getStringExtra("renewal.form.ticket");
    if (!StringUtils.isBlank(ticket)) {
      this.app.getLicenseSettings().activateNewKey(ticket, this.handler);
    }
  }

  @Override
  public final void onActivityResult2(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 2:
        // -1 is Activity.RESULT_OK, so a cancelled code entry or renewal form does nothing.
        // Request 5 continues whatever the result.
        if (resultCode == -1) {
          this.handleActivationCodes(data);
        }
        break;
      case 5:
        this.showLoadingThenFinish();
        break;
      case 6:
        if (resultCode == -1) {
          this.handleRenewalTicket(data);
        }
        break;
        
      default:
        break;
    }
  }

  private ActivationStatus buildStatusInfo() {
    ActivationStatus status = null;
    
    LicenseData licenseData = this.app.getLicenseSettings().getLicenseStatus().getEntitlement();

    // Blocked gives 7, or 13 if no code is required and the entitlement was already blocked at
    // construction. For a subscription, if a code is required or the status code changed, the new
    // code maps 2 to 9, 3 to 10, 1 to 11, 0 to 14, -1 to 12 and anything else to null. Otherwise
    // it gives 13. Neither case gives null. For example, EnterCodeScreen going from status 1 to 0
    // yields 14, the activated message with the OK icon.
    if (licenseData.isBlocked()) {
      status = (this.isCodeRequired() || !this.subscribed) ? createStatus(7) : createStatus(13);
    } else {
      if (licenseData.isSubscription()) {
        int newStatusCode = licenseData.getStatusCode();

        if (this.isCodeRequired() || (this.statusCode != newStatusCode)) {
          switch (newStatusCode) {
            case 2:
              status = this.createStatus(9);
              break;
              
            case 3:
              status = this.createStatus(10);
              break;
              
            case 1:
              status = this.createStatus(11);
              break;
              
            case 0:
              status = this.createStatus(14);
              break;
              
            case -1:
              status = this.createStatus(12);
              break;
              
            default:
              break;
          }
        } else {
          status = this.createStatus(13);
        }
      }
    }

    return status;
  }

  protected final void registerHandler() {
    this.app.getLicenseSettings().refreshFromServer(this.handler);
  }
  
  protected final void openContactProvider() {
    // A blank contact URL shows a toast instead of opening a browser.
    String providerUri = this.app.getLicenseSettings().getLicenseStatus().getEntitlement().getKeyInfo().getContactUrl();
    
    if (StringUtils.isBlank(providerUri)) {
      Toast t = Toast.makeText(this.context, R.string.str_contact_provider_error, Toast.LENGTH_LONG);
      t.show();
    } else {
      Intent i = new Intent("android.intent.action.VIEW", Uri.parse(providerUri));
      this.getActivity().startActivity(i);
    }
  }

  protected final void startTrial() {
    this.app.activateDefault(this.handler);
  }
  
  protected final void activateOnline() {
    // When DeviceFeatures.isGooglePlay() is true, an update is requested through license settings.
    // Otherwise the buy or renew page opens in a browser.
    if (DeviceFeatures.isGooglePlay()) {
      this.requestActivation();
    } else {
      this.openActivationSite();
    }
  }

  private void openActivationSite() {
    String uri = this.buildActivationUrl();

    if (StringUtils.isBlank(uri)) {
      Toast t = Toast.makeText(this.context, R.string.str_activation_method_is_not_available, Toast.LENGTH_LONG);
      t.show();
    } else {
      Intent i = new Intent("android.intent.action.VIEW", Uri.parse(uri));
      this.fragment.startActivity(i);
      DefaultActionHandler.trackPurchase();
    }
  }

  private String buildActivationUrl() {
    String uriStr;
    int licenseType = this.app.getLicenseSettings().getLicenseStatus().getLicenseType();
    ActivationSettings settings;
    
    // If ActivationSettings cannot be created, this returns null and openActivationSite shows the
    // unavailable-method toast.
    try {
      settings = new ActivationSettings(this.context);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    // Types 1, 6 and 7 format the renew link with the current activation code. Every other type
    // formats the buy link with "0".
    if ((licenseType != 1) && (licenseType != 6) && (licenseType != 7)) {
      uriStr = String.format(settings.getBuyLink(), "0");
    } else {
      String activationCode = this.app.getLicenseSettings().getLicenseStatus().getActivationCode();
      uriStr = String.format(settings.getRenewLink(), activationCode);
    }

    return uriStr;
  }

  protected final void openEnterCode() {
    Activity a = this.fragment.getActivity();
    Intent i = new Intent(this.context, EnterCodeActivity.class);
    // Extras are added only when an earlier result supplied them. The result comes back as request
    // 2.
    if (this.activationCode != null) {
      i.putExtra("activationCode", this.activationCode);
    }

    if (this.currentActivationCode != null) {
      i.putExtra("currentActivationCode", this.currentActivationCode);
    }

    a.startActivityForResult(i, 2);
  }

  private ActivationStatus createStatus(int status) {
    // Every status except 13 and 14 uses the warning icon. Unknown values give string id -1.
    int imgId = R.drawable.ico_ok_30_white;
    int strId;

    switch (status) {
      case 7:
        strId = R.string.str_activation_imei_exceeded;
        imgId = R.drawable.ico_warning_30_white;
        break;
        
      case 9:
        strId = R.string.str_activation_subscription_soft_cancelled;
        imgId = R.drawable.ico_warning_30_white;
        break;
        
      case 10:
        strId = R.string.str_activation_subscription_hard_cancelled;
        imgId = R.drawable.ico_warning_30_white;
        break;
        
      case 11:
        strId = R.string.str_activation_subscription_paused;
        imgId = R.drawable.ico_warning_30_white;
        break;
        
      case 12:
        strId = R.string.str_activation_subscription_undefined;
        imgId = R.drawable.ico_warning_30_white;
        break;
        
      case 13:
        strId = R.string.str_activation_subscription_status_not_changed;
        break;
        
      case 14:
        strId = R.string.str_activation_subscription_activated;
        break;
        
      default:
        imgId = R.drawable.ico_warning_30_white;
        strId = -1;
        break;
    }

    return new ActivationStatus(this, strId, imgId);
  }
  
  private void requestActivation() {
    this.app.getLicenseSettings().requestUpdate(this.handler, this.context);
  }

  @Override
  public final int getProgress() {
    // Initialises the app's services on the calling thread and always returns 100.
    this.app.initServices();
    return 100;
  }

  @Override
  public final void onFinished() {
  }

  @Override
  public final void onDone() {
    // onDone may be called off the UI thread, so the page advance is posted to it.
    this.fragment.getActivity().runOnUiThread(new ScreenFinishTask(this));
  }

  public abstract boolean isCodeRequired();
  public abstract boolean isLoadingRequired();
}
