/*
 * Queue handler that sends a TextReply as an SMS through AppUtils.sendSms.
 */
package unnamed;

import com.dorrarex.kts.antitheft.QueueItem;

public final class TextReplyTask extends AntiTheftQueueHandler {
	public TextReplyTask(QueueItem qItem, QueueItemListener qItemListener) {
		super(qItem, qItemListener);
	}
	
	@Override
	protected final void applySynchData(Condition condition) {
		TextReply reply = (TextReply) condition;
		// A reply with a blank recipient is dropped without sending.
		if (StringUtils.isBlank(reply.getRecipient())) return;
		AppUtils.sendSms(reply.getRecipient(), reply.getText(), true);
	}
}
