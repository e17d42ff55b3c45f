/*
 * Wizard step that asks for device administrator rights. createView inflates one of two layouts,
 * puts the continue button's label in bold into the info text and listens for clicks. A click
 * disables the button. If admin rights are already active, it reports request 0 at once; otherwise
 * it calls DeviceAdminChecker.requestAdminActivation with request code 0. onActivityResult2 then
 * moves to the next step if rights are active, and otherwise enables the button again so the user
 * can retry.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;

public final class DeviceAdminPage extends WizardPage implements View.OnClickListener {

    /**
     * Static, so it holds the button from the most recently created view of any instance of this
     * page.
     */
    private static Button continueButton;

    public DeviceAdminPage(LayoutInflater layoutInflater, Fragment paramFragment) {
        super(layoutInflater, paramFragment);
    }

    @Override
    public final Dialog createDialog(int paramInt) {
        return null;
    }

    @Override
    public final View createView(int paramInt) {
        View localView = null;
        // Screen configurations 0 and 1 use one layout and 2 and 3 use the other; any other value
        // throws.
        switch (paramInt) {
        default:
            throw new RuntimeException("Unsupported screen configuration");
        case 0:
        case 1:
            localView = inflater.inflate(R.layout.wizard_device_admin_kts, null);
            break;
        case 2:
        case 3:
            localView = inflater.inflate(R.layout.wizard_device_admin_kms, null);
            break;
        }

    continueButton = (Button)localView.findViewById(R.id.continue_button);
    TextView localTextView = (TextView)localView.findViewById(R.id.TextInfo);
    // The label is wrapped in bold tags and read back through Html.fromHtml; the resource string
    // needs a format slot for the label to appear.
    String buttonText = "<b>" + continueButton.getText() + "</b>";
    localTextView.setText(Html.fromHtml(String.format(this.context.getString(R.string.str_big_res_wizard_device_admin_text_info), buttonText)));
    continueButton.setOnClickListener(this);
    return localView;

    }

    @Override
    public final void onActivityResult2(int paramInt1, int paramInt2, Intent intent) {
        // Only request code 0 is handled here; other codes are ignored and not passed on to
        // WizardPage.
        switch (paramInt1) {
            default:
                break;
            case 0:
                if (DeviceAdminChecker.isAdminActive(context)) {
                    next();
                } else
                    continueButton.setEnabled(true);
                break;
        }

    }

    @Override
    public final boolean canGoBack() {
        // Overrides WizardPage's default of true.
        return false;
    }

    @Override
    public final void onClick(View paramView) {
        // Disabled before the check so repeated taps do nothing; it is enabled again only when
        // activation turns out to be inactive.
        continueButton.setEnabled(false);
        // When rights are already active, the click goes through the same result path as a
        // finished request, which advances.
        if (DeviceAdminChecker.isAdminActive(this.context))
            onActivityResult2(0, 0, null);
        else
            DeviceAdminChecker.requestAdminActivation(fragment.getActivity(), 0);

    }
}
