package com.evvania.gui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.kmsshared.KMSApplication;

import unnamed.AppUtils;
import unnamed.CodeEntryHelper;
import unnamed.DialogBuilder;
import unnamed.EnterCodeDialogListener;
import unnamed.EnterCodeUpdateTask;
import unnamed.GeneralSettings;
import unnamed.SettingsRegistry;
import unnamed.StringUtils;
import unnamed.WizardSettings;

/**
 * The launcher and password gate. Until the first-run wizard is completed it only starts the
 * wizard. Otherwise it asks for the app password (mode 3) and, when it is right, opens the next
 * screen (extra com.evvania.gui.next_activity, KMSMain by default; a wizard step or type when
 * com.dorrarex.kts.gui.wizardstepid / wizardtypeid are given), or just closes when
 * com.evvania.gui.entercodenonext is set. A wrong password is refused with the bad-code message.
 * Other modes (extra com.evvania.gui.entercodemode, the stages of CodeEntryHelper): 1/2 set a
 * code and repeat it, 4/5/6 change it (current, new, repeat), 7 the recovery code, after which
 * 9 shows the current password to enter; while a password is set, a start in a stage other than
 * 3, 4 or 7 begins at 4. With com.evvania.gui.codeexpiration the password is not
 * asked again while the last unlock has not expired (the auto-lock timeout).
 */
public class KMSEnterCodeActivity extends KMSBaseActivity implements View.OnClickListener {

    private static final int DIALOG_CONFIRM_CODE = 1;
    private static final int MENU_RECOVERY = 1;

    private int screen;
    private String firstCode;
    private boolean noNext;
    private boolean unblockUninstall;
    private KMSApplication app;
    private EditText codeText;

    public static int getScreen(KMSEnterCodeActivity activity) {
        return activity.screen;
    }

    public static void setScreen(KMSEnterCodeActivity activity, int screen) {
        activity.screen = screen;
    }

