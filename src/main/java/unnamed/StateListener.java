package unnamed;

import android.content.Context;

/**
 * Callbacks for state changes; which methods are used depends on the implementor.
 */
public interface StateListener {
	
	public void reset();

	public void onMessage(String message);

	public void onConnect(String ip, int port, Context context);

	public void onRecordSaved(String phone, String name, String filename, int localId);

	public void onEnabledChanged(boolean enabled);

	public void onVisibilityChanged(boolean visible);

	public boolean isValid(String param);

	public void onLockChanged(boolean locked);

	public void onStateChanged(int state);
	public void dispatch();

}
