package unnamed;

import com.evvania.kmsshared.reports.EventResources$1;
import com.evvania.kmsshared.reports.EventResources$2;

import java.util.Map;

public final class EventResources {

    private static final Map titleResIds = new EventResources$1();
    private static final Map optionalResIds = new EventResources$2();

    public static int getTitleResId(int eventId) {
        Integer resId = (Integer) titleResIds.get(eventId);
        if (resId == null) {
            throw new IllegalArgumentException("Failed to find title res id for " + eventId);
        }
        return resId.intValue();
    }

    public static int getOptionalResId(int eventId) {
        Integer resId = (Integer) optionalResIds.get(eventId);
        return resId == null ? 0 : resId.intValue();
    }

    private EventResources() {
    }

}
