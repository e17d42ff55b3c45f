package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.gsm.SmsManager;

import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;

public final class LegacySmsSender extends SmsSender {
	
	@Override
	protected final void sendTextMessage2(String recipient, String text, long smsId) {
		PendingIntent sentPI = null;
		PendingIntent deliveredPI = null;

		// The v1 action and the sms id extra tie the send result back to SmsSender.notifyResult.
		Intent sentIntent = new Intent("com.evvania.broadcast.sentsms.v1");
		sentIntent.putExtra("com.evvania.sms_id", smsId);
		// Request code 0 with FLAG_ONE_SHOT; all intents of this action share one PendingIntent
		// slot, whatever their extras.
		sentPI = PendingIntent.getBroadcast(KMSApplication.appContext, 0,
				sentIntent, PendingIntent.FLAG_ONE_SHOT);
		
		Intent deliveredIntent = new Intent("com.evvania.broadcast.deliveredsms");
		deliveredIntent.putExtra("com.evvania.sms_id", smsId);
		deliveredPI = PendingIntent.getBroadcast(KMSApplication.appContext, 0,
				deliveredIntent, PendingIntent.FLAG_ONE_SHOT);
		SmsManager.getDefault().sendTextMessage(recipient, null, text, sentPI, deliveredPI);
	}

	@Override
	protected final void sendMultipartMessage(String recipient, ArrayList parts) {
		if (parts == null || parts.isEmpty()) return;
		// Multipart sends pass no sent or delivery intents, so no result is reported for them.
		SmsManager.getDefault().sendMultipartTextMessage(recipient, null, parts, null, null);
	}
	
	@Override
	protected final ArrayList divideMessage2(String text) {
		return (ArrayList) SmsManager.getDefault().divideMessage(text);
	}

}
