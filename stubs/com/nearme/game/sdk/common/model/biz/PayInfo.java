/*
 * Stand-in for the channel's game-centre SDK (com.nearme.game.sdk): sign-in and billing services
 * are not rebuilt here.
 */
package com.nearme.game.sdk.common.model.biz;

/** An order to pay; the stand-in keeps only its id. */
public class PayInfo {
    public final String orderId;

    public PayInfo(String orderId, String attach, int amount) {
        this.orderId = orderId;
    }

    public void setProductName(String productName) {
    }

    public void setProductDesc(String productDesc) {
    }

    public void setCallbackUrl(String callbackUrl) {
    }
}
