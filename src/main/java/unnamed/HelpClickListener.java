/*
 * Opens the help activity with a raw help resource chosen by list type. Type 1 gets the black-list
 * page, and every other type gets the white-list page.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorrarex.kts.R;
import com.evvania.antispam.gui.AntiSpamListActivity;
import com.evvania.gui.KMSHelpActivity;

public final class HelpClickListener implements android.view.View.OnClickListener {
	private AntiSpamListActivity activity;
	
	public HelpClickListener(AntiSpamListActivity antispamlistactivity) {
        super();
        activity = antispamlistactivity;
    }
	
	@Override
	public void onClick(View view) {
        Intent intent = new Intent(activity, KMSHelpActivity.class);
        // The resource id travels in the "com.evvania.gui.helpid" extra, which the help activity
        // reads.
        if(AntiSpamListActivity.getListType(activity) == 1)
            intent.putExtra("com.evvania.gui.helpid", R.raw.kms_asblacklist);
        else
            intent.putExtra("com.evvania.gui.helpid", R.raw.kms_aswhitelist);
        activity.startActivity(intent);
    }
}
