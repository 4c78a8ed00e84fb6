/*
 * Stand-in for com.android.billingclient.api.AcknowledgePurchaseParams (Google Play Billing): the
 * purchase token of an owned purchase to acknowledge.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String purchaseToken;

    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * An unset token passes here; Play Billing's build throws IllegalArgumentException for it.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
