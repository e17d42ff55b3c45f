package unnamed;

import com.evvania.antispam.gui.CallListActivity;

/**
 * Refreshes the call list on the UI thread once loading is done.
 */
final class CallLogUpdater
implements Runnable
{
    private CallLogLoader loader;

    CallLogUpdater(CallLogLoader callLogLoader)
    {
        this.loader =  callLogLoader;
    }

    @Override
    public final void run()
    {
        CallListActivity.notifyItemsLoaded(loader.activity);
    }
}
