/*
 * Holds an SMS recipient and text to send as a command's reply. isReady returns true except for
 * replies built with the four-argument constructor.
 */
package unnamed;

public final class TextReply implements Condition {
	private String recipient;
	private String text;
	private boolean reportable = true;

	/**
	 * The actionId argument is not stored by either constructor.
	 */
	public TextReply(String actionId, String recipient, String text) {
		this.recipient = recipient;
		this.text = text;
	}
	
	public TextReply(String actionId, String recipient, String text, boolean createdFromPush) {
		this.recipient = recipient;
		this.text = text;
		// Only whether this constructor is used matters, not the value of createdFromPush: any
		// call here makes isReady false.
		reportable = false;
	}
	
	@Override
	public final boolean isReady() {
		return reportable;
	}
	
	public final String getRecipient() {
		return recipient;
	}
	
	public final String getText() {
		return text;
	}
}
