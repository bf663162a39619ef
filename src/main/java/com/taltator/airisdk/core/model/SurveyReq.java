/*
 * Carries four strings for a survey request: a type, an activity, a game id and a game notify URL.
 * Each is null until set and is stored unchanged by its setter.
 */
package com.taltator.airisdk.core.model;

public class SurveyReq {

    private String Type;
    private String Activity;
    private String GameId;
    private String GameNotifyURL;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getActivity() {
        return Activity;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public String getGameId() {
        return GameId;
    }

    public void setGameId(String gameId) {
        GameId = gameId;
    }

    public String getGameNotifyURL() {
        return GameNotifyURL;
    }

    public void setGameNotifyURL(String gameNotifyURL) {
        GameNotifyURL = gameNotifyURL;
    }
}
