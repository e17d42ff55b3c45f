package unnamed;

import android.telephony.ServiceState;

/**
 * Predicate over a telephony ServiceState.
 */
public interface ServiceStateMatcher {
    boolean matches(ServiceState serviceState);
}
