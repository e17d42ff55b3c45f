package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.controls.BoundedLinearLayout;
import com.dorrarex.kts.gui.wizard.WizardScrollView;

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
        BoundedLinearLayout root = new BoundedLinearLayout(context, null);
        root.setOrientation(LinearLayout.VERTICAL);

        // WizardPageFragment puts its scroll arrows around scrollView1, a direct child of the root.
        WizardScrollView scrollView = new WizardScrollView(context);
        scrollView.setId(R.id.scrollView1);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(12, 12, 12, 12);

        TextView title = new TextView(context);
        title.setText(R.string.settings_detail_free_av_info_title);
        title.setTextSize(22);
        content.addView(title);
        TextView info = new TextView(context);
        info.setText(context.getString(R.string.settings_detail_free_av_info_info) + "\n\n"
                + context.getString(R.string.settings_detail_free_av_info_second_text));
        info.setPadding(0, 6, 0, 0);
        content.addView(info);
        scrollView.addView(content);

        Button continueButton = new Button(context);
        continueButton.setText(R.string.str_intro_screen_continue_btn);
        continueButton.setOnClickListener(this);

        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
        root.addView(continueButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().finish();
    }
}
