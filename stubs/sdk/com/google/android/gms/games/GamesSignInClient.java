/*
 * Plain stand-in for the Play Games Services v2 sign-in client, which no package registry serves
 * here. Own code, written from this project's calls. With no Play Games on the device every
 * server-side access request answers a failed Task (an ApiException, SIGN_IN_REQUIRED), built
 * with the real play-services-tasks.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {

    GamesSignInClient() {
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        return Tasks.forException(new ApiException(
                new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Play Games is not available")));
    }
}
