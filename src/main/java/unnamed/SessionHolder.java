package unnamed;

import android.content.Context;

/**
 * Keeps a context and a monitor callback for FilterManager; the callback is null until
 * setCallback is called.
 */
public final class SessionHolder {

	private Context context;
	private CellPhoneMonitor callback;

	public SessionHolder(final Context context){
		this.context = context;
	}

	public final void setCallback(CellPhoneMonitor monitor){
		this.callback = monitor;
	}

	public final Context getContext(){
		return context;
	}

	public final CellPhoneMonitor getCallback(){
		return callback;
	}

}
