package unnamed;

import android.app.Activity;
import android.view.View;

import com.dorrarex.kts.R;

/**
 * Changes the background of another view to a focus or no-focus drawable as focus moves.
 */
final class FocusBackgroundListener implements View.OnFocusChangeListener {

	private View targetView;
	private Activity activity;

	FocusBackgroundListener(View view, Activity act) {
		this.targetView = view;
		this.activity = act;
	}

	@Override
	public final void onFocusChange(View view, boolean selected) {
		if (selected) {
			this.targetView.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.f_right_focus));
			return;
		}
		this.targetView.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.f_right_nofocus));
	}
	
}
