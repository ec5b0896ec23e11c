// Stand-in for Google Sign-In's GoogleSignInAccount: an account id with the scopes granted to it.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final String id;
    final Set<Scope> scopes = new HashSet<>();

    GoogleSignInAccount(String id, String[] scopeUris) {
        this.id = id;
        if (scopeUris != null) {
            for (String uri : scopeUris) {
                scopes.add(new Scope(uri));
            }
        }
    }

    public String getId() {
        return id;
    }
}
