/*
 * Click handler for the license link. Type 8 opens the wizard at step 11 and any other type opens
 * LicenseInfoActivity. Both start from the screen's fragment, using the type captured when the
 * view was bound.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.activation.gui.LicenseInfoActivity;

final class LicenseActionListener implements View.OnClickListener {
  private ActivationChoiceScreen screen;
  private int licenseType;

  LicenseActionListener(ActivationChoiceScreen screen, int licenseType) {
    this.screen = screen;
    this.licenseType = licenseType;
  }

  @Override
  public final void onClick(View v) {
    Intent intent;

    if (this.licenseType == 8) {
      intent = new Intent(this.screen.fragment.getActivity(), WizardActivity.class);
      intent.putExtra("com.kspersky.kts.gui.wizard.stepnumber", 11);
    } else {
      intent = new Intent(this.screen.fragment.getActivity(), LicenseInfoActivity.class);
    }
    
    this.screen.fragment.startActivity(intent);
  }
}
