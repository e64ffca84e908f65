// Stand-in for Google Plus's Plus (no registry serves play-services-plus; Google+ is gone). No account is kept here, so
// clearing it does nothing, and revoking access disconnects the client and reports success.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class Plus {

    public static final Account AccountApi = new Account();

    public static final class Account {

        public void clearDefaultAccount(GoogleApiClient client) {
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }
}
