/*
 * Reopens the item editor from the already-exists screen with the extras this screen was started
 * with. These include the phoneNumber and text extras that SaveItemClickListener adds, so the
 * editor sees the values the user entered. It then finishes this screen, so pressing back does not
 * return to it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.evvania.antispam.gui.AntiSpamItemAlreadyExistsActivity;
import com.evvania.antispam.gui.AntiSpamListItemActivity;

public final class OpenListItemListener implements android.view.View.OnClickListener {
	private AntiSpamItemAlreadyExistsActivity activity;
	
	public OpenListItemListener(AntiSpamItemAlreadyExistsActivity antispamitemalreadyexistsactivity) {
        super();
        activity = antispamitemalreadyexistsactivity;
    }
	
	@Override
	public void onClick(View view) {
        Intent intent = new Intent(activity, AntiSpamListItemActivity.class);
        intent.putExtras(activity.getIntent().getExtras());
        activity.startActivity(intent);
        activity.finish();
    }
}
