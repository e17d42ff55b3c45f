package com.evvania.kmsshared.cellmon;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvania.kmsshared.KMSApplication;

import unnamed.AppUtils;
import unnamed.SmsBackup;

public class SMSEvent extends CellPhoneEvent {
    private long mId;
	public static final int EVENT_NEW_SMS_RECIEVED = 0;
	public static final int EVENT_INBOX_CHANGED = EVENT_NEW_SMS_RECIEVED + 1;
	public static final int EVENT_SENT_CHANGED = EVENT_INBOX_CHANGED + 1;

	public int mEventType;
	/**
	 * Used as the conversation's thread_id. A value of -1 means no conversation is known, so block
	 * skips every provider update and only calls stopMmsPackage.
	 */
	public long mRecordId = -1;
	public long mDate;
	public String mSMSBody;

	public SMSEvent() {
	}

    public SMSEvent(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public String getSMSBody() {
        return mSMSBody;
    }

    public void setSMSBody(String smsBody) {
        mSMSBody = smsBody;
    }

    @Override
	public void block(boolean deleteById) {

        setHandled();

        mBlocked = true;

        if (mRecordId != -1) {

            final ContentResolver cr = KMSApplication.appContext.getContentResolver();

            ContentValues values = new ContentValues();
            values.put("read", 1);
            // Marks as read the inbox rows whose thread_id is mRecordId and whose date equals
            // mDate exactly, and this runs before any delete.
            cr.update(AppUtils.inboxUri, values, "thread_id=? AND date=?", new String[] { String.valueOf(mRecordId),
                   String.valueOf(mDate)});

            if (deleteById) {

                // An id above zero deletes that single message through SmsBackup. Otherwise the
                // message is matched by its body inside the conversation, so every message there
                // with identical text is deleted.
                if (mId > 0) {
                    SmsBackup.deleteSms(cr, mId);
                } else {
	                cr.delete(Uri.parse("content://sms/conversations/" + mRecordId),
	                        "body=?", new String[] { mSMSBody });
                }

            } else {
                // Deletes the whole conversation, with every message in it.
                cr.delete(Uri.parse("content://sms/conversations/" + mRecordId), null, null);
            }

		}

		AppUtils.stopMmsPackage();
	}

}
