package unnamed;

/**
 * Reads the sender and the body of one incoming SMS from the PDUs of an SMS_RECEIVED broadcast.
 * Subclasses parse the PDUs and fill body, sender and complete.
 */
public abstract class SmsParser {
	protected String body;
	protected String sender;
	protected boolean complete;

	public abstract void onPdusReceived(Object[] pdus);

	/**
	 * True once both a sender and a body were read.
	 */
	public boolean isValid() {
		return complete;
	}

	public String getSender() {
		return sender;
	}

	public String getBody() {
		return body;
	}
}
