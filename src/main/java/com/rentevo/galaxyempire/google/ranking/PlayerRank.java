/*
 * Models one player's ranking row parsed from JSON. It holds the overall score and rank, the
 * alliance name, and fight statistics. parse reads each field with an opt getter. A missing number
 * becomes 0, a missing string becomes an empty string, and a null object leaves every field at its
 * default.
 */
package com.rentevo.galaxyempire.google.ranking;

import com.rentevo.galaxyempire.google.model.BaseResponse;

import org.json.JSONObject;

public class PlayerRank extends BaseResponse{
    private long playerId;
    private String playerName;
    private long score;
    private long rank;
    private String allianceName;
    private long fightRank;
    private long winCount;
    private long loseCount;
    private long drawCount;
    
    public PlayerRank(JSONObject object){
        super(object);
        parse(object);
    }

    @Override
    public void parse(JSONObject object) {
        if(object != null){
            playerId = object.optLong("id");
            playerName = object.optString("username");
            score = object.optLong("score");
            rank = object.optLong("rank");
            allianceName = object.optString("alliance_name");
            // The fight rank and the win, loss and draw counts come from the "fight_" keys and are
            // separate from the overall rank.
            fightRank = object.optLong("fight_rank");
            winCount = object.optLong("fight_win_count");
            loseCount = object.optLong("fight_lose_count");
            drawCount = object.optLong("fight_draw_count");
        }
    }

    public long getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public long getScore() {
        return score;
    }

    public long getRank() {
        return rank;
    }

    public String getAllianceName() {
        return allianceName;
    }

    public long getFightRank() {
        return fightRank;
    }

    public long getFightWinCount() {
        return winCount;
    }

    public long getFightLoseCount() {
        return loseCount;
    }

    public long getFightDrawCount() {
        return drawCount;
    }
    
    
}
