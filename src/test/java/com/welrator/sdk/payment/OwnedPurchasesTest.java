/*
 * Checks how the SDK handles purchases already owned in the static BillingClient.store: listing
 * them, walking them to open drop orders on the test server, then consuming in-app ones or
 * acknowledging subscriptions, and reporting subscription support. Each helper captures a
 * WelraTorSdk callback argument in a one-slot array and waits for it. The AppsFlyer event list is
 * shared across tests, so each test reads only the events added since its instance was built, and
 * removes them afterwards.
 */
package com.welrator.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.android.billingclient.api.Purchase;
import com.welrator.sdk.R;
import com.welrator.sdk.SdkTestBase;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.help.callback.AcknowledgeOrderCallback;
import com.welrator.sdk.help.callback.QueryPurchasesCallback;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;


/** Owned purchases, the repair of unfinished orders, subscription support. */
public class OwnedPurchasesTest extends SdkTestBase {

    private final List<AppsFlyerLib.Event> tracked = AppsFlyerLib.getInstance().events;
    private final int trackedBefore = tracked.size();

    @After
    public void unpaidStore() {
        // Later tests need the default store, which holds no products and no purchases.
        BillingClient.store = new BillingClient.Store();
        tracked.subList(trackedBefore, tracked.size()).clear();
    }

