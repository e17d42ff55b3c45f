/*
 * Queue whose processItem sends each RequestItem to the portal with sendAction, and which
 * registers itself on the client when built. Success and server errors other than 100 mark the
 * item FINISHED so the base drain removes it. Protocol and JSON errors leave its status unchanged,
 * so a NEW item is sent again on the next pass. Error 100, and connection failures while a network
 * is connected, sleep for a minute first; without a network the queue reschedules itself and ends
 * the drain.
 */
package unnamed;

import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.RequestItem;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.dorrarex.kts.antitheft.remoting.ServerErrorException;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.util.concurrent.Executor;

import org.json.JSONException;

public final class RequestQueue extends AbstractSyncQueue {

	public RequestQueue(File file, PortalClient dispatcher, Executor executor, RunnableScheduler scheduler) {
		super(file, dispatcher, executor, scheduler);
		dispatcher.setDispatcher(this);
	}

	@Override
	protected final boolean processItem(QueueItem item) throws InterruptedException {
		boolean proceed = true;
		RequestItem request = (RequestItem) item;

        try {
			getClient().sendAction(false, request.getApi(), request.getJsonData(), request.getUniqueRequestId());
			item.setStatus(QueueItem.ItemStatus.FINISHED);
		} catch (WrongProtocolException e) {
		} catch (ServerErrorException e) {
			e.printStackTrace();
			if (e.getError() == 100) {
                // throttle a little
				Thread.sleep(60 * 1000);
			} else {
				request.setStatus(QueueItem.ItemStatus.FINISHED);
			}
		} catch (ConnectionProblemException e) {
			e.printStackTrace();
			if (!KMSApplication.isNetworkConnected()) {
				// Hands the whole queue to the scheduler; returning false ends the current drain,
				// which clears the running flag for that later run.
				getScheduler().execute(this);
				proceed = false;
			} else {
                // throttle a little
				Thread.sleep(60 * 1000);
			}
		} catch (JSONException e) {
		}
		return proceed;
    }

}
