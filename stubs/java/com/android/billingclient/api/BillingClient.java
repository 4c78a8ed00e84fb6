/*
 * Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing): a client of the
 * Play store, with its SkuType, BillingResponseCode and FeatureType constants.
 *
 * The store the clients talk to is BillingClient.store. As shipped it connects, holds no products
 * and no purchases and takes no payment, so nothing can be bought: a details query answers OK with
 * an empty list, a purchase flow for a product it doesn't sell answers ITEM_UNAVAILABLE, and
 * queryPurchases answers OK with an empty list.
 *
 * BillingClient.store is the one seam: test code (and only test code) may put products and owned
 * purchases into it, or replace it with a Store whose pay(SkuDetails) takes the payment, e.g.
 *   BillingClient.store = new BillingClient.Store() {
 *       public Purchase pay(SkuDetails skuDetails) { return new Purchase("{...}", "sig"); }
 *   };
 *   BillingClient.store.skuDetails.add(new
 * SkuDetails("{\"productId\":\"gem_100\",\"type\":\"inapp\",...}"));
 * and put back a new Store() afterwards.
 *
 * Threading: like the store's own library, every listener is called later on the main thread
 * (posted to the main looper), never from inside the call that started it; a caller may rely on
 * its own code after the call running first. Under Robolectric the main looper has to be idled.
 * launchBillingFlow, queryPurchases and isFeatureSupported answer at once.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /** The store every client talks to (see the top of this file). */
    public static Store store = new Store();

    /** The Play store's side: what it sells, what the user owns, and the payment. */
    public static class Store {
        /** Products on sale, each of the type in its JSON. */
        public final List<SkuDetails> skuDetails = new ArrayList<>();
        /** Purchases the user owns, by SkuType; bought ones are added, consumed ones removed. */
        public final Map<String, List<Purchase>> purchases = new HashMap<>();

        /** The owned purchases of one type (a live list). */
        public List<Purchase> getPurchases(String skuType) {
            List<Purchase> list = purchases.get(skuType);
            if (list == null) {
                list = new ArrayList<>();
                purchases.put(skuType, list);
            }
            return list;
        }

        /** The response code of a connection attempt. */
        public int connect() {
            return BillingResponseCode.OK;
        }

        /** Whether the store offers a FeatureType. */
        public boolean isFeatureSupported(String feature) {
            return FeatureType.SUBSCRIPTIONS.equals(feature);
        }

        /**
         * Takes the user's payment for a product on sale and answers the purchase made, or null
         * when nothing was paid (the flow then ends as USER_CANCELED). This store takes no payment.
         */
        public Purchase pay(SkuDetails skuDetails) {
            return null;
        }
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /** Pending purchases are the store's business; the stand-in makes none. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int responseCode = store.connect();
                ready = responseCode == BillingResponseCode.OK;
                listener.onBillingSetupFinished(new BillingResult(responseCode));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final boolean connected = ready;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
                    return;
                }
                List<SkuDetails> found = new ArrayList<>();
                for (SkuDetails details : store.skuDetails) {
                    if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                        found.add(details);
                    }
                }
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    /**
     * Opens the purchase flow for a product on sale and answers OK; the outcome then goes to the
     * PurchasesUpdatedListener, and a purchase made is owned from then on.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        SkuDetails onSale = null;
        for (SkuDetails details : store.skuDetails) {
            if (details.getSku().equals(params.getSkuDetails().getSku())
                    && details.getType().equals(params.getSkuDetails().getType())) {
                onSale = details;
            }
        }
        if (onSale == null) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        final Purchase purchase = store.pay(onSale);
        if (purchase != null) {
            store.getPurchases(onSale.getType()).add(purchase);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                } else {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Consuming an owned in-app purchase removes it from the owned ones. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final boolean connected = ready;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int responseCode = BillingResponseCode.SERVICE_DISCONNECTED;
                if (connected) {
                    Purchase owned = findOwned(store.getPurchases(SkuType.INAPP), params.getPurchaseToken());
                    responseCode = owned == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
                    if (owned != null) {
                        store.getPurchases(SkuType.INAPP).remove(owned);
                    }
                }
                listener.onConsumeResponse(new BillingResult(responseCode), params.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final boolean connected = ready;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int responseCode = BillingResponseCode.SERVICE_DISCONNECTED;
                if (connected) {
                    Purchase owned = null;
                    for (List<Purchase> list : store.purchases.values()) {
                        if (owned == null) {
                            owned = findOwned(list, params.getPurchaseToken());
                        }
                    }
                    responseCode = owned == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
                    if (owned != null) {
                        owned.acknowledged = true;
                    }
                }
                listener.onAcknowledgePurchaseResponse(new BillingResult(responseCode));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(store.getPurchases(skuType)));
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        return new BillingResult(store.isFeatureSupported(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    private static Purchase findOwned(List<Purchase> owned, String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
