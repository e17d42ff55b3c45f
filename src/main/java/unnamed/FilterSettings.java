package unnamed;

import android.content.Context;

/**
 * The web filter's view of its settings: whether the system proxy points at the app's proxy, so
 * that no fallback is needed. One instance is shared until the web filter releases it.
 */
public final class FilterSettings {
	private static FilterSettings instance;

	private final Context context;

	private FilterSettings(Context context) {
		this.context = context;
	}

	public static synchronized FilterSettings getInstance(Context context) {
		if (instance == null) {
			instance = new FilterSettings(context);
		}
		return instance;
	}

	/**
	 * Read at each call, so a proxy set or lost later is seen at once.
	 */
	public boolean isEnabled() {
		return ProxyManager.getInstance(context).isActive();
	}

	public void release() {
		synchronized (FilterSettings.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
