/*
 * Shows or hides the current-activation-code row of EnterCodeActivity as the checkbox is checked
 * or cleared.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.dorrarex.kts.R;
import com.evvania.activation.gui.EnterCodeActivity;

public final class CurrentCodeToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	private EnterCodeActivity activity;
	
	public CurrentCodeToggleListener(EnterCodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		View currentActivationCodeLayout = activity.findViewById(R.id.currentActivationCodeLayout);
		if (isChecked)
			currentActivationCodeLayout.setVisibility(View.VISIBLE);
		else {
			// GONE rather than INVISIBLE, so the hidden row takes no layout space.
			currentActivationCodeLayout.setVisibility(View.GONE);
		}
	}
}
