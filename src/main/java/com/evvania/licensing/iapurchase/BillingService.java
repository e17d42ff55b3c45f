/*
 * Runs in-app billing through the store's billing service, reached as marketService, a binder
 * obtained by binding to the store. Public calls and incoming store broadcasts create
 * BillingRequest objects and execute them. The static pendingRequests queue holds requests; when
 * the binding completes, onServiceConnected sends them in order and stops the service once the
 * queue is empty. RESPONSE_CODE intents are routed through callbackMap, keyed by request id, to
 * the request that waits for them. Purchase state broadcasts are verified, handed to
 * LicensingRelay and then acknowledged with a confirm request.
 */
package com.evvania.licensing.iapurchase;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.BillingRequest;
import unnamed.CheckBillingSupportedRequest;
import unnamed.ConfirmNotificationsRequest;
import unnamed.GetPurchaseInfoRequest;
import unnamed.LicenseRequest;
import unnamed.LicensingRelay;
import unnamed.Nonces;
import unnamed.RestoreTransactionsRequest;
import unnamed.VerifiedPurchase;

public class BillingService extends Service implements ServiceConnection {
    /**
     * Shared by every instance; null until onServiceConnected, and null again after a disconnect
     * or resetMarketService.
     */
    private static IMarketBillingService marketService;
    private static LinkedList pendingRequests = new LinkedList();
    /**
     * Maps request id to BillingRequest; lookups use a boxed long, so the keys must be Long
     * values.
     */
    private static HashMap callbackMap = new HashMap();
    
    /**
     * Ignores its argument, clears the shared binder and always returns null.
     */
    public static IMarketBillingService resetMarketService(IMarketBillingService service) {
        marketService = null;
        return null;
    }
    
    public static boolean connectService(BillingService service) {
        return service.connectMarketService();
    }
    
    public static LinkedList getPendingRequests() {
        return pendingRequests;
    }
    
    public static IMarketBillingService getMarketService() {
        return marketService;
    }
    
    public static HashMap getCallbackMap() {
        return callbackMap;
    }

