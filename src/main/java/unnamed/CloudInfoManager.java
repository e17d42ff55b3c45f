/*
 * Lazily created singleton holding a count from CloudInfoService. It starts from the saved
 * settings value and is updated and saved each time a fetch returns a result.
 */
package unnamed;

import com.dorrarex.components.cloudinfo.CloudInfoService;

public final class CloudInfoManager
{
    private static CloudInfoManager instance;
    private long timestamp;

    private CloudInfoManager()
    {
        timestamp = SettingsRegistry.getCoreSettings().getLastKnownThreatsCount();
    }

    public static synchronized CloudInfoManager getInstance()
    {
        if (instance == null)
            instance = new CloudInfoManager();
        return instance;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void refreshCloudInfo()
    {
        new CloudInfoService();
        long cloudInfo = CloudInfoService.getMobileThreats();
        // -1 is treated as no result, so the old value stays.
        if (cloudInfo != -1L)
        {
            timestamp = cloudInfo;
            AntivirusScanSettings settings = SettingsRegistry.getCoreSettings();
            settings.setLastKnownThreatsCount(cloudInfo);
            settings.save();
        }
    }
}
