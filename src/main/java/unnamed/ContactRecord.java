package unnamed;

public final class ContactRecord extends ContactEntry {

	public long recordId;

	public ContactRecord(final int type, final int iconId, final int disabledIconId, final String title, final String subtitle, final long recordId) {
		super(type, iconId, disabledIconId, title, subtitle);
		this.recordId = recordId;
	}

	/**
	 * recordId is not compared, so records with different ids can be equal; a non-ContactRecord
	 * argument causes a ClassCastException.
	 */
	@Override
	public final boolean equals(final Object other) {
		ContactRecord record = (ContactRecord)other;
		// Title and subtitle are compared ignoring case, and a null title or subtitle causes a
		// NullPointerException.
		return this.type == record.type && this.title.equalsIgnoreCase(record.title) && this.subtitle.equalsIgnoreCase(record.subtitle) && this.iconId == record.iconId && this.disabledIconId == record.disabledIconId;
	}

}
