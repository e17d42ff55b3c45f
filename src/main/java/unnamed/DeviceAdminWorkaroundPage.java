/*
 * Wizard step whose continue button works in one of two ways, chosen by
 * DeviceAdminChecker.resetPasswordWithoutRequirement. refreshButtons runs when the view is created
 * and on every show, and stores the choice as a Boolean tag on the continue button. When the check
 * returns false, the page shows the reset button and continue simply advances. When it returns
 * true, the reset button is hidden, and continue opens the system lock-type chooser and shows a
 * toast. The reset button clears the password and advances.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarex.kts.R;

public final class DeviceAdminWorkaroundPage extends WizardPage implements View.OnClickListener{
    /**
     * Set by createView; refreshButtons and onShow read it, so createView must run first.
     */
    private View view;

    public DeviceAdminWorkaroundPage(LayoutInflater layoutInflater, Fragment paramFragment) {
        super(layoutInflater, paramFragment);
    }

    @Override
    public final Dialog createDialog(int paramInt) {
        return null;
    }

    @Override
    public final void onClick(View paramView) {
        Button button;
        // Button ids tell apart the two buttons that share this handler; any other view is
        // ignored.
        switch (paramView.getId()) {
            default:
                break;
            case R.id.continue_button:
                // The tag is set by refreshButtons before the listener is attached, so it is never
                // null here; true means advance.
                if ((Boolean) paramView.getTag()) {
                    button = (Button) paramView;
                    button.setEnabled(false);
                    next();
                } else {
                    Intent localIntent = new Intent("android.intent.action.VIEW");
                    // Opens the system Settings screen for choosing a lock type while the page
                    // stays where it is; a later onShow checks again.
                    localIntent.setClassName("com.android.settings", "com.android.settings.ChooseLockGeneric");
                    fragment.getActivity().startActivity(localIntent);
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(this.context, this.context.getString(R.string.str_wizard_device_admin_workaround_continue_toast), 1).show();
                }
                break;
            // Disabled so the password is cleared once, then the wizard advances; reset_button
            // gets this listener only from showWorkaround.
            case R.id.reset_button:
                button = (Button) paramView;
                button.setEnabled(false);
                DeviceAdminChecker.clearPassword(this.context);
                next();
        }

    }

    @Override
    public final void onShow() {
        // Refreshed before the base hook, so a lock change made in Settings meanwhile switches the
        // button's behaviour.
        refreshButtons();
        super.onShow();
    }

    private void refreshButtons() {
            Button continueButton = (Button) this.view.findViewById(R.id.continue_button);
            // False shows the workaround and sets the tag to true; true hides reset, shows the
            // pin1 icon and sets the tag to false.
            if (!DeviceAdminChecker.resetPasswordWithoutRequirement(this.context)) {
                showWorkaround();
                continueButton.setTag(true);
            } else {
                this.view.findViewById(R.id.reset_button).setVisibility(View.GONE);
                continueButton.setTag(false);
                ((TextView)this.view.findViewById(R.id.textView1))
                        .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pin1, 0, 0);
            }
    }

    private void showWorkaround() {
            // Does nothing until createView has set view.
            if (this.view != null) {
                ((TextView) this.view.findViewById(R.id.textView2))
                        .setText(R.string.str_wizard_device_admin_workaround_info2);
                View resetButton = this.view.findViewById(R.id.reset_button);
                ((TextView) this.view.findViewById(R.id.textView1))
                        .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pin2, 0, 0);
                resetButton.setVisibility(View.VISIBLE);
                // The listener is attached only here, so the reset button reacts only after the
                // workaround has been shown.
                resetButton.setOnClickListener(this);
            }
    }

    @Override
    public final View createView(int paramInt) {
        // Same screen-configuration split as the other wizard pages: 0 and 1 versus 2 and 3;
        // anything else throws.
        switch (paramInt) {
            default:
                throw new RuntimeException("Unsupported screen configuration");
            case 0:
            case 1:
                this.view = this.inflater.inflate(R.layout.wizard_device_admin_workaround_kts, null);
                break;
            case 2:
            case 3:
                this.view = this.inflater.inflate(R.layout.wizard_device_admin_workaround_kms, null);
                break;
        }
        Button localButton = (Button) this.view.findViewById(R.id.continue_button);
        // Runs before the listener is set, so the tag exists before any click.
        refreshButtons();
        localButton.setOnClickListener(this);
        return this.view;

    }

    @Override
    public final boolean canGoBack() {
        return false;
    }
}
