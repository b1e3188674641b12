/*
 * Stand-in for the channel's game-centre SDK (com.nearme.game.sdk): sign-in and billing services
 * are not rebuilt here.
 */
package com.nearme.game.sdk.common.model.biz;

import java.util.Map;

/** The player's game data that the channel is told of; the stand-in keeps none of it. */
public class ReportUserGameInfoParam {

    public ReportUserGameInfoParam(String ssoid, String roleId, int serverId, String factionId,
                                   String factionName, String loginWay, Map<String, Number> extraMap) {
    }
}
