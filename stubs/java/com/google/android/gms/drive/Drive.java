// Stand-in for Google Drive's Drive: the app-folder scope that a sign-in may ask for.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope("drive.appfolder");

    private Drive() {}
}