    /** Shows the prompt, buttons and caption of the current stage. */
    public static void updateScreen(KMSEnterCodeActivity activity) {
        CodeEntryHelper.updateCodeScreen(activity, activity.screen, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (KMSApplication) getApplication();

        if (!((WizardSettings) SettingsRegistry.getInstance().getSettings(10)).isWizardCompleted()) {
            startActivity(new Intent(this, WizardActivity.class));
            finish();
            return;
        }

        Intent intent = getIntent();
        screen = intent.getIntExtra("com.evvania.gui.entercodemode", 3);
        noNext = intent.getBooleanExtra("com.evvania.gui.entercodenonext", false);
        unblockUninstall = intent.getBooleanExtra("com.evvania.gui.unblockuninstall", false);
        boolean codeExpiration = intent.getBooleanExtra("com.evvania.gui.codeexpiration", false);

        boolean noPassword = StringUtils.isBlank(getSettings().getPasswordHash());
        if (screen == 3 && (noPassword
                || (codeExpiration && app.isTimeoutArmed() && !app.isTimeoutExpired()))) {
            // Nothing to ask: no password is set, or the last unlock is still valid.
            onCodeAccepted();
            return;
        }
        if (screen == 4 && noPassword) {
            // Changing a code that was never set starts at the new code.
            screen = 5;
        } else if (!noPassword && screen != 3 && screen != 4 && screen != 7) {
            // Setting a code, or showing it, while one is set starts by asking for it.
            screen = 4;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView());
        codeText = (EditText) findViewById(R.id.CodeText);
        CodeEntryHelper.setKeypadListener(this, this);
        CodeEntryHelper.setupCodeFocus(this);
        CodeEntryHelper.updateCodeScreen(this, screen, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (codeText != null) {
            getWindow().getDecorView().post(new EnterCodeUpdateTask(this));
        }
    }

    /** The gate is no screen of the app's own for the auto-lock, or it would lock itself. */
    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    protected int getHelpId() {
        return 0;
    }

    private static GeneralSettings getSettings() {
        return (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ButtonEnter) {
            onEnter(codeText.getText().toString());
        } else if (id == R.id.EraseBtn) {
            int length = codeText.getText().length();
            if (length > 0) {
                codeText.getText().delete(length - 1, length);
            }
        } else if (id == R.id.ButtonMenu) {
            openOptionsMenu();
        } else {
            // The digit keys carry their digit as text.
            codeText.append(((Button) view).getText());
        }
    }

    private void onEnter(String code) {
        switch (screen) {
            case 3:
            case 9:
                if (AppUtils.checkPassword(code)) {
                    onCodeAccepted();
                } else {
                    CodeEntryHelper.showBadCodeError(this);
                }
                break;
            case 4:
                if (AppUtils.checkPassword(code)) {
                    screen = 5;
                    CodeEntryHelper.updateCodeScreen(this, screen, true);
                } else {
                    CodeEntryHelper.showBadCodeError(this);
                }
                break;
            case 1:
            case 5:
                // At least 4 characters, as the prompt says; the code is shown to be confirmed.
                if (code.length() < 4) {
                    CodeEntryHelper.showBadCodeError(this);
                } else {
                    firstCode = code;
                    removeDialog(DIALOG_CONFIRM_CODE);
                    showDialog(DIALOG_CONFIRM_CODE);
                }
                break;
            case 2:
            case 6:
                if (code.equals(firstCode) && AppUtils.savePassword(code)) {
                    if (screen == 2) {
                        onCodeAccepted();
                    } else {
                        app.armTimeout();
                        finish();
                    }
                } else {
                    // A repeat that differs starts the new code again.
                    screen--;
                    firstCode = null;
                    CodeEntryHelper.updateCodeScreen(this, screen, true);
                    CodeEntryHelper.showBadCodeError(this);
                }
                break;
            case 7:
                if (AppUtils.isValidRecoveryCode(code)) {
                    // A recovery code works once; the current password is shown to be entered.
                    KMSApplication.regenerateRecoveryCode();
                    getSettings().save();
                    screen = 9;
                    CodeEntryHelper.updateCodeScreen(this, screen, true);
                } else {
                    codeText.setText("");
                    Toast.makeText(this, R.string.str_recovery_code_incorrect, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /** The right password: the lock is armed again and the next screen opens. */
    private void onCodeAccepted() {
        if (!StringUtils.isBlank(getSettings().getPasswordHash())) {
            app.armTimeout();
        }
        if (unblockUninstall) {
            KMSApplication.setSdkFlag(true);
        }
        if (!noNext) {
            startActivity(createNextIntent());
        }
        finish();
    }

    private Intent createNextIntent() {
        Intent in = getIntent();
        Intent next;
        int wizardStep = in.getIntExtra("com.dorrarex.kts.gui.wizardstepid", -1);
        int wizardType = in.getIntExtra("com.dorrarex.kts.gui.wizardtypeid", -1);
        if (wizardStep != -1 || wizardType != -1) {
            next = new Intent(this, WizardActivity.class);
            if (wizardStep != -1) {
                next.putExtra("com.kspersky.kts.gui.wizard.stepnumber", wizardStep);
            }
            if (wizardType != -1) {
                next.putExtra("com_evvania_wizard_type", wizardType);
            }
            next.putExtra("com_evvania_extra_info", in.getSerializableExtra("com_evvania_extra_info"));
        } else {
            Class nextClass = (Class) in.getSerializableExtra("com.evvania.gui.next_activity");
            next = new Intent(this, nextClass != null ? nextClass : KMSMain.class);
            if (in.getExtras() != null) {
                next.putExtras(in.getExtras());
            }
            if (in.hasExtra("com.dorrarex.kts.gui.settingspanelid")) {
                next.putExtra("com.dorrarex.kts.gui.settings.number",
                        in.getIntExtra("com.dorrarex.kts.gui.settingspanelid", 0));
            }
        }
        return next;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_CONFIRM_CODE: {
                // The new code is shown once more: Next goes on to repeating it, Cancel types it
                // again.
                EnterCodeDialogListener listener = new EnterCodeDialogListener(this);
                dialog = new DialogBuilder(this)
                        .setTitle(screen == 1 ? R.string.str_enter_code_set_code : R.string.str_change_code_enter_new_code)
                        .setMessageText(firstCode)
                        .setPositiveButton(R.string.str_enter_code_next, listener)
                        .setNegativeButton(R.string.str_wizard_cancel_dialog_btn_cancel, listener)
                        .create();
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /** The keypad's menu key offers the recovery code while the password is asked. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_RECOVERY, 0, R.string.str_change_code_enter_recovery_code);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(MENU_RECOVERY);
        if (item != null) {
            item.setVisible((screen == 3 || screen == 4) && !StringUtils.isBlank(getSettings().getRecoveryCode()));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_RECOVERY) {
            screen = 7;
            CodeEntryHelper.updateCodeScreen(this, screen, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The screen's views, with the ids that CodeEntryHelper looks up: logo and caption, prompt and
     * info texts, the current password row, the code field, the keypad and the enter button.
     */
    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16, 16, 16, 16);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout logoLayout = new LinearLayout(this);
        logoLayout.setId(R.id.LogoLayout);
        logoLayout.setGravity(Gravity.CENTER);
        TextView logo = createText(R.string.app_name, 22);
        logo.setId(R.id.ShadowLogo);
        logoLayout.addView(logo);
        root.addView(logoLayout);

        TextView caption = createText(R.string.app_name, 20);
        caption.setId(R.id.ViewCaption);
        root.addView(caption);
        View shadow = new View(this);
        shadow.setId(R.id.ShadowLayout);
        shadow.setBackgroundColor(0xFF808080);
        root.addView(shadow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));

        TextView prompt = createText(R.string.str_enter_code, 18);
        prompt.setId(R.id.TextEnterCode);
        root.addView(prompt);
        TextView info = createText(R.string.str_enter_code_set_code, 14);
        info.setId(R.id.TextEnterCodeInfo);
        root.addView(info);

        LinearLayout currentLayout = new LinearLayout(this);
        currentLayout.setId(R.id.showCurrentPasswordLayout);
        currentLayout.setGravity(Gravity.CENTER);
        TextView current = createText(0, 18);
        current.setId(R.id.currentPassword);
        currentLayout.addView(current);
        root.addView(currentLayout);

        LinearLayout codeLayout = new LinearLayout(this);
        codeLayout.setId(R.id.LinearLayout02);
        codeLayout.setPadding(4, 4, 4, 4);
        EditText code = new EditText(this);
        code.setId(R.id.CodeText);
        code.setSingleLine();
        code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        codeLayout.addView(code, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(codeLayout);

        int[][] keys = {
                {R.id.Button01, R.id.Button02, R.id.Button03},
                {R.id.Button04, R.id.Button05, R.id.Button06},
                {R.id.Button07, R.id.Button08, R.id.Button09},
                {R.id.ButtonMenu, R.id.Button00, R.id.EraseBtn}};
        String[][] digits = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {null, "0", null}};
        for (int row = 0; row < keys.length; row++) {
            LinearLayout rowLayout = new LinearLayout(this);
            for (int col = 0; col < 3; col++) {
                View key;
                if (digits[row][col] != null) {
                    Button button = new Button(this);
                    button.setText(digits[row][col]);
                    key = button;
                } else {
                    ImageButton button = new ImageButton(this);
                    button.setImageResource(keys[row][col] == R.id.EraseBtn
                            ? android.R.drawable.ic_input_delete : android.R.drawable.ic_menu_more);
                    key = button;
                }
                key.setId(keys[row][col]);
                rowLayout.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(rowLayout);
        }

        Button enter = new Button(this);
        enter.setId(R.id.ButtonEnter);
        enter.setText(R.string.str_enter_code_enter);
        root.addView(enter);
        return root;
    }

    private TextView createText(int textId, int size) {
        TextView text = new TextView(this);
        if (textId != 0) {
            text.setText(textId);
        }
        text.setTextSize(size);
        text.setTextColor(0xFF303030);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 8, 0, 8);
        return text;
    }
}
