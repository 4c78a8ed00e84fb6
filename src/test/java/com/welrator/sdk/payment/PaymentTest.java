/*
 * Drives the SDK's product lists and purchase flow against the test server and the static
 * BillingClient.store. Tests that need a payment swap in payingStore, whose purchases get numbered
 * order ids and tokens; the @After step puts back a default store that takes no payment. Each
 * purchase goes through pay or paySub with a PaymentInfo from item. Its outcome lands in a Paid,
 * and waitFor polls Paid.done. The checks then read the server's recorded orders and calls and the
 * store's owned purchases.
 */
package com.welrator.sdk.payment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.welrator.sdk.R;
import com.welrator.sdk.SdkTestBase;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.help.ProductData;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.help.callback.PaymentCallback;
import com.welrator.sdk.help.callback.ProductIdCallback;
import com.welrator.sdk.help.payment.PaymentInfo;
import com.welrator.sdk.help.payment.PurchaseInfo;

import org.junit.After;
import org.junit.Test;

import java.util.List;

import sdkserver.SdkServer;

/** Product lists and purchases, with the billing stand-in made paid here only. */
public class PaymentTest extends SdkTestBase {

    /** What a PaymentCallback was handed. */
    static class Paid implements PaymentCallback {
        /**
         * Whichever callback fires sets its field; done is the condition the tests wait on.
         */
        PurchaseInfo info;
        ErrorObject error;

        public void onSuccess(PurchaseInfo purchaseInfo) { info = purchaseInfo; }
        public void onFailure(ErrorObject e) { error = e; }
        boolean done() { return info != null || error != null; }
    }

    @After
    public void unpaidStore() {
        BillingClient.store = new BillingClient.Store();
    }

