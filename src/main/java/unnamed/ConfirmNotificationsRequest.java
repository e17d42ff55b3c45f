/*
 * Sends a CONFIRM_NOTIFICATIONS request carrying the given notification ids. It returns the
 * reply's REQUEST_ID, or Consts.NO_REQUEST_ID when the reply has none, for BillingRequest to
 * register.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.evvania.licensing.iapurchase.BillingService;
import com.evvania.licensing.iapurchase.Consts;

public final class ConfirmNotificationsRequest extends BillingRequest {


    /**
     * Passed as NOTIFY_IDS; the array reference is stored as given.
     */
    private String[] notifyIds;


    public ConfirmNotificationsRequest(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected final long runRequest() throws RemoteException {
        Bundle request = makeBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", this.notifyIds);
        Bundle response = BillingService.getMarketService().sendBillingRequest(request);
        checkResponseCode(response);
        return response.getLong("REQUEST_ID", Consts.NO_REQUEST_ID);
    }
}
