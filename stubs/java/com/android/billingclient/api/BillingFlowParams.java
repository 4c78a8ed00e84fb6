/*
 * Stand-in for com.android.billingclient.api.BillingFlowParams (Google Play Billing): the product
 * a purchase flow is launched for.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * Returns the builder's one instance unchecked; Play Billing rejects params without
         * SkuDetails.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