    /**
     * Adds an unacknowledged owned purchase to the live list of that type and returns it; subs get
     * vip_month, any other type gem_100, so owned("inapp", "GPA.7", "tok-7") adds a gem_100
     * purchase with token tok-7.
     */
    private static Purchase owned(String type, String orderId, String token) {
        Purchase purchase = new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + (type.equals("subs")
                ? "vip_month" : "gem_100") + "\",\"purchaseToken\":\"" + token + "\",\"acknowledged\":false}", "sig");
        BillingClient.store.getPurchases(type).add(purchase);
        return purchase;
    }

    private Object[] queryPurchases(String type) {
        // One slot for either callback's argument, since an anonymous class can only write through
        // an effectively final reference; the caller casts it.
        Object[] got = new Object[1];
        WelraTorSdk.queryPurchases(game, type, new QueryPurchasesCallback() {
            public void onSuccess(Purchase.PurchasesResult result) { got[0] = result; }
            public void onFailure(ErrorObject error) { got[0] = error; }
        });
        waitFor("purchases", () -> got[0] != null);
        return got;
    }

    private Object[] acknowledgeOrder(String type) {
        Object[] got = new Object[1];
        WelraTorSdk.acknowledgeOrder(game, type, new AcknowledgeOrderCallback() {
            public void onSuccess(List<Purchase> purchaseList) { got[0] = purchaseList; }
            public void onFailure(ErrorObject error) { got[0] = error; }
        });
        waitFor("repair", () -> got[0] != null);
        return got;
    }

    /** iab_order_id of each dropped order of that kind, with its iab_details. */
    private Map<String, String> dropped(boolean sub) {
        // Collectors.toMap throws on a repeated iab_order_id or a null iab_details, so either case
        // fails the test instead of being merged.
        return server.orders.values().stream().filter(o -> o.sub == sub && o.status.equals("dropped"))
                .collect(Collectors.toMap(o -> o.params.get("iab_order_id"), o -> o.params.get("iab_details")));
    }

    @Test
    public void ownedPurchasesAreReportedThenConsumedOrAcknowledged() {
        String gemJson = PaymentTest.onSale("gem_100", "inapp").getOriginalJson();
        String vipJson = PaymentTest.onSale("vip_month", "subs").getOriginalJson();
        // The first has no order id: the server refuses its drop order and the walk moves on.
        Purchase noOrderId = owned("inapp", "", "tok-0");
        owned("inapp", "GPA.7", "tok-7");
        owned("inapp", "GPA.8", "tok-8");
        // An acknowledged subscription ahead of an unacknowledged one: the walk goes past it.
        Purchase renewed = new Purchase("{\"orderId\":\"GPA.5\",\"productId\":\"vip_month\","
                + "\"purchaseToken\":\"tok-5\",\"acknowledged\":true}", "sig");
        BillingClient.store.getPurchases("subs").add(renewed);
        Purchase sub = owned("subs", "GPA.9", "tok-9");

        Purchase.PurchasesResult result = (Purchase.PurchasesResult) queryPurchases("inapp")[0];
        assertEquals(BillingClient.BillingResponseCode.OK, result.getResponseCode());
        assertEquals(List.of("tok-0", "tok-7", "tok-8"),
                result.getPurchasesList().stream().map(Purchase::getPurchaseToken).collect(Collectors.toList()));

        // All three owned purchases reach the callback, yet only GPA.7 and GPA.8 get drop orders
        // carrying the product's SkuDetails JSON, and only they are consumed and tracked.
        assertEquals(3, ((List<?>) acknowledgeOrder("inapp")[0]).size());
        assertEquals(Map.of("GPA.7", gemJson, "GPA.8", gemJson), dropped(false));
        assertEquals(List.of(noOrderId), BillingClient.store.getPurchases("inapp")); // the others consumed
        assertEquals(List.of("af_purchase", "af_purchase"), trackedNames());
        // The revenue is the price string from the JSON that onSale built.
        assertEquals("$0.99", tracked.get(trackedBefore).values.get("af_revenue"));

        assertFalse(sub.isAcknowledged());
        // Both subscriptions reach the callback, but only GPA.9 gets a drop order and an event,
        // the third after the two af_purchase ones.
        assertEquals(2, ((List<?>) acknowledgeOrder("subs")[0]).size());
        assertEquals(Map.of("GPA.9", vipJson), dropped(true));
        assertEquals("af_subscribe", trackedNames().get(2));
        assertTrue(sub.isAcknowledged());
        // Acknowledging keeps a subscription owned, so the list keeps both purchases in their
        // original order.
        assertEquals(List.of(renewed, sub), BillingClient.store.getPurchases("subs"));
    }

    @Test
    public void subscriptionSupportIsTheStoresAnswer() {
        // The default store supports only FeatureType.SUBSCRIPTIONS; the override then answers
        // false for every feature.
        assertEquals(true, subscriptionsSupported());
        BillingClient.store = new BillingClient.Store() {
            @Override
            public boolean isFeatureSupported(String feature) {
                return false;
            }
        };
        assertEquals(false, subscriptionsSupported());
    }

    @Test
    public void storeConnectionFailureReachesEveryCaller() {
        // With connect answering BILLING_UNAVAILABLE no client becomes ready, so the support check
        // answers false rather than an error, while the query, the repair walk and pay all fail
        // with 603.
        BillingClient.store = new BillingClient.Store() {
            @Override
            public int connect() {
                return BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
            }
        };
        String billingError = app.getString(R.string.google_billing_error);
        assertEquals(false, subscriptionsSupported());
        ErrorObject queryError = (ErrorObject) queryPurchases("inapp")[0];
        assertEquals(603, queryError.getCode());
        assertEquals(billingError, queryError.getMessage());
        assertEquals(603, ((ErrorObject) acknowledgeOrder("subs")[0]).getCode());
        PaymentTest.Paid paid = new PaymentTest.Paid();
        WelraTorSdk.pay(game, PaymentTest.item("gem_100", "100001"), paid);
        waitFor("payment result", paid::done);
        assertEquals(603, paid.error.getCode());
        assertEquals(billingError, paid.error.getMessage());
    }

    private List<String> trackedNames() {
        return tracked.subList(trackedBefore, tracked.size()).stream().map(e -> e.name).collect(Collectors.toList());
    }

    private Boolean subscriptionsSupported() {
        Boolean[] got = new Boolean[1];
        // The array stays null until the callback answers, so a false answer also ends the wait.
        WelraTorSdk.isSubscriptionsSupported(game, isSupport -> got[0] = isSupport);
        waitFor("subscription support", () -> got[0] != null);
        return got[0];
    }
}
