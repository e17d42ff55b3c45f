/*
 * A wizard page for signing in to a web portal account or creating one. mCurrentMode picks which
 * group of BkgLayout children is visible: 0 sign-in form, 1 create form, 100 progress, 200
 * captcha, 300 no network. Next sends the email, the Base64 of the UTF-8 password and the device
 * name to a WebRegistrationThread task with mHandler, then switches to progress. The thread's
 * messages come back to handleMessage, which returns to the form with an error, shows a captcha,
 * or moves to the next page on success. Validity reports from the FormEditControls decide whether
 * Next is enabled.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.antitheft.WebRegistrationThread;
import com.dorrarex.kts.antitheft.WebRegistrationThread.Task;
import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier;
import com.dorrarex.kts.gui.controls.FormEditControl;
import com.norsavia.shared.SdkUtils;
import com.evvania.kmsshared.KMSApplication;

import java.io.UnsupportedEncodingException;

public final class WebRegistrationScreen extends WizardPage implements Handler.Callback, View.OnClickListener, FormControlDataStateNotifier {

    private View mView = null;

    private FormEditControl mTextWebPortalEmail, mTextWebPassword, mTextWebPasswordRepeat, mTextDeviceName, mTextWizardCaptchaText;

    /**
     * Email validity. Next needs it in every form mode.
     */
    private boolean mFormControlValidationResult = false;
    /**
     * Password and repeat validity. They count only in mode 1.
     */
    private boolean mFormControlValidationResult2 = false;
    private boolean mFormControlValidationResult3 = false;
    /**
     * Exists only in create mode. showCurrentMode detaches it on every call, so at most one
     * watcher is attached.
     */
    private PasswordMatchWatcher mPasswordMatcher;

    private Button mBtnNext, mBtnBack;



    private TextView mLblForgotPassword;
    /**
     * Built with this page as callback, so registration results reach handleMessage on the looper
     * of the thread that constructs the page.
     */
    private Handler mHandler = new Handler(this);


    private int mCurrentMode = 0;
    /**
     * 200 dp converted to pixels with the display density, for example 400 px at density 2.0.
     */
    private int mCaptchaMaxWidth = 0;

    public WebRegistrationScreen(final LayoutInflater inflater, final Fragment fragment) {
        super(inflater, fragment);
        mCaptchaMaxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                fragment.getResources().getDisplayMetrics());
    }

    @Override
    public Dialog createDialog(int id) {
        DialogBuilder db = null;

        switch (id) {
        // Only id 100 exists: the server error dialog. It reads mErrorMessage, which is why
        // handleMessage sets that field before calling showErrorDialog(100). Any other id returns
        // null.
        case 100: {
            db = new DialogBuilder(context);
            db.setTitle(R.string.str_wizard_anti_theft_server_general_error_title);
            db.setMessageText(mErrorMessage);

            db.setNegativeButton(R.string.str_wizard_anti_theft_server_general_error_ok_btn, null);

            break;
        }
        }

        return db == null ? null : db.create();
    }

    /**
     * Avoids repeating the maker. MANUFACTURER "Acme" with MODEL "Acme X1" gives "Acme X1", and
     * MODEL "X1" gives "Acme X1". The contains check is case-sensitive.
     */
    private static String getDeviceName() {
        String name = android.os.Build.MANUFACTURER;
        if (!android.os.Build.MODEL.contains(name)) {
            name = name + " " + android.os.Build.MODEL;
        } else {
            name = android.os.Build.MODEL;
        }
        return name;
    }

    private void showCurrentMode() {
        final TextView label = (TextView) mView.findViewById(R.id.TextTitle);

        if (mPasswordMatcher != null) {
            mPasswordMatcher.detach();
            mPasswordMatcher = null;
        }


        // Both form modes refill the device name with getDeviceName, replacing any edit. Modes
        // 100, 200 and 300 change only which view group is visible. Any other mode leaves the
        // views as they are, after the watcher is dropped.
        switch (mCurrentMode) {
        case 0:
            showOnlyView(R.id.contentView);

            label.setText(R.string.str_wizard_anti_theft_main_title_sign);
            mBtnNext.setText(R.string.str_wizard_anti_theft_new_device);
            mTextWebPasswordRepeat.setVisibility(View.GONE);
            mLblForgotPassword.setVisibility(View.VISIBLE);
            mTextDeviceName.setVisibility(View.VISIBLE);
            mTextDeviceName.setEditText(getDeviceName());

            mTextWebPassword.resetDataState();

            break;
        case 1:
            showOnlyView(R.id.contentView);

            label.setText(R.string.str_wizard_anti_theft_main_title_create);
            mBtnNext.setText(R.string.str_wizard_anti_theft_new_user);
            mTextWebPasswordRepeat.setVisibility(View.VISIBLE);
            mTextWebPasswordRepeat.getIndicatorText().setVisibility(View.VISIBLE);
            mLblForgotPassword.setVisibility(View.GONE);

            mTextDeviceName.setVisibility(View.VISIBLE);

            mTextWebPassword.showDataState(this);
            mTextDeviceName.setEditText(getDeviceName());

            // Built from the repeat and password fields with this page as notifier. It lives until
            // the next showCurrentMode call.
            mPasswordMatcher = new PasswordMatchWatcher(mTextWebPasswordRepeat.getEditText(), mTextWebPassword.getEditText(), this);
            break;

        case 100:
            showOnlyView(R.id.progressView);
            break;
        case 200:
            showOnlyView(R.id.captchaView);
            break;
        case 300:
            showOnlyView(R.id.nonetworkView);
            break;
        }
    }

    @Override
    public boolean canGoBack() {
        // Back is disabled on this page; the Back button calls previous() directly.
        return false;
    }

    // Shows the child with the given id and the following siblings up to the next child tagged "view"; hides the rest.
    private void showOnlyView(int id) {
        final ViewGroup vg = (ViewGroup) mView.findViewById(R.id.BkgLayout);
        int noOfChildren = vg.getChildCount();

        // Example: children contentView, a, b tagged "view", progressView.
        // showOnlyView(contentView) shows contentView and a, then hides b and progressView.
        boolean hide = true;
        for (int i = 0; i < noOfChildren; i++) {
            final View child = vg.getChildAt(i);

            if (child.getId() == id) {
                hide = false;

            } else if (!hide) {
                hide = "view".equals(child.getTag());

            } else {
                hide = true;
            }

            child.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Looks only at direct children of BkgLayout, so a nested FormEditControl keeps its error.
     */
    private void resetFormControls() {
        final ViewGroup vg = (ViewGroup) mView.findViewById(R.id.BkgLayout);
        int noOfChildren = vg.getChildCount();

        for (int i = 0; i < noOfChildren; i++) {
            final View child = vg.getChildAt(i);

            if (child instanceof FormEditControl) {
                ((FormEditControl) child).hideError();
            }
        }
    }

    private void setCurrentMode(int mode) {
        // Setting the current mode again does nothing: no error reset and no redraw.
        if (mCurrentMode == mode) {
            return;
        }

        mCurrentMode = mode;

        // Errors are hidden before the new mode's views are shown.
        resetFormControls();
        showCurrentMode();
    }

    @Override
    public void onControlDataStateChanged(View control, ControlDataState dataState) {
        nextButton(control, dataState, context.getResources());
    }

    private void nextButton(View control, ControlDataState dataState, Resources resources) {
        boolean correct = (dataState == ControlDataState.CORRECT);

        // The control's tag must hold an Integer view id. The tag, not getId, picks the field.
        int id = (Integer) control.getTag();
        switch (id) {
        case R.id.textWebPassword:
            mFormControlValidationResult2 = correct;
            break;
        case R.id.textWebPortalEmail:
            mFormControlValidationResult = correct;

            // The green or red key is placed above the indicator text, in the top drawable slot.
            mTextWebPortalEmail.getIndicatorText().setCompoundDrawablesWithIntrinsicBounds(
                    null, resources
                            .getDrawable(correct ? R.drawable.key_green : R.drawable.key_red),
                    null, null);
            break;
        case R.id.textWebPasswordRepeat:
            mFormControlValidationResult3 = correct;

            mTextWebPasswordRepeat.getIndicatorText().setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    resources.getDrawable(correct ? R.drawable.key_green : R.drawable.key_red),
                    null, null);
            break;
        }

        // Example: in mode 0 a valid email enables Next whatever the passwords say. In mode 1 all
        // three fields must be valid.
        mBtnNext.setEnabled(mFormControlValidationResult
                && (mCurrentMode == 0 || (mFormControlValidationResult2 && mFormControlValidationResult3)));
    }

    @Override
    public View createView(final int index) {
        // Indexes 0 and 1 use the kts layout, 2 and 3 the kms layout, and any other index throws.
        switch (index) {
        case 0:
        case 1:
            mView = inflater.inflate(R.layout.wizard_web_registration_kts, null);
            break;
        case 2:
        case 3:
            mView = inflater.inflate(R.layout.wizard_web_registration_kms, null);
            break;
        default:
            throw new RuntimeException("Unsupported screen configuration");
        }

        mTextWebPortalEmail = (FormEditControl) mView.findViewById(R.id.textWebPortalEmail);
        mTextWebPassword = (FormEditControl) mView.findViewById(R.id.textWebPassword);
        mTextWebPasswordRepeat = (FormEditControl) mView.findViewById(R.id.textWebPasswordRepeat);
        mTextWizardCaptchaText = (FormEditControl) mView.findViewById(R.id.wizardCaptchaText);
        // The mode is set directly from the fragment's index, without setCurrentMode.
        mCurrentMode = ((WizardPageFragment) fragment).getIndex();

        mBtnNext = (Button) mView.findViewById(R.id.btnNext);
        mBtnBack = (Button) mView.findViewById(R.id.btnBack);
        mLblForgotPassword = (TextView) mView.findViewById(R.id.wizardForgotPassword);
        mTextDeviceName = (FormEditControl) mView.findViewById(R.id.textDeviceName);

        final String label = context.getString(R.string.str_wizard_anti_theft_forgot_pwd);
        mLblForgotPassword.setText(Html.fromHtml(label));

        mLblForgotPassword.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTextWebPortalEmail.attachDataStateNotifier(this);
        mTextWebPortalEmail.getIndicatorText().setVisibility(View.VISIBLE);

        mView.findViewById(R.id.btnEnterCaptcha).setOnClickListener(this);
        mView.findViewById(R.id.btnTryAgain).setOnClickListener(this);
        mView.findViewById(R.id.btnSetup).setOnClickListener(this);

        // Fills in the email from the anti-theft settings (registry slot 2) only while the field
        // is empty.
        if (mTextWebPortalEmail.getText().length() == 0) {
            AntiTheftSettings2 atSettings = (AntiTheftSettings2) SettingsRegistry.getInstance()
                    .getSettings(2);

            mTextWebPortalEmail.setEditText(atSettings.getEmail());
        }

        // Run first so the form stays visible even when the index matches no case in
        // showCurrentMode, such as 2 or 3.
        showOnlyView(R.id.contentView);
        showCurrentMode();

        return mView;
    }

    @Override
    public void onClick(View v) {

        // Without a network every click switches to mode 300. Only btnSetup carries on, to open
        // the wireless settings.
        if (!KMSApplication.isNetworkConnected()) {
            setCurrentMode(300);
            if (v.getId() != R.id.btnSetup) {
                return;
            }
        }

        switch (v.getId()) {
        case R.id.btnNext:
            // The task comes from the fragment's index, not from mCurrentMode: index 1 registers a
            // new account and any other index signs in.
            WebRegistrationThread.Task daTask = ((WizardPageFragment) fragment).getIndex() == 1 ? Task.REGISTER_NEW
                    : Task.SIGN_IN;

            TextTriple textsForKly = new TextTriple(mTextWebPortalEmail.getText(),
                    toBase64Utf8(mTextWebPassword.getText()), mTextDeviceName.getText());

            WebRegistrationThread.startTask(daTask, textsForKly, mHandler);

            // Progress shows until the thread answers through mHandler.
            setCurrentMode(100);
            break;
        case R.id.wizardForgotPassword:
            openPortal();
            break;
        case R.id.btnBack:
            previous();
            break;
        case R.id.btnEnterCaptcha:
            String enteredCaptcha = mTextWizardCaptchaText.getText();
            WebRegistrationThread.getInstance().submitCaptcha(enteredCaptcha);
            break;
        case R.id.btnTryAgain:
            refreshMode();
            break;
        case R.id.btnSetup:
            openWirelessSettings();
            break;
        }

        // A control tagged with the email field's id toggles the form: index 1 becomes 0, anything
        // else becomes 1. The index is stored on the fragment because refreshMode and Next read it
        // there.
        if (v.getTag() instanceof Integer) {
            switch ((Integer) v.getTag()) {
            case R.id.textWebPortalEmail:
                int viewIndex = ((WizardPageFragment) fragment).getIndex() == 1 ? 0 : 1;

                ((WizardPageFragment) fragment).setIndex(viewIndex);
                setCurrentMode(viewIndex);
                break;
            }
        }
    }

    private void openPortal() {
        // Any running registration is cancelled before the browser opens.
        WebRegistrationThread.cancel();

        String forgotPwdUrl = PortalClient.getRepassUrl();
        AppUtils.openUrl(context, Uri.parse(forgotPwdUrl));
    }

    private void openWirelessSettings() {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        // Request code 1 is what onActivityResult2 checks for.
        fragment.getActivity().startActivityForResult(intent, 1);
    }

    /**
     * Returns to the form that matches the fragment's index. After an error this leaves the
     * progress or captcha view.
     */
    private void refreshMode() {
        setCurrentMode(((WizardPageFragment) fragment).getIndex());
    }

    private String mErrorMessage;

    private void showCaptcha(Bitmap img) {
        int w;
        int h;
        ImageView wizardCaptcha = (ImageView) mView.findViewById(R.id.wizardCaptcha);

        w = img.getWidth();
        h = img.getHeight();

        // Only images narrower than mCaptchaMaxWidth are scaled up, keeping their aspect ratio.
        // For example, with a maximum of 400 px a 100×40 image gets scale 4 and a 400×160 slot. A
        // zero width skips the division.
        if (img.getWidth() > 0 && img.getWidth() < mCaptchaMaxWidth) {
            ViewGroup.LayoutParams lp = wizardCaptcha.getLayoutParams();

            float scale = mCaptchaMaxWidth / ((float) w);

            lp.width = mCaptchaMaxWidth;
            lp.height = (int) (scale * h);
        }

        wizardCaptcha.setImageBitmap(img);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 1 general error dialog, 2/3/5 email error, 4 captcha bitmap, 6 no
        // network, 7 password error, 8 captcha text error, 9 success. In every error case msg.obj
        // is an HTML string.
        switch (msg.what) {
        case 1:
            refreshMode();
            // The form comes back before the error is shown, so the error lands on visible fields.
            mErrorMessage = (String) msg.obj;
            showErrorDialog(100);

            break;

        case 2:
            refreshMode();
            // Codes 2 and 5 pass this page to setError, while 3 passes null.
            mTextWebPortalEmail.setError(Html.fromHtml((String) msg.obj), this);
            break;
        case 3:
            refreshMode();
            mTextWebPortalEmail.setError(Html.fromHtml((String) msg.obj), null);
            break;
        case 4: {
            setCurrentMode(200);
            Bitmap img = (Bitmap) msg.obj;
            showCaptcha(img);
            break;
        }
        case 5:
            refreshMode();
            mTextWebPortalEmail.setError(Html.fromHtml((String) msg.obj), this);
            break;
        case 6:
            setCurrentMode(300);
            break;
        case 7:
            refreshMode();
            mTextWebPassword.setError(Html.fromHtml((String) msg.obj), null);
            break;
        case 8:
            setCurrentMode(200);
            // A captcha error keeps the captcha view instead of returning to the form.
            mTextWizardCaptchaText.setError(Html.fromHtml((String) msg.obj), null);
            break;
        case 9:
            next();
            break;
        }
        // Returns true for every code, unknown ones included, so each message counts as handled.
        return true;
    }

    /**
     * Encodes the UTF-8 bytes of the text as Base64. If UTF-8 is unsupported the method returns
     * null, and the task receives null as the password.
     */
    private static String toBase64Utf8(String input) {
        try {
            byte[] buf = input.getBytes("UTF-8");
            return SdkUtils.encodeBase64jni(buf, buf.length);
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Returns to the form only after a successful return from wireless settings with the
        // network now up. Otherwise the no-network view stays.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK
                && KMSApplication.isNetworkConnected()) {
            refreshMode();
        }

    }
}
