/*
 * Plain stand-in for Play Games Services v2 (com.google.android.gms.games.PlayGames), which no
 * package registry serves here. Own code, written from this project's calls: there is no Play
 * Games on this device, so sign-in requests fail (see GamesSignInClient).
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }
}
