/*
 * Runs on the UI thread after the enabling task: if location is now enabled it completes the
 * lock/find toggle, otherwise it shows GPS dialog 1.
 */
package unnamed;

final class AntiTheftStatusUpdater implements Runnable 
{
    private AntiTheftSettings owner;

    AntiTheftStatusUpdater(AntiTheftSettings owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.gpsReady = owner.featureManager.isLocationEnabled();
        if (owner.gpsReady)
        {
            owner.applySetting(AntiTheftSettings.AT_LOCK_FIND);
        }
        else
        {
            owner.showDialog(1);
        }
    }
}
