/*
 * Base class of wizard steps. It keeps the inflater, its context, the hosting fragment and the
 * application object. Subclasses build their view in createView, either by inflating a layout or
 * by using createContent and createFrame. Navigation calls go to the WizardFragment registered
 * under the titles id. Dialogs shown by showErrorDialog are tracked by id until showInfoDialog
 * removes them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.controls.BoundedLinearLayout;
import com.dorrarex.kts.gui.wizard.WizardFragment;
import com.dorrarex.kts.gui.wizard.WizardScrollView;
import com.evvania.kmsshared.KMSApplication;

import java.util.HashMap;

public abstract class WizardPage implements DialogFactory {
    /**
     * Shown DialogFragments, keyed by boxed Integer id.
     */
    private HashMap dialogs = new HashMap();
    protected Context context;
    protected LayoutInflater inflater;
    protected KMSApplication app;
    protected Fragment fragment;

    /**
     * The fragment must already be attached, since its getActivity supplies the application object
     * here.
     */
    public WizardPage(LayoutInflater inflater, Fragment fragment) {
        this.inflater = inflater;
        this.context = inflater.getContext();
        this.fragment = fragment;
        android.app.Activity activity = this.fragment.getActivity();
        this.app = (KMSApplication) activity.getApplication();

    }

    public abstract View createView(int screen);

    /** The padded content column of a page built in code, with its title. */
    protected final LinearLayout createContent(int titleId) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, so this is 12 px on each side regardless of screen density.
        content.setPadding(12, 12, 12, 12);
        TextView title = new TextView(context);
        title.setText(titleId);
        // The one-argument setTextSize uses scaled pixels.
        title.setTextSize(22);
        content.addView(title);
        return content;
    }

    /** A page built in code: the content in scrollView1, the button below it. */
    protected final View createFrame(LinearLayout content, Button button) {
        BoundedLinearLayout root = new BoundedLinearLayout(context, null);
        root.setOrientation(LinearLayout.VERTICAL);
        // WizardPageFragment puts its scroll arrows around scrollView1, a direct child of the root.
        WizardScrollView scrollView = new WizardScrollView(context);
        scrollView.setId(R.id.scrollView1);
        scrollView.addView(content);
        // A height of 0 with weight 1 lets the scroll view take the space left over after the
        // button.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    public void onShow() {

    }

    public void onHide() {

    }

    /**
     * For example, id 3 uses the tag "dialog3"; an existing fragment with that tag prevents a
     * second copy.
     */
    public final void showErrorDialog(int id) {
        DialogFragment dialog;
        String sDialogName = "dialog" + id;
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if(fragmentManager.findFragmentByTag(sDialogName) == null){
            dialog = ProtectionDialogFragment.newInstance(this, id);
            try {
                dialog.show(this.fragment.getFragmentManager(), sDialogName);
                // Recorded only when show succeeds; an exception leaves nothing recorded.
                this.dialogs.put(id, dialog);
                return;
            } catch (Exception ignored) {
                return;
            }
        }
    }

    /**
     * Removes the dialog recorded under id: a dialog that is still added is removed in a
     * transaction, then the entry is dropped. An unknown id or a missing fragment manager does
     * nothing.
     */
    public final void showInfoDialog(int id) {
        DialogFragment dialog = (DialogFragment) this.dialogs.get(id);
        if (dialog != null && fragment.getFragmentManager() != null) {
            if (dialog.isAdded()){
                FragmentTransaction transaction = (FragmentTransaction) fragment.getFragmentManager().beginTransaction();
                transaction.remove(dialog);
                // Allows state loss so the removal does not throw after the activity has saved its
                // state.
                transaction.commitAllowingStateLoss();
            }
            this.dialogs.remove(Integer.valueOf(id));
        }
    }

    /**
     * Looked up on every call; if the fragment is missing, the navigation methods throw
     * NullPointerException.
     */
    private WizardFragment getActivity(){
        return (WizardFragment)fragment.getFragmentManager().findFragmentById(R.id.titles);
    }

    /**
     * Moves to the next step; subclasses call it after finishing their own work.
     */
    public void next() {
        getActivity().advance();
    }

    public final void previous() {
        getActivity().showCurrentStep();
    }

    /**
     * Shows the step with the given index, as FinalPage does with 0.
     */
    public final void goTo(int number) {
        getActivity().showDetailStep(number);
    }

    /**
     * Pages that must not be left by going back return false.
     */
    public boolean canGoBack() {
        return true;
    }

    /**
     * By default, results are passed to the WizardFragment; DeviceAdminPage overrides this to
     * handle request code 0 itself.
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        getActivity().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returning false leaves the touch unconsumed.
     */
    public boolean onTouch(MotionEvent event) {
        return false;
    }
}
