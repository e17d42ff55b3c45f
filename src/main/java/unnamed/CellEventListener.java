/*
 * Receives cell events in priority order; returning true stops further dispatch.
 */
package unnamed;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

public interface CellEventListener {
    int getPriority();

    boolean handleEvent(CellPhoneEvent cellPhoneEvent);
}
