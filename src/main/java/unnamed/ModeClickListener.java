/*
 * Chooses where to import from for the item being edited, based on its item type. Type 1 opens the
 * call log, type 2 the SMS import, and type 3 a dialog to pick the source.
 */
package unnamed;

import android.view.View;

import com.evvania.antispam.gui.AntiSpamListItemActivity;

public final class ModeClickListener implements android.view.View.OnClickListener {
	private AntiSpamListItemActivity activity;
	
	public ModeClickListener(AntiSpamListItemActivity antispamlistitemactivity) {
        super();
        activity = antispamlistitemactivity;
    }
	
	@Override
	public void onClick(View view) {
        // Any other item type returns without opening anything.
        switch(AntiSpamListItemActivity.getItemType(activity)) {
		        default:
		            return;
		
		        case 1:
		            AntiSpamListItemActivity.requestOpenCallLog(activity);
		            break;
		        case 2:
		            AntiSpamListItemActivity.requestOpenImportSms(activity);
		            break;
		
		        case 3:
		            AntiSpamListItemActivity.requestImportSourceDialog(activity);
		            break;
        }
    }
}
