package unnamed;

import com.dorrarex.kts.antitheft.ConnectionProblemException;

/**
 * Makes sure the portal can be reached before a sync; throws when it cannot.
 */
public interface SyncConnector {
    void connect() throws ConnectionProblemException;
}
