/*
 * Screen callbacks ActivationHandler2 uses: its activity, coded dialogs, error text and success.
 */
package unnamed;

import android.app.Activity;

public interface ActivationView {
    Activity getActivity();

    void showErrorDialog(int dialogMode);

    void showInfoDialog(int dialogMode);

    void showError(String msg);

    void onActivationSuccess();
}
