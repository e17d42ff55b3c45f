/*
 * A wizard page that asks whether to sign in to an existing web account or create one. The sign
 * button calls goTo(0) and the create button calls goTo(1). The layout is chosen from the page
 * index the same way as on the other wizard pages. When the WizardActivity's extra info is Boolean
 * true, the info text is replaced with the account-expired description.
 */
package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.wizard.WizardActivity;

import java.io.Serializable;

public final class WebSignOrCreateScreen extends WizardPage implements View.OnClickListener {
    public WebSignOrCreateScreen(final LayoutInflater inflater, final Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public Dialog createDialog(int id) {
        // This page has no dialogs, so every id gives null.
        return null;
    }

    @Override
    public View createView(final int index) {
        View v;
        // Indexes 0 and 1 use the kts layout, 2 and 3 the kms layout, and any other index throws.
        switch (index) {
        case 0:
        case 1:
            v = inflater.inflate(R.layout.wizard_web_sign_or_create_kts, null);
            break;
        case 2:
        case 3:
            v = inflater.inflate(R.layout.wizard_web_sign_or_create_kms, null);
            break;
        default:
            throw new RuntimeException("Unsupported screen configuration");
        }

        final View btnSign = v.findViewById(R.id.sign_button);
        final View btnCreate = v.findViewById(R.id.create_button);

        btnSign.setOnClickListener(this);
        btnCreate.setOnClickListener(this);

        Serializable extra = ((WizardActivity) fragment.getActivity()).getExtraInfo();

        // Only a Boolean true changes the text. Null, false or any other type keeps the layout's
        // default.
        if (extra instanceof Boolean && (Boolean) extra) {
            TextView textInfo = ((TextView) v.findViewById(R.id.TextInfo));
            String info = context.getString(R.string.str_at_account_expired_description_in_wizard);

            textInfo.setText(Html.fromHtml(info));
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sign_button:
            goTo(0);
            break;
        case R.id.create_button:
            goTo(1);
            break;
        }
    }

    @Override
    public boolean canGoBack() {
        // Back is disabled, so the user must pick one of the two buttons.
        return false;
    }
}
