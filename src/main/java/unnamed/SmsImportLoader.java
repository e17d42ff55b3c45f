package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.dorrarex.kts.R;
import com.evvania.antispam.gui.ImportSMSNumberActivity;

/**
 * Loads inbox SMS into the import list in the background, then refreshes the UI.
 */
public final class SmsImportLoader implements Runnable {
    final ImportSMSNumberActivity activity;

    public SmsImportLoader(ImportSMSNumberActivity importSMSNumberActivity) {
        this.activity = importSMSNumberActivity;
    }

    @Override
    public final void run() {
        ContentResolver cr = this.activity.getContentResolver();

        Cursor cursor=null;
        try {
            // Query failures are swallowed; cursor stays null and only the refresh runs.
            cursor = cr.query(AppUtils.inboxUri, new String[]{"address", "body", "date"}, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            try {
                boolean flag = cursor.moveToFirst();
                if (flag) {
                    do {
                        String address = cursor.getString(0);
                        String body = cursor.getString(1);
                        long date = cursor.getLong(2);
                        SmsEntry smsentry;

                        String as = ContactsHelper.getInstance().getContactNameByNumber(this.activity, address);
                        // A known contact is shown by name with its address kept; otherwise the
                        // address is shown and the stored number is empty.
                        if (!as.equals(""))
                            smsentry = new SmsEntry(2, R.drawable.import_sms_icon,
                                R.drawable.import_sms_icon, as,
                                body, address, date);

                        else
                            smsentry = new SmsEntry(2, R.drawable.import_sms_icon,
                                R.drawable.import_sms_icon, address, body, "", date);

                        // Equal entries are added only once.
                        if (!ImportSMSNumberActivity.getItemVector(this.activity).contains(
                                smsentry))
                            ImportSMSNumberActivity.getItemVector(this.activity).add(
                                smsentry);

                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        activity.runOnUiThread(new SmsImportUpdater(this));
    }
}
