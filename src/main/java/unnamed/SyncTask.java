/*
 * Contract the sync code drives: set values and a callback, run execute(), and poll isIdle() to
 * see whether a run is in progress.
 */
package unnamed;

import com.dorrarex.kts.antitheft.WrongSynchDataException;

public interface SyncTask {
    public void setValues(StringTriple values);

    public void setCallback(ResultCallback callback);

    public String getCommandName();

    public boolean isIdle();

    public void execute() throws WrongSynchDataException;

    public StringTriple getValues();
}
