/*
 * Stand-in for the channel's game-centre SDK (com.nearme.game.sdk): sign-in and billing services
 * are not rebuilt here.
 */
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
