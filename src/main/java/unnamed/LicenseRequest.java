package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.evvania.licensing.iapurchase.BillingService;
import com.evvania.licensing.iapurchase.Consts;

/**
 * Asks the store to sell one product: the store answers with the buy page to start, and later
 * with the response code of the purchase request.
 */
public final class LicenseRequest extends BillingRequest {

    private final String productId;
    private final String developerPayload;
    private final String itemType;

    public LicenseRequest(BillingService service, String productId, String developerPayload, String itemType) {
        super(service, -1);
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.itemType = itemType;
    }

    @Override
    protected final long runRequest() throws RemoteException {
        Bundle request = makeBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", this.productId);
        if (this.itemType != null) {
            request.putString("ITEM_TYPE", this.itemType);
        }
        if (this.developerPayload != null) {
            request.putString("DEVELOPER_PAYLOAD", this.developerPayload);
        }
        Bundle response = BillingService.getMarketService().sendBillingRequest(request);
        PendingIntent pendingIntent = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
        if (pendingIntent == null) {
            Log.e("LicenseRequest", "no buy page for " + this.productId);
            return Consts.NO_REQUEST_ID;
        }
        LicensingRelay.startBuyPageActivity(pendingIntent, new Intent());
        return response.getLong("REQUEST_ID", Consts.NO_REQUEST_ID);
    }

    @Override
    public final void onResponse(Consts.ResponseCode responseCode) {
        LicensingRelay.reportResponseCode(this, responseCode);
    }
}
