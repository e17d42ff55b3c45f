/*
 * Receives each result that a sync task reports, as a Condition.
 */
package unnamed;

import com.dorrarex.kts.antitheft.WrongSynchDataException;

public interface ResultCallback {
    public void onResult(Condition condition) throws WrongSynchDataException;
}