    public final void attach(Context context) {
        this.attachBaseContext(context);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent, startId);
        // 2 is START_NOT_STICKY, so the system does not recreate a killed service on its own to
        // redeliver nothing.
        return 2;
    }

    /**
     * Entry point for platforms that call the older onStart; both paths share handleIntent.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        handleIntent(intent, startId);
    }
    
    private void handleIntent(Intent intent, int startId) {
        String action = intent.getAction();
        if ("com.evvania.CONFIRM_NOTIFICATION".equals(action)) {
            String[] notifyIds = intent.getStringArrayExtra("notification_id");
            confirmNotifications(startId, notifyIds);
        } else if ("com.evvania.GET_PURCHASE_INFORMATION".equals(action)) {
            String notifyId = intent.getStringExtra("notification_id");
            // The purchase-info request takes an array, so the single notification id is wrapped
            // in one.
            String[] notifyIds = new String[] { notifyId };
            requestPurchaseInfo(startId, notifyIds);
        } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            processPurchaseState(startId, signedData, signature);
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            // -1 matches Consts.NO_REQUEST_ID. A missing or out-of-range response code becomes
            // RESULT_ERROR, through the default value and through valueOf.
            long requestId = intent.getLongExtra("request_id", -1L);
            int responseCodeIndex = intent.getIntExtra(
                    "response_code",
                    Consts.ResponseCode.RESULT_ERROR.ordinal());
            Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(responseCodeIndex);
            onResponseCode(requestId, responseCode);
        }
        
    }
    
    private boolean connectMarketService() {
        boolean result = true;
        try {
            Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
            // Since Android 5 a service is bound only by an explicit intent: the store's package.
            intent.setPackage("com.android.vending");
            // Flag 1 is BIND_AUTO_CREATE. A true result means the bind was accepted and the
            // connection is reported later to onServiceConnected; a false result or a
            // SecurityException yields false.
            if (this.bindService(intent, this, 1)) {
                return result;
            }
        } catch (SecurityException se) {
            Log.e("BillingService", "Security exception: " + se);
        }
        result = false;
        return result;
    }

    public final boolean checkBillingSupported(String itemType) {
        return new CheckBillingSupportedRequest(this, itemType).execute();
    }

    public final boolean requestPurchase(String productId, String itemType, String developerPayload) {
        return new LicenseRequest(this, productId, developerPayload, itemType).execute();
    }

    public final boolean restoreTransactions() {
        return new RestoreTransactionsRequest(this).execute();
    }

    private boolean confirmNotifications(int startId, String[] notifyIds) {
        return new ConfirmNotificationsRequest(this, startId, notifyIds).execute();
    }

    private boolean requestPurchaseInfo(int startId, String[] notifyIds) {
        return new GetPurchaseInfoRequest(this, startId, notifyIds).execute();
    }
    
    /**
     * Does nothing when verifyPurchase returns null. Otherwise registration runs once per
     * broadcast, each purchase is reported to LicensingRelay, and any collected notification ids
     * are confirmed under the same startId.
     */
    private void processPurchaseState (int startId, String signedData, String signature) {
        ArrayList purchases = Nonces.verifyPurchase(signedData, signature, false);
        if (purchases == null ) {
            return;
        }
        if(purchases.size() != 0) {
            LicensingRelay.runRegistrationAsync(this.getApplicationContext(), signedData, signature);
        }
        ArrayList notifyIds = new ArrayList();
        for(Iterator iterator = purchases.iterator(); iterator.hasNext();) {
            VerifiedPurchase memberLinkedHashMap = (VerifiedPurchase)iterator.next();
            // Purchases without a notification id are still reported but are not confirmed.
            if(memberLinkedHashMap.notificationId != null) {
                notifyIds.add(memberLinkedHashMap.notificationId);
            }
            LicensingRelay.checkPurchaseAsync(this, memberLinkedHashMap.purchaseState, memberLinkedHashMap.productId, memberLinkedHashMap.orderId, memberLinkedHashMap.purchaseTime, memberLinkedHashMap.developerPayload);
        }

        if(!notifyIds.isEmpty()) {
            confirmNotifications(startId, (String[])notifyIds.toArray(new String[notifyIds.size()]));
        }

    }
    
    /**
     * Delivers the code to the waiting request at most once, because the entry is removed whether
     * or not a request was found.
     */
    private static void onResponseCode(long requestId, Consts.ResponseCode responseCode) {
        BillingRequest request = (BillingRequest)callbackMap.get(requestId);
        if (request != null) {
            request.onResponse(responseCode);
        }
        callbackMap.remove(requestId);
    }

    /**
     * Sends queued requests front to back and removes each one only after sendRequest succeeds.
     * When the queue is empty, it calls stopSelf with the highest startId it sent, so a newer
     * start command keeps the service alive; for example, sending requests with start ids 3 and 5
     * calls stopSelf(5). If nothing was sent, it just returns. On the first failed send it stops,
     * leaves that request at the head of the queue and binds to the store again.
     */
    private void processPendingRequests() {
        int maxStartId = -1;
        while (true) {
            BillingRequest request = (BillingRequest)pendingRequests.peek();
            if (request == null) {
                if (maxStartId >= 0) {
                    stopSelf(maxStartId);
                }
                return;
            }
            if (request.sendRequest()) {
                pendingRequests.remove();
                if (maxStartId < request.getStartId()) {
                    maxStartId = request.getStartId();
                }            
            } else {
                break;
            }
        }
        connectMarketService();
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        marketService = IMarketBillingService.Stub.asInterface(service);
        // Each new connection flushes whatever is queued.
        processPendingRequests();
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        marketService = null;
    }

    /**
     * unbindService throws IllegalArgumentException when this connection is not bound, so a second
     * call just returns.
     */
    public final void unbind() {
        try {
            this.unbindService(this);
        } catch (IllegalArgumentException e) {
            //do nothing
        }
    }
    
    
}