    /**
     * Puts a product on sale at $0.99 USD in the current store and returns its SkuDetails, so
     * tests can compare it by identity or reuse its JSON; a later payingStore call replaces the
     * store and drops it.
     */
    static SkuDetails onSale(String id, String type) {
        SkuDetails details = new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"" + type
                + "\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\"}");
        BillingClient.store.skuDetails.add(details);
        return details;
    }

    /** A store that takes every payment: purchase n has order GPA.n and token tok-n. */
    static void payingStore() {
        // Replaces the store, which discards products put on sale before, so tests call onSale
        // afterwards. The counter starts at zero for each new store: the first pay answers GPA.1,
        // tok-1 and sig-1, the second GPA.2, tok-2 and sig-2.
        BillingClient.store = new BillingClient.Store() {
            int n;

            @Override
            public Purchase pay(SkuDetails skuDetails) {
                n++;
                return new Purchase("{\"orderId\":\"GPA." + n + "\",\"productId\":\"" + skuDetails.getSku()
                        + "\",\"purchaseToken\":\"tok-" + n + "\",\"acknowledged\":false}", "sig-" + n);
            }
        };
    }

    /**
     * Apart from product and uid the details are fixed; char_name Aria and price 0.99 reappear in
     * the server's order params.
     */
    static PaymentInfo item(String productId, String uid) {
        PaymentInfo info = new PaymentInfo();
        info.setProductId(productId);
        info.setUid(uid);
        info.setParameter("chest");
        info.setSid(3);
        info.setSidName("S3");
        info.setCharId("c9");
        info.setCurrencyCode("USD");
        info.setCurrencyPrice(0.99);
        info.setCharName("Aria");
        return info;
    }

    private Paid pay(PaymentInfo info, boolean sub) {
        Paid paid = new Paid();
        if (sub) {
            WelraTorSdk.paySub(game, info, paid);
        } else {
            WelraTorSdk.pay(game, info, paid);
        }
        waitFor("payment result", paid::done);
        return paid;
    }

    @Test
    public void productListsAreTheServersWithTheStoresDetails() {
        // The server lists gem_500, which the store does not sell; both lists are requested before
        // the wait, and each slot takes its own list or error.
        server.products.add(new SdkServer.Product("gem_500", "4.99", "500"));
        SkuDetails gem = onSale("gem_100", "inapp");
        SkuDetails vip = onSale("vip_month", "subs");
        Object[] lists = new Object[2];
        WelraTorSdk.getProductIdList(game, new ProductIdCallback() {
            public void onSuccess(List<ProductData> productList) { lists[0] = productList; }
            public void onFailure(ErrorObject error) { lists[0] = error; }
        });
        WelraTorSdk.getProductIdSubList(game, new ProductIdCallback() {
            public void onSuccess(List<ProductData> productList) { lists[1] = productList; }
            public void onFailure(ErrorObject error) { lists[1] = error; }
        });
        waitFor("product lists", () -> lists[0] != null && lists[1] != null);
        List<ProductData> products = (List<ProductData>) lists[0];
        // Two in-app entries: gem_100, carrying the very SkuDetails object onSale returned, then
        // gem_500 with its gold and no details.
        assertEquals(2, products.size());
        assertEquals("gem_100", products.get(0).getProductId());
        assertEquals("0.99", products.get(0).getPrice());
        assertSame(gem, products.get(0).getSkuDetails());
        assertEquals("gem_500", products.get(1).getProductId());
        assertEquals("500", products.get(1).getGold());
        assertNull(products.get(1).getSkuDetails()); // not sold by the store
        List<ProductData> subs = (List<ProductData>) lists[1];
        assertEquals(1, subs.size());
        assertEquals("vip_month", subs.get(0).getProductId());
        assertSame(vip, subs.get(0).getSkuDetails());
    }

    @Test
    public void paidPurchaseAndSubscriptionAreOrderedConsumedAndFinished() {
        // onSale must follow payingStore, which replaced the store and with it any products on
        // sale.
        String uid = guestLogin().getUid();
        payingStore();
        onSale("gem_100", "inapp");
        onSale("vip_month", "subs");

        PurchaseInfo bought = pay(item("gem_100", uid), false).info;
        assertEquals("gem_100", bought.getProductId());
        assertEquals("GPA.1", bought.getOrderId());
        assertEquals("tok-1", bought.getPurchaseToken());
        // The purchase's sequence id keys the server order, whose params hold the PaymentInfo
        // fields and the store's order id, signature and purchase JSON.
        SdkServer.Order order = server.orders.get(bought.getSequenceId());
        assertEquals("finished", order.status);
        assertFalse(order.sub);
        assertEquals(uid, order.params.get("uid"));
        assertEquals("gem_100", order.params.get("product_id"));
        assertEquals("Aria", order.params.get("char_name"));
        assertEquals("0.99", order.params.get("currency_price"));
        assertEquals("GPA.1", order.params.get("iab_order_id"));
        assertEquals("sig-1", order.params.get("iab_signature"));
        assertTrue(order.params.get("iab_details").contains("\"tok-1\""));
        assertTrue(BillingClient.store.getPurchases("inapp").isEmpty()); // consumed

        // A new purchase is accepted once the first has finished.
        PurchaseInfo subscribed = pay(item("vip_month", uid), true).info;
        // GPA.2 because the same paying store's counter has moved on to its second purchase; the
        // subscription is acknowledged and stays owned.
        assertEquals("GPA.2", subscribed.getOrderId());
        SdkServer.Order subOrder = server.orders.get(subscribed.getSequenceId());
        assertEquals("finished", subOrder.status);
        assertTrue(subOrder.sub);
        assertEquals("vip_month", subOrder.params.get("product_id"));
        assertEquals("GPA.2", subOrder.params.get("iab_order_id"));
        Purchase owned = BillingClient.store.getPurchases("subs").get(0);
        assertTrue(owned.isAcknowledged());
        // Starting at the first payment_request skips any earlier calls and checks that each
        // purchase runs request, order and finish in that order.
        assertEquals(List.of("payment_request", "payment_android_order", "payment_finish",
                "payment_sub_request", "payment_sub_android_order", "payment_sub_finish"),
                server.calls.subList(server.calls.indexOf("payment_request"), server.calls.size()));
    }

    @Test
    public void unpaidStoreFailsAndOnlyOnePurchaseRunsAtATime() {
        String billingError = app.getString(R.string.google_billing_error);
        Paid first = new Paid();
        Paid refused = new Paid();
        // Both later calls start while the first purchase is still running: refused never gets an
        // answer, even after the main looper is idled, and no payment_request reaches the server.
        WelraTorSdk.pay(game, item("gem_100", "100001"), first);
        WelraTorSdk.pay(game, item("gem_100", "100001"), refused);
        WelraTorSdk.paySub(game, item("vip_month", "100001"), refused);
        waitFor("first result", first::done);
        assertEquals(699, first.error.getCode()); // the store as shipped sells nothing
        assertEquals(billingError, first.error.getMessage());

        // A purchase started after the first has ended runs again and meets the same empty store.
        Paid next = pay(item("vip_month", "100001"), true);
        assertEquals(699, next.error.getCode());
        // Idling runs any callback still posted to the main looper before refused is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(refused.done());
        assertFalse(server.calls.contains("payment_request"));
    }

    @Test
    public void failedStepsReportTheirCodeAndLeaveThePurchaseUnconsumed() {
        String uid = guestLogin().getUid();
        onSale("gem_100", "inapp");
        // The store sells but takes no payment: the user cancelled; the opened order stays open.
        Paid cancelled = pay(item("gem_100", uid), false);
        // The default store's pay answers null, so the flow ends as USER_CANCELED.
        assertEquals(600 + BillingClient.BillingResponseCode.USER_CANCELED, cancelled.error.getCode());
        // Reads whichever order server.orders yields first; the test expects it to be the
        // cancelled one.
        assertEquals("open", server.orders.values().iterator().next().status);

        // The server refuses an order for an uid other than the session's: nothing is consumed.
        SdkServer.Account other = new SdkServer.Account();
        other.uid = "555";
        server.accounts.put(other.uid, other);
        // payingStore replaced the store, so gem_100 is put on sale again, and the new counter
        // makes this purchase tok-1.
        payingStore();
        onSale("gem_100", "inapp");
        Paid refused = pay(item("gem_100", other.uid), false);
        assertEquals(10012, refused.error.getCode());
        assertEquals("order belongs to another uid", refused.error.getMessage());
        assertEquals("tok-1", BillingClient.store.getPurchases("inapp").get(0).getPurchaseToken());
        assertFalse(server.calls.contains("payment_finish"));
    }
}
