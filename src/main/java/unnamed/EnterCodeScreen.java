/*
 * Wizard page where the user types or pastes an activation code, optionally with the current code,
 * and starts activation directly. The activate button stores both codes on an ActivationHandler
 * and disables the buttons. That handler's message re-enables them and shows the incorrect-code
 * dialog for an invalid code. createView sets rootView, which button toggling and
 * DetailsToggleListener both use. A code is never required here, so a subscription's status after
 * activation depends only on whether its status code changed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.kmsshared.KMSApplication;

public final class EnterCodeScreen extends BaseActivationScreen implements MenuItem.OnMenuItemClickListener, View.OnClickListener, View.OnKeyListener {
  private ActivationCodeViews views;
  View rootView;

  static void restoreButtons(EnterCodeScreen screen, boolean clickable) {
    screen.setButtonsClickable(true);
  }

  public EnterCodeScreen(LayoutInflater inflater, Fragment f) {
    super(inflater, f);
  }

  @Override
  public final Dialog createDialog(int type) {
    Dialog d;
    // 1021 is the incorrect-code dialog that ActivationHandler requests. Other non-zero types also
    // re-enable the buttons.
    if (type == 1021) {
      d = (new DialogBuilder(this.context)).setMessage(R.string.str_activation_incorrect_code).create();
    } else {
      if (type != 0) {
        this.setButtonsClickable(true);
      }

      d = DialogFactory2.createActivationDialog(this.fragment.getActivity(), type);
    }

    return d;
  }

  @Override
  public final void next() {
    KMSApplication app = (KMSApplication)this.fragment.getActivity().getApplication();

    // A non-blank password in general settings arms the app's timeout before advancing. Otherwise
    // the timeout is disarmed.
    if (!StringUtils.isBlank(((GeneralSettings) SettingsRegistry.getInstance().getSettings(6)).getPasswordString())) {
      app.armTimeout();
    } else {
      app.disarmTimeout();
    }

    super.next();
  }

  @Override
  public final void onClick(View v) {
    String code;
    Intent i;
    
    switch (v.getId()) {
    
      case R.id.activateButton:
        code = ActivationCodeFields.readCode(this.views.codeFields);
        String currentCode = ActivationCodeFields.readCode(this.views.currentCodeFields);
        
        // An empty main code skips activation and leaves the buttons clickable.
        if (code.length() > 0) {
          this.handler.setActivationCode(code);
          this.handler.setCurrentActivationCode(currentCode);
          this.app.activateLicense(this.handler, code, currentCode);
          // The buttons stay disabled until ActivationHandler calls restoreButtons.
          this.setButtonsClickable(false);
        } else {
          this.setButtonsClickable(true);
        }
        break;
        
      case R.id.useFreeBtn:
        this.next();
        break;
        
      // Tapping the subtitle opens the wizard at step 11 with the extra-info flag set.
      case R.id.subtitle:
        i = new Intent(this.fragment.getActivity(), WizardActivity.class);
        i.putExtra("com.kspersky.kts.gui.wizard.stepnumber", 11);
        i.putExtra("com_evvania_extra_info", Boolean.TRUE);
        this.fragment.startActivity(i);
        break;
        
      default:
        break;
    }
  }

  @Override
  public final boolean isCodeRequired() {
    return false;
  }

  @Override
  public final boolean isLoadingRequired() {
    return true;
  }

  @Override
  public final void onShow() {
    WizardSettings settings = (WizardSettings) SettingsRegistry.getInstance().getSettings(10);

    // If wizard setting 1 is true, the host activity finishes before the page is shown.
    if ((Boolean)settings.getValue(1)) {
      this.fragment.getActivity().finish();
    }

    super.onShow();
  }

  @Override
  public final View createView(int type) {
    View v;
    
    switch (type) {
      case 0:
      case 1:
        v = this.inflater.inflate(R.layout.wizard_activate_with_code_kts, null);
        break;
          
      case 2:
      case 3:
        v = this.inflater.inflate(R.layout.wizard_activate_with_code_kms, null);
        break;
        
      default:
        throw new RuntimeException("Unsupported screen configuration");
    }
    
    TextView t = (TextView) v.findViewById(R.id.title);
    TextView st = (TextView) v.findViewById(R.id.subtitle);
    Context c = this.context;
    // The subtitle string gets the app name substituted and is rendered as HTML.
    String subTitle = String.format(c.getString(R.string.str_wizard_activate_with_code_subtitle), new Object[] { c.getString(R.string.app_name) });
    t.setText(R.string.str_wizard_activate_with_code_title);
    st.setText(Html.fromHtml(subTitle));
    View b = v.findViewById(R.id.activateButton);
    b.setOnClickListener(this);
    View use_kms_free = v.findViewById(R.id.useFreeBtn);
    use_kms_free.setOnClickListener(this);
    st.setOnClickListener(this);
    
    this.views = ActivationCodeFields.createCodeFields(v, this, this, null, null);
    this.views.enterCurrentCodeBox.setOnCheckedChangeListener(new DetailsToggleListener(this));
    this.rootView = v;
    
    return this.rootView;
  }
  
  @Override
  public final boolean canGoBack() {
    return false;
  }
  
  private void setButtonsClickable(boolean clickable) {
    this.rootView.findViewById(R.id.activateButton).setClickable(clickable);
    this.rootView.findViewById(R.id.useFreeBtn).setClickable(clickable);
  }
  
  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    // Key handling is passed to the main code fields only, along with the EditText that received
    // the key.
    return ActivationCodeFields.onCodeKeyDown(this.views.codeFields, (EditText)v, keyCode, event);
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
      ClipboardManager cm = (ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
      CharSequence text = cm.getText();
      
      if (text != null) {
        // Hyphens are removed before filling, so a pasted ABCDE-FGHIJ fills the fields as
        // ABCDEFGHIJ. Returning false leaves the menu event unconsumed.
        ActivationCodeFields.fillCodeFields(this.views.codeFields, text.toString().replace("-", ""));
      }

      return false;
  }
  
  @Override
  public final void createHandler() {
    this.handler = new ActivationHandler(this, this);
  }
}
