/*
 * Base for one request to the market billing service. A subclass builds its bundle with makeBundle
 * and sends it in runRequest, while execute and sendRequest handle an unbound service.
 * Non-negative request ids are put in BillingService's callback map keyed to this object. A
 * RemoteException resets the shared market service reference to null.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.evvania.licensing.iapurchase.BillingService;
import com.evvania.licensing.iapurchase.Consts;

public abstract class BillingRequest {

    private long requestId;
    private final int startId;
    private BillingService service;

    public BillingRequest(BillingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    public int getStartId() {
        return this.startId;
    }

    protected abstract long runRequest() throws RemoteException;

    /**
     * If sending fails, this request is added to the pending list before connectService is called.
     * If connecting also fails, the entry is removed and false is returned. So true means sent or
     * queued, not answered.
     */
    public boolean execute() {
        boolean sentRequest = sendRequest();
        boolean result = true;
        if (!sentRequest) {
            BillingService.getPendingRequests().add(this);
            if (!BillingService.connectService(service)) {
                BillingService.getPendingRequests().remove(this);
                result = false;
            }
        }
        return result;
    }

    public boolean sendRequest() {
        boolean result = true;
        try {
            if (BillingService.getMarketService() != null) {
                this.requestId = runRequest();
                if (this.requestId >= 0) {
                    BillingService.getCallbackMap().put(this.requestId, this);
                }
            } else {
                result = false;
            }
        } catch (RemoteException e) {
            onRemoteError(e);
            result = false;
        }
        return result;
    }


    protected void onRemoteError(RemoteException e) {
        BillingService.resetMarketService((IMarketBillingService) null);
    }


    public void onResponse(Consts.ResponseCode responseCode) {
    }

    protected final Bundle makeBundle(String requestType) {
        Bundle result = new Bundle();
        result.putString("BILLING_REQUEST", requestType);
        result.putInt("API_VERSION", 2);
        result.putString("PACKAGE_NAME", this.service.getPackageName());
        return result;
    }

    protected static void checkResponseCode(Bundle response) {
        Consts.ResponseCode.valueOf(response.getInt("RESPONSE_CODE"));
    }
}
