package com.welrator.sdk.help.payment;

/**
 * What the game gets back from a finished pay / paySub: enough to grant the item.
 */
public class PurchaseInfo {
    private String productId;
    private String orderId;
    private String purchaseToken;
    private String sequenceId;

    public PurchaseInfo(String productId, String orderId, String purchaseToken, String sequenceId) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sequenceId = sequenceId;
    }

    /**
     * The store's product id.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * The store's order id.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * The store's purchase token.
     */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * The server's sequence id of the order.
     */
    public String getSequenceId() {
        return sequenceId;
    }
}
