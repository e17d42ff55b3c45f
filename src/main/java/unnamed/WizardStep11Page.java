package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;

/**
 * Information on the free edition (what it does and what only the premium version has), opened as
 * a single wizard step (step number 11) from the main window's free panel, the activation choice
 * and the code screen; Continue closes it.
 */
public final class WizardStep11Page extends WizardPage implements View.OnClickListener {

    public WizardStep11Page(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public final Dialog createDialog(int id) {
        return null;
    }

    @Override
    public final View createView(int screen) {
        LinearLayout content = createContent(R.string.settings_detail_free_av_info_title);
        TextView info = new TextView(context);
        info.setText(context.getString(R.string.settings_detail_free_av_info_info) + "\n\n"
                + context.getString(R.string.settings_detail_free_av_info_second_text));
        info.setPadding(0, 6, 0, 0);
        content.addView(info);

        Button continueButton = new Button(context);
        continueButton.setText(R.string.str_intro_screen_continue_btn);
        continueButton.setOnClickListener(this);
        return createFrame(content, continueButton);
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().finish();
    }
}
