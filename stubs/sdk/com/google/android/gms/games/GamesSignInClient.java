/*
 * Plain stand-in for the Play Games Services v2 sign-in client, which no package registry serves
 * here. Own code, written from this project's calls. With no Play Games on the device every
 * server-side access request answers a failed Task (an ApiException, SIGN_IN_REQUIRED), built
 * with the real play-services-tasks; the last client id asked for is kept for tests.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {

    private static String lastServerClientId;

    GamesSignInClient() {
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        synchronized (GamesSignInClient.class) {
            lastServerClientId = serverClientId;
        }
        return Tasks.forException(new ApiException(
                new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Play Games is not available")));
    }

    /**
     * For tests: the server client id of the last request, or null.
     */
    public static synchronized String getLastServerClientId() {
        return lastServerClientId;
    }
}
