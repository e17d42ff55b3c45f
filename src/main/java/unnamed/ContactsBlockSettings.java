package unnamed;

public final class ContactsBlockSettings extends SettingsBase {

    private static final PrefEntry[] DEFAULTS = new PrefEntry[]{
            // block contact call
            new PrefEntry("checkContacts", true), // whether call blocking enabled
            new PrefEntry("blockNonNumeric", false), // whether non numeric calls are blocked
            new PrefEntry("blackWhiteFlags", 3), // view of black white list
            new PrefEntry("asStartDate", (long)0x0) // date when antispam use started
    };

    public ContactsBlockSettings() {
        super(DEFAULTS);
        load();
    }
}
