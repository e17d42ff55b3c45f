/*
 * Queue handler that sends a finished command's result to the portal. It turns each of the three
 * transport failures into WrongSynchDataException, so the base handler deals with one exception
 * type.
 */
package unnamed;

import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.dorrarex.kts.antitheft.remoting.ServerErrorException;

public final class ResultSendTask extends AntiTheftQueueHandler {
	private PortalClient portalClient;

	public ResultSendTask(PortalClient portalClient, QueueItem queueItem, QueueItemListener queueItemListener) {
		super(queueItem, queueItemListener);
		this.portalClient = portalClient;
	}
	
	@Override
	protected final void applySynchData(Condition condition) throws WrongSynchDataException {
		try {
			portalClient.reportCompleted((CommandResult) condition);
		} catch (WrongProtocolException e) {
			// Each cause is kept in the new exception and only the message tells the cases apart.
			throw new WrongSynchDataException("Wrong protocol", e);
		} catch (ConnectionProblemException e) {
			throw new WrongSynchDataException("Connection problem", e);
		} catch (ServerErrorException e) {
			throw new WrongSynchDataException("Error connecting server", e);
		}
	}
}
