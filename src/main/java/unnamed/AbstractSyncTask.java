/*
 * Base for sync tasks: execute() refuses to run while the license has expired, reporting status 9
 * through the callback instead, and otherwise marks the task busy around the subclass's
 * performTask(), the flag that isIdle() reads. Results reach the callback as SyncCommand objects
 * whose command id is the primary value of the task's value holder.
 */
package unnamed;

import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractSyncTask
implements SyncTask {
    private ResultCallback callback;
    private StringTriple values;
    private AtomicBoolean running;

    public AbstractSyncTask() {
        this.running = new AtomicBoolean();
    }

    @Override
    public final void execute() throws WrongSynchDataException {
        if (((KMSApplication)KMSApplication.appContext).getLicenseSettings().getLicenseStatus().isExpired()) {
            this.running.getAndSet(false);
            this.sendCommand(9);
        } else {
            this.running.getAndSet(true);
            this.performTask();
            this.running.getAndSet(false);
        }
    }

    protected abstract void performTask() throws WrongSynchDataException;

    @Override
    public final StringTriple getValues() {
        // Created on first use, so sendCommand has a holder even if setValues was never called;
        // the primary value is then null.
        if (this.values == null) {
            this.values = new DefaultStringTriple();
        }
        return this.values;
    }

    @Override
    public final void setValues(StringTriple values) {
        this.values = values;
    }

    @Override
    public boolean isIdle() {
        return !this.running.get();
    }

    public final ResultCallback getCallback() {
        return this.callback;
    }

    @Override
    public final void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    protected void sendCommand(int status) throws WrongSynchDataException {
        // Needs a callback set beforehand, and values that are a DefaultStringTriple, because the
        // primary value is read through that class.
        this.getCallback().onResult(new SyncCommand(this, status, ((DefaultStringTriple)this.getValues()).getPrimaryValue()));
    }
}
