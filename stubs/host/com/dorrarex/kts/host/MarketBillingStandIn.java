package com.dorrarex.kts.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IMarketBillingService;
import com.evvania.licensing.iapurchase.BillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.Robolectric;

/**
 * Stands in for the store app's in-app billing service (version 2), the
 * com.android.vending.billing.IMarketBillingService that BillingService binds through the
 * `com.android.vending.billing.MarketBillingService.BIND` intent. It answers unpaid:
 * CHECK_BILLING_SUPPORTED with RESULT_OK (0); REQUEST_PURCHASE with a buy page (PURCHASE_INTENT,
 * which no app here answers) and, later, the RESPONSE_CODE RESULT_USER_CANCELED (1), as when the user
 * leaves the buy page without paying; RESTORE_TRANSACTIONS with RESULT_OK and no purchase; any other
 * request with RESULT_OK. The later RESPONSE_CODE reaches the app as the store's broadcast does through
 * the app's billing receiver (which the sources lack): BillingService started with
 * com.android.vending.billing.RESPONSE_CODE, request_id and response_code, on the main thread once
 * the request is registered. A test's own call may set the answers (the public fields) otherwise;
 * no answer ever carries a purchase. {@link #register} hands it to Robolectric's bindService.
 */
public final class MarketBillingStandIn extends IMarketBillingService.Stub {
    public static final String BIND = "com.android.vending.billing.MarketBillingService.BIND";

    private final Application app;
    private final AtomicLong ids = new AtomicLong(1);
    /** The requests the app sent, in order. */
    public final List<Bundle> requests = Collections.synchronizedList(new ArrayList<>());
    /** The answers (Consts.ResponseCode ordinals): billing support, the purchase's, the restore's. */
    public volatile int billingSupported = 0;
    public volatile int purchaseResponse = 1;
    public volatile int restoreResponse = 0;

    private MarketBillingStandIn(Application app) {
        this.app = app;
    }

    /** Serves the bind of this app (a new device: no binding of an earlier session is kept). */
    public static MarketBillingStandIn register(Application app) {
        MarketBillingStandIn s = new MarketBillingStandIn(app);
        BillingService.resetMarketService(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"), s);
        return s;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        requests.add(request);
        String type = request.getString("BILLING_REQUEST");
        Bundle reply = new Bundle();
        if ("CHECK_BILLING_SUPPORTED".equals(type)) {
            reply.putInt("RESPONSE_CODE", billingSupported);
            return reply;
        }
        long id = ids.getAndIncrement();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putLong("REQUEST_ID", id);
        int later = 0;
        if ("REQUEST_PURCHASE".equals(type)) {
            Intent buyPage = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                    .putExtra("ITEM_ID", request.getString("ITEM_ID"));
            reply.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(app, (int) id, buyPage, PendingIntent.FLAG_IMMUTABLE));
            later = purchaseResponse;
        } else if ("RESTORE_TRANSACTIONS".equals(type)) {
            later = restoreResponse;
        }
        respondLater(id, later);
        return reply;
    }

    /** Once the app has registered request id (after this call returns), posts its response code. */
    private void respondLater(long id, int code) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 500 && !BillingService.getCallbackMap().containsKey(id); i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                Intent i = new Intent("com.android.vending.billing.RESPONSE_CODE").setClass(app, BillingService.class)
                        .putExtra("request_id", id).putExtra("response_code", code);
                Robolectric.buildService(BillingService.class, i).create().startCommand(0, (int) id);
            });
        }, "store-response-" + id);
        t.setDaemon(true);
        t.start();
    }
}
