/*
 * Submits the first form in the renewal web view by running script that calls the form's onsubmit
 * handler and submits only if it returns true.
 */
package unnamed;

import android.view.View;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public final class RenewalSubmitListener implements View.OnClickListener {
	private RenewalValidationFormActivity activity;
	
	public RenewalSubmitListener(RenewalValidationFormActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		RenewalValidationFormActivity.getWebView(activity).loadUrl("javascript:if (document.forms[0].onsubmit()){document.forms[0].submit();}");
	}
}
