package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dorrarex.kts.start.AppStart;
import com.evvania.activation.gui.InternetConnectionRequiredActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.licensing.iapurchase.BillingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Buying in the app, against the store's billing stand-in that answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {

    static List<String> sent(AppStart.Session s) {
        List<String> types = new ArrayList<>();
        synchronized (s.billing.requests) {
            for (Bundle b : s.billing.requests) types.add(b.getString("BILLING_REQUEST"));
        }
        return types;
    }

    static void assertNoTaskWaits() {
        for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : st) {
                assertFalse(e.toString(), e.getClassName().endsWith("PurchaseCheckTask") || e.getClassName().endsWith("RestoreTask")
                        || e.getClassName().endsWith("LicenseCheckHandler"));
            }
        }
    }

    static int purchases(AppStart.Session s) {
        PurchaseDatabase db = new PurchaseDatabase(s.app);
        Cursor c = db.getPurchasedCursor();
        int n = c == null ? 0 : c.getCount();
        if (c != null) c.close();
        db.close();
        return n;
    }

    @Test
    public void buyingIsAnsweredUnpaid() throws Exception {
        AppStart.Session s = LicenceActivationTest.firstRunActivation();
        // the first purchase restores the store's earlier purchases first; with none, the purchase goes on
        s.command("tap Buy online");
        LicenceActivationTest.until(s, () -> s.systemRequest != null && !s.show().contains("[dialog]"));
        assertEquals(List.of("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS", "REQUEST_PURCHASE"), sent(s));
        assertTrue(SettingsRegistry.getLicenseSettings().isIaPurchaseDbInitialized());
        Bundle purchase = s.billing.requests.get(2);
        assertEquals(SettingsRegistry.getPurchaseSettings().getPlayBuyProductId(), purchase.getString("ITEM_ID"));
        assertEquals("inapp", purchase.getString("ITEM_TYPE"));
        assertNull(purchase.getString("DEVELOPER_PAYLOAD"));
        assertEquals("the store's buy page", "com.android.vending.billing.PURCHASE", s.systemRequest.getAction());
        assertNoTaskWaits();
        assertTrue(s.show(), !s.show().contains("[dialog]"));
        LicenceActivationTest.assertNothingLicensed();
        assertEquals(0, purchases(s));
    }

    @Test
    public void billingRefusalsReachTheWaitingTasks() throws Exception {
        AppStart.Session s = LicenceActivationTest.firstRunActivation();
        s.billing.billingSupported = 3; // RESULT_BILLING_UNAVAILABLE
        s.command("tap Buy online");
        LicenceActivationTest.until(s, () -> sent(s).size() == 1 && !s.show().contains("[dialog]"));
        assertEquals(List.of("CHECK_BILLING_SUPPORTED"), sent(s));
        assertNoTaskWaits();

        s.billing.billingSupported = 0;
        s.billing.restoreResponse = 2; // RESULT_SERVICE_UNAVAILABLE
        s.command("tap Buy online");
        LicenceActivationTest.until(s, () -> s.top() instanceof InternetConnectionRequiredActivity);
        assertEquals(List.of("CHECK_BILLING_SUPPORTED", "CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS"), sent(s));
        assertEquals(InternetConnectionRequiredActivity.class, s.top().getClass());
        assertFalse(SettingsRegistry.getLicenseSettings().isIaPurchaseDbInitialized());
        assertNoTaskWaits();
        LicenceActivationTest.assertNothingLicensed();
    }

    @Test
    public void purchaseDataWithoutTheStoresSignatureIsRefused() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        long nonce = Nonces.generateNonce();
        String data = "{\"nonce\":" + nonce + ",\"orders\":[{\"notificationId\":\"n1\",\"orderId\":\"o1\",\"productId\":\""
                + SettingsRegistry.getPurchaseSettings().getPlayBuyProductId() + "\",\"purchaseTime\":1,\"purchaseState\":0}]}";
        assertNull(Nonces.verifyPurchase(data, "c2lnbmF0dXJl", false));

        StringBuilder answer = new StringBuilder("unchanged");
        assertFalse(new PurchaseVerifier(s.app).verifyPurchase(data, "c2lnbmF0dXJl", answer));
        assertEquals("unchanged", answer.toString());

        Intent changed = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setClass(s.app, BillingService.class)
                .putExtra("inapp_signed_data", data).putExtra("inapp_signature", "c2lnbmF0dXJl");
        Robolectric.buildService(BillingService.class, changed).create().startCommand(0, 1);
        s.idle();
        assertEquals(0, purchases(s));
        LicenceActivationTest.assertNothingLicensed();
    }
}
