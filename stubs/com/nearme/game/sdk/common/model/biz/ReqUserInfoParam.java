/*
 * Stand-in for the channel's game-centre SDK (com.nearme.game.sdk): sign-in and billing services
 * are not rebuilt here.
 */
package com.nearme.game.sdk.common.model.biz;

public class ReqUserInfoParam {
    public final String ssoid;

    public ReqUserInfoParam(String token, String ssoid) {
        this.ssoid = ssoid;
    }
}
