package unnamed;

import android.app.Application;

import com.evvania.kmsshared.KMSApplication;

/**
 * Exposes the given KMSApplication as the ApplicationProvider's Application.
 */
public final class ApplicationHolder implements ApplicationProvider {
    private final KMSApplication application;

    public ApplicationHolder(KMSApplication application) {
        this.application = application;
    }

    @Override
    public final Application getApplication() {
        return application;
    }
}
