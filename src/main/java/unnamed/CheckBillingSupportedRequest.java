/*
 * Asks the market billing service whether billing is supported, optionally for one item type, and
 * reports the answer straight to LicensingRelay. It uses startId -1 and returns
 * Consts.NO_REQUEST_ID rather than an id read from the reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.evvania.licensing.iapurchase.BillingService;
import com.evvania.licensing.iapurchase.Consts;

public final class CheckBillingSupportedRequest extends BillingRequest {

    private String itemType = null;

    public CheckBillingSupportedRequest(BillingService service, String itemType) {
        super(service, -1);
        this.itemType = itemType;
    }


    @Override
    protected final long runRequest() throws RemoteException {
        Bundle request = makeBundle("CHECK_BILLING_SUPPORTED");
        if (this.itemType != null) {
            request.putString("ITEM_TYPE", this.itemType);
        }
        Bundle response = BillingService.getMarketService().sendBillingRequest(request);
        // Supported means RESPONSE_CODE equals the ordinal of RESULT_OK; any other code reports
        // false for the same item type.
        LicensingRelay.reportBillingSupported(response.getInt("RESPONSE_CODE") == Consts.ResponseCode.RESULT_OK.ordinal(), this.itemType);

        return Consts.NO_REQUEST_ID;
    }
}
