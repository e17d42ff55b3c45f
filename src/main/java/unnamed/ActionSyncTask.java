/*
 * Sync task base whose sendCommand reports results as an ActionSyncCommand, which is always ready,
 * in place of the default SyncCommand.
 */
package unnamed;

import com.dorrarex.kts.antitheft.WrongSynchDataException;

public abstract class ActionSyncTask extends AbstractSyncTask {
    @Override
    protected void sendCommand(int status) throws WrongSynchDataException {
        this.getCallback().onResult(new ActionSyncCommand(this, status, ((DefaultStringTriple)this.getValues()).getPrimaryValue()));
    }
}
