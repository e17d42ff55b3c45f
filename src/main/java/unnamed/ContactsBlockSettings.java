package unnamed;

/**
 * Entries are addressed by position. The blackWhiteFlags default of 3 turns on both the black list
 * and the white list.
 */
public final class ContactsBlockSettings extends SettingsBase {

    private static final PrefEntry[] DEFAULTS = new PrefEntry[]{
            new PrefEntry("checkContacts", true), // whether numbers of contacts always pass
            new PrefEntry("blockNonNumeric", false), // whether senders with letters are blocked
            new PrefEntry("blackWhiteFlags", 3), // anti-spam mode: bit 1 black list, bit 2 white list, 0 off
            new PrefEntry("asStartDate", (long)0x0) // date when antispam use started
    };

    public ContactsBlockSettings() {
        super(DEFAULTS);
        load();
    }
}
