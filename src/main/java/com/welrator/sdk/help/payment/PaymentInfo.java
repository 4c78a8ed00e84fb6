/*
 * A mutable holder that BasePaymentManager reads field by field: the first thirteen fields go, in
 * declaration order, into the server's payment request, type chooses between the subscription and
 * in-app paths, and sequenceId carries the server's order id through every later step.
 */
package com.welrator.sdk.help.payment;

/**
 * What the game fills before pay / paySub: the values the server's order requests send. The SDK
 * sets the type (BillingClient.SkuType) and the server's sequence id of the order.
 */
public class PaymentInfo {
    private String productId;
    private String parameter;
    private String uid;
    /**
     * Numeric fields left unset stay 0 and are sent as 0; sid is also sent a second time, with the
     * store's purchase, to the order endpoint.
     */
    private int sid;
    private String currencyCode;
    private double currencyPrice;
    private String sidName;
    private String charId;
    private String charName;
    private int charLevel;
    private int charVip;
    private float charMoney;
    private float charGold;
    /**
     * Only an exact match with BillingClient.SkuType.SUBS takes the subscription endpoints and the
     * acknowledge step; any other value, null included, takes the in-app endpoints and the consume
     * step.
     */
    private String type;
    /**
     * Null until the server's payment request succeeds; launchBillingFlow stores the reply's id
     * here before the store flow opens, and the order, finish and PurchaseInfo steps read it back,
     * so reusing one instance for a second purchase overwrites the id the first one still reads.
     */
    private String sequenceId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public double getCurrencyPrice() {
        return currencyPrice;
    }

    public void setCurrencyPrice(double currencyPrice) {
        this.currencyPrice = currencyPrice;
    }

    public String getSidName() {
        return sidName;
    }

    public void setSidName(String sidName) {
        this.sidName = sidName;
    }

    public String getCharId() {
        return charId;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public String getCharName() {
        return charName;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public int getCharLevel() {
        return charLevel;
    }

    public void setCharLevel(int charLevel) {
        this.charLevel = charLevel;
    }

    public int getCharVip() {
        return charVip;
    }

    public void setCharVip(int charVip) {
        this.charVip = charVip;
    }

    public float getCharMoney() {
        return charMoney;
    }

    public void setCharMoney(float charMoney) {
        this.charMoney = charMoney;
    }

    public float getCharGold() {
        return charGold;
    }

    public void setCharGold(float charGold) {
        this.charGold = charGold;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }
}
