/*
 * Contract for the IPM sync component. initialize supplies the context, the message manager, the
 * callbacks and the request source. scheduleSync then relies on that state.
 */
package unnamed;

import android.content.Context;

import com.dorrarex.components.ipm.IpmMessageManager;

import java.util.Date;

public interface IpmSync {
	/**
	 * In IpmSyncManager only the first call has effect, and requestId and maxMsgCount are replaced
	 * there by fixed values.
	 */
	public abstract void initialize(Context context, IpmMessageManager messageManager,
                                    ProgressListener progressListener, int requestId, int maxMsgCount, ReadyCheck readyCheck,
                                    ValueHolder<TimestampHolder> ipc, RequestProvider requestProvider,
                                    IpmListener ipmListener, LicenseEventSource licenseEventSource,
                                    StatusCallback tracker);

	public abstract void scheduleSync();

	public abstract void stop();

	public abstract Date getLastSyncTime();

}
