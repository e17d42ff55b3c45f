/*
 * Handles a row click in the protection-mode dialog while the owner is not busy, mapping the row
 * to a setting as 2 − which. On a change it updates scan setting 8 (true unless the new setting is
 * 0), stores the new setting, then toggles the monitor when moving to or from setting 2 or else
 * reports the new mode, and finally cancels the dialog. Clicking the row of the current setting
 * does nothing.
 */
package unnamed;

import android.content.DialogInterface;

final class ProtectionModeSelectListener implements ItemClickCallback {
    private ProtectionModeDialog owner;

    ProtectionModeSelectListener(ProtectionModeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(DialogInterface dialog, int which) {
        if (!owner.busy) {
            int oldSetting = AppUtils.getSettingValue();
            int newSetting = 2 - which;
            if (oldSetting != newSetting) {
                if (owner.notifiable) {
                    boolean notify = newSetting != 0;
                    SettingsRegistry registry = SettingsRegistry.getInstance();
                    AntivirusScanSettings
                        settings = (AntivirusScanSettings) registry.getSettings(0);
                    settings.setValue(8, notify);
                    settings.save();
                }
                AppUtils.setSettingValue(newSetting);

                if (oldSetting == 2 || newSetting == 2) {
                    // The monitor is enabled when leaving a setting other than 2, e.g. 1 → 2
                    // enables it and 2 → 0 disables it.
                    owner.toggleAvMonitor(oldSetting != 2);
                } else {
                    if (owner.listener != null) {
                        owner.listener.onModeChanged(AppUtils.getSettingValue());
                    }
                }
                // The dialog closes while the toggle's progress task continues.
                dialog.cancel();
            }
        }
    }
}
