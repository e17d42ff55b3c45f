/*
 * Closes the renewal form with RESULT_CANCELED, so the caller gets the same canceled result as
 * when no ticket is found.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public final class RenewalCancelListener implements View.OnClickListener {
	private RenewalValidationFormActivity activity;
	
	public RenewalCancelListener(RenewalValidationFormActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}
}
