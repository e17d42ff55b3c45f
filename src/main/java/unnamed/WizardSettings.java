/*
 * Loads the wizard step, the completion flag and the start time; isWizardCompleted returns the
 * flag as loaded or as last set.
 */
package unnamed;

public final class WizardSettings extends SettingsBase {
    private static final PrefEntry[] settings = new PrefEntry[] {
            new PrefEntry("current_wizard_step", 0), new PrefEntry("wizard_completed", false), new PrefEntry("wizard_start_time_in_ms", 0L)
    };

    public WizardSettings(){super(settings);load();}

    public final boolean isWizardCompleted(){return((Boolean)getValue(1)).booleanValue();}
}
