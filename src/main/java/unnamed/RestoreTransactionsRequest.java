/*
 * Asks the market billing service to restore earlier transactions, tagging the request with a
 * fresh nonce from Nonces. BillingRequest registers the returned request id, and onResponse
 * forwards this request and its code to LicensingRelay. On a RemoteException the nonce is removed
 * after the base class resets the market service.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.evvania.licensing.iapurchase.BillingService;
import com.evvania.licensing.iapurchase.Consts;

public final class RestoreTransactionsRequest extends BillingRequest {


    private BillingService service;
    private long nonce;


    public RestoreTransactionsRequest(BillingService service) {
        super(service, -1);
        this.service = service;
    }

    @Override
    protected final long runRequest() throws RemoteException {
        // Each run makes a new nonce, replacing any stored from an earlier run.
        this.nonce = Nonces.generateNonce();
        Bundle request = makeBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", this.nonce);
        Bundle response = BillingService.getMarketService().sendBillingRequest(request);
        checkResponseCode(response);
        return response.getLong("REQUEST_ID", Consts.NO_REQUEST_ID);
    }

    @Override
    protected final void onRemoteError(RemoteException e) {
        super.onRemoteError(e);
        Nonces.removeNonce(this.nonce);
    }

    @Override
    public final void onResponse(Consts.ResponseCode responseCode) {
        LicensingRelay.reportRestoreCode(this, responseCode);
    }
}
