package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import com.dorrarex.kts.R;
import com.evvania.antispam.gui.CallListActivity;

/**
 * Loads the call log, newest first, into the activity's item list in the background, then
 * refreshes the UI.
 */
public final class CallLogLoader
  implements Runnable
{
  final CallListActivity activity;

  public CallLogLoader(CallListActivity callListActivity)
  {
    this.activity = callListActivity;
  }

  @Override
  public final void run()
  {
    ContentResolver contentResolver = this.activity.getContentResolver();

    // Column indexes used below follow this projection: 1 is name, 4 is date, 5 is type and 8 is
    // number.
    Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, 
      new String[] { "_id", "name", "numberlabel", "numbertype", "date", "type", "duration", "new", "number" }, null, null, "date DESC");
    if (cursor != null) {
        try {
            boolean flag = cursor.moveToFirst();
            if (flag) {
                do {
                    String s = cursor.getString(1);
                    int i;
                    String s1;

                    // 2: entry has a contact name, 1: number only
                    if(s != null && s.length() > 0)

                        i = 2;
                    else
                        i = 1;
                    int j = R.drawable.call_log_in;
                    int k = cursor.getInt(5);
                    // Type 2 shows the outgoing icon and 3 the missed icon; all other types keep
                    // the incoming icon.
                    switch (k) {
                        default:

                            break;
                        case 2:
                            j = R.drawable.call_log_out;
                            break;
                        case 3:
                            j = R.drawable.call_log_missed;
                            break;
                    }
                    long l = cursor.getLong(4);
                    s1 = cursor.getString(8);
                    // Negative numbers are shown as a private number with the fixed key "-2", so
                    // all of them merge into one entry through contains.
                    if (AppUtils.isNegativeInteger(s1))
                    {
                        s = this.activity.getString(R.string.str_antispam_private_number);
                        ContactRecord contactrecord = new ContactRecord(1, j, j, s, "-2", l);
                        // contains prevents duplicate entries when equal records repeat.
                        if (!CallListActivity.getItemVector(this.activity).contains(contactrecord))
                            CallListActivity.getItemVector(this.activity).add(contactrecord);
                    } else {
                        // Without a contact name, the number is used as the display text.
                        if (i != 2)
                            s =s1;
                        ContactRecord contactrecord = new ContactRecord(i, j, j, s, s1, l);
                        if (!CallListActivity.getItemVector(this.activity).contains(contactrecord))
                            CallListActivity.getItemVector(this.activity).add(contactrecord);
                    }

                } while (cursor.moveToNext());
            }

        }
        finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
    }

    // The UI refresh is posted even when the query returned null.
    this.activity.runOnUiThread(new CallLogUpdater(this));
  }
}
