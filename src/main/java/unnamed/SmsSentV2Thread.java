package unnamed;

import android.content.Intent;

import com.evvania.kmsdaemon.SmsSentReceiverV2;

public final class SmsSentV2Thread extends Thread {

	private SmsSentReceiverV2 receiver;
	private Intent intent;

	public SmsSentV2Thread(SmsSentReceiverV2 receiver, Intent intent) {
		this.receiver = receiver;
		this.intent = intent;
	}

	@Override
	public final void run() {
		// Sends the receiver's result code for the message id; a missing id is read as 0.
		SmsSender.notifyResult(this.intent.getLongExtra("com.evvania.sms_id", 0L), 0, this.receiver.getResultCode(), 0);
	}

}
