package unnamed;

import com.evvania.antispam.gui.ImportSMSNumberActivity;

/**
 * Refreshes the SMS import list on the UI thread after loading.
 */
final class SmsImportUpdater
implements Runnable
{
    private SmsImportLoader loader;
    SmsImportUpdater(SmsImportLoader smsImportLoader)
    {
        this.loader = smsImportLoader;
    }

    @Override
    public final void run()
    {

        ImportSMSNumberActivity.notifyItemsLoaded(loader.activity);
    }
}
