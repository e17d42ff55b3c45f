package unnamed;

/**
 * The anti-virus protection level, which is the real-time monitor's mode: 0 off, 1 recommended
 * (new applications are scanned), 2 full (written files are scanned too).
 */
public final class ProtectionState {
    private ProtectionState() {
    }

    public static int getProtectionLevel() {
        return ((MonitorSettings) SettingsRegistry.getInstance().getSettings(5)).getMonitorMode();
    }
}
