// Stand-in for HMS Agent's signed-in player.
package com.huawei.android.hms.agent.game;

public class GameUserData {
    private final String playerId;
    private final String displayName;

    public GameUserData(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
