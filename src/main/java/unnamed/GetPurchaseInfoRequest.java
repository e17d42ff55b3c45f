/*
 * Requests purchase details for the given notification ids, adding a fresh nonce from Nonces to
 * the GET_PURCHASE_INFORMATION bundle. The nonce is kept in a field so that, if the remote call
 * fails, onRemoteError can remove it from Nonces after the base class resets the market service.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.evvania.licensing.iapurchase.BillingService;
import com.evvania.licensing.iapurchase.Consts;

public final class GetPurchaseInfoRequest extends BillingRequest {

    private long nonce;
    private String[] notifyIds;

    public GetPurchaseInfoRequest(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.notifyIds = notifyIds;
    }


    @Override
    protected final long runRequest() throws RemoteException {
        // A new nonce is made on every run, replacing the one from any earlier run of this object.
        this.nonce = Nonces.generateNonce();
        Bundle request = makeBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", this.nonce);
        request.putStringArray("NOTIFY_IDS", this.notifyIds);
        Bundle response = BillingService.getMarketService().sendBillingRequest(request);
        checkResponseCode(response);
        return response.getLong("REQUEST_ID", Consts.NO_REQUEST_ID);
    }

    @Override
    protected final void onRemoteError(RemoteException e) {
        super.onRemoteError(e);
        Nonces.removeNonce(this.nonce);
    }
}
