package unnamed;

import android.app.Application;

/**
 * Gives plugins access to the application object.
 */
public interface ApplicationProvider {

    /**
     * Plugins receive this on attach and reach application components through it.
     */
    Application getApplication();
}
