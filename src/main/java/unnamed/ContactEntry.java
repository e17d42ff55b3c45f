package unnamed;

/**
 * One row of a contacts list: its kind (1 a phone number, 2 a contact or message), the icons for
 * the enabled and disabled states, and the two lines of text.
 */
public class ContactEntry {
	public int type;
	public int iconId;
	public int disabledIconId;
	public String title;
	public String subtitle;

	public ContactEntry(int type, int iconId, int disabledIconId, String title, String subtitle) {
		this.type = type;
		this.iconId = iconId;
		this.disabledIconId = disabledIconId;
		this.title = title;
		this.subtitle = subtitle;
	}
}
