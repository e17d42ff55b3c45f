package com.evvania.kmsshared.cellmon;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.CallLog;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.gui.FakeActivity;

import unnamed.AppUtils;
import unnamed.FakeActivityLauncher;

public class VoiceEvent extends CellPhoneEvent {
	public static final int EVENT_RING = 0;
	public static final int EVENT_DISCONNECT = EVENT_RING + 1;
	public static final int EVENT_IDLE = EVENT_DISCONNECT + 1;
	public static final int EVENT_CALLLOG_ADDED = EVENT_IDLE + 1;

	public int mEventType;
	public long mId;
	public int mCallLogType;
	/**
	 * Set from the ringer at the start of block. free restores it only when mSaveRingerMode is
	 * true.
	 */
	private int mRingerMode;
	public boolean mSaveRingerMode;

	@Override
	public void block(boolean deleteById) {

		setHandled();

		mBlocked = true;

        Context appContext = KMSApplication.appContext;
		AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		mRingerMode = am.getRingerMode();
		// The mode is recorded even when it is already silent, so free later compares the ringer
		// against that recorded value.
		if (mSaveRingerMode && mRingerMode != AudioManager.RINGER_MODE_SILENT) {
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}

		if (mEventType == EVENT_CALLLOG_ADDED) {
			// Deleting by _id removes one log entry. Deleting by number removes every log row
			// whose number equals the normalized form of mPhoneNumber.
			if (deleteById) {
                appContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id =?",
                        new String[]{String.valueOf(mId)});
			} else {
	            appContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number =?",
		            new String[]{AppUtils.normalizePhoneNumber(mPhoneNumber)});
			}
		}

		if (mEventType == EVENT_RING) {
			AppUtils.endCall();

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setClassName(appContext.getPackageName(), FakeActivity.class.getName());
            KMSApplication.appContext.startActivity(intent);

            // The launcher gets this event and runs on a new thread, so block returns without
            // waiting for it.
            FakeActivityLauncher launcher = new FakeActivityLauncher(this);
			new Thread(launcher).start();
		}

		AppUtils.removeCallNotification();
	}

	public void free() {
		// There is nothing to restore unless block has run on this event.
		if (!isBlocked()) {
			return;
		}

        Context appContext = KMSApplication.appContext;

		if (mSaveRingerMode) {
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			// Writes the mode back only when it differs from the one recorded in block.
			if (am.getRingerMode() != mRingerMode) {
				am.setRingerMode(mRingerMode);
			}
		}
	}

}
