package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvania.gui.KMSHelpActivity;

/**
 * Opens KMSHelpActivity and passes helpId in the "com.evvania.gui.helpid" extra.
 */
final class HelpClickListener2 implements View.OnClickListener {

	private Activity activity;
	private int helpId;

	HelpClickListener2(Activity activity, int helpId) {
		this.activity = activity;
		this.helpId = helpId;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, KMSHelpActivity.class);
		intent.putExtra("com.evvania.gui.helpid", this.helpId);
		this.activity.startActivity(intent);
	}

}
