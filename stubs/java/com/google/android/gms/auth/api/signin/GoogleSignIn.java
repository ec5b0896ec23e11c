// Stand-in for Google Sign-In's GoogleSignIn. There is no account server: the account that the player
// picks on the sign-in screen (the result handed to getSignedInAccountFromIntent) is kept for the
// process until sign-out. signInResult builds that screen's result, for a run or a test.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

public final class GoogleSignIn {
    static final String EXTRA_ACCOUNT = "signin.ACCOUNT";
    static final String EXTRA_SCOPES = "signin.SCOPES";
    /** The status code of a sign-in that the player cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount account;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    static synchronized void setAccount(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account.scopes.containsAll(Arrays.asList(scopes));
    }

    /** A result without an account is a cancelled sign-in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        GoogleSignInAccount signedIn = new GoogleSignInAccount(id, data.getStringArrayExtra(EXTRA_SCOPES));
        setAccount(signedIn);
        return Tasks.forResult(signedIn);
    }

    /**
     * The result that the sign-in screen, started with signInIntent, gives back when the player
     * picks the account accountId and grants the scopes asked for.
     */
    public static Intent signInResult(Intent signInIntent, String accountId) {
        return new Intent().putExtra(EXTRA_ACCOUNT, accountId)
                .putExtra(EXTRA_SCOPES, signInIntent.getStringArrayExtra(EXTRA_SCOPES));
    }
}
