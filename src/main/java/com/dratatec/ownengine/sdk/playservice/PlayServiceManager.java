/*
 * Manages Google Sign-In and Play Games services (achievements, leaderboards, snapshot cloud
 * saves) for one activity through a singleton created by Initialize. tryConnect uses the last
 * signed-in account if it has every requested scope, otherwise a silent sign-in, and falls back to
 * the interactive sign-in intent, whose result the activity must pass to handleOnActivityResult.
 * openAchievement, openLeaderboard and openLoadCloudData record a pending-action flag and start
 * sign-in when not connected; onSuccessSignIn then runs one pending action or reports login
 * success to native code. Loading runs from a snapshot picker through handleOnActivityResult into
 * loadCloudSave and onLoadCloudFinish, while syncCloudSave writes at most once per TIME_LIMIT
 * seconds. Sign-in failures become dialogs after a connectivity check on a worker thread.
 */
package com.dratatec.ownengine.sdk.playservice;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dratatec.ownengine.OwnActivity;

import java.net.InetAddress;

public class PlayServiceManager {
    private static PlayServiceManager Instance;
    public static PlayServiceManager getInstance() { return Instance; }
    public static void Initialize(OwnActivity activity, GoogleSignInOptions gso) { Instance = new PlayServiceManager(activity, gso); }

    /**
     * Used both for the sign-in intent and for starting a status resolution, so
     * handleOnActivityResult treats both results as the same case.
     */
    public static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient googleSignInClient;
    private GoogleSignInOptions signInOptions;
    /**
     * Becomes true only in onSuccessSignIn and false only when the disconnect sign-out completes;
     * it gates every Games call in this class.
     */
    private boolean isGoogleAccountConnected;
    private OwnActivity activity;
    private boolean disconnected;

    /**
     * Pending-action flags set by the open methods while disconnected; onSuccessSignIn clears and
     * runs at most one per sign-in, checking leaderboard, then achievement, then cloud save.
     */
    private boolean toLeaderboard;
    private boolean toAchievement;
    private boolean toCloudSave;

    /**
     * Starts at construction time, so a syncCloudSave called 30 s after Initialize returns early
     * because 30 < 60.
     */
    private long lastConnectTimeSave;
    private long lastConnectTimeLeaderboard;
    private static long TIME_LIMIT = 60;
    private GoogleSignInAccount googleAccount;

    /**
     * Compared with uploadSignature only in the default branch of showMessageError to choose
     * between the two generic messages.
     */
    private String mySignature;
    private String uploadSignature;
    /**
     * Holds the text of the last successful loadCloudSave and keeps that value when a later load
     * fails.
     */
    private String theCloudData;

    private PlayServiceManager (OwnActivity activity, GoogleSignInOptions gso) {
        googleSignInClient = GoogleSignIn.getClient(activity, gso);
        signInOptions = gso;
        this.activity = activity;
        isGoogleAccountConnected = false;
        disconnected = false;
        lastConnectTimeSave = SystemClock.elapsedRealtime();
        lastConnectTimeLeaderboard = SystemClock.elapsedRealtime();
        mySignature = "";
        uploadSignature = "";
    }
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    /**
     * Clearing fromResolution here lets a resolvable failure start one resolution again on each
     * connection attempt.
     */
    public void tryConnect() {
        fromResolution = false;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null && GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray())) {
            onSuccessSignIn(account);
        }
        else {
            // The listener is tied to the activity, and a null task or any failed silent sign-in
            // falls back to the interactive sign-in screen.
            googleSignInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task != null) {
                        if (task.isSuccessful()) {
                            onSuccessSignIn(task.getResult());
                        }
                        else {
                            normalSignIn();
                        }
                    }
                    else {
                        normalSignIn();
                    }
                }
            });
        }
    }

    /**
     * The result arrives in the activity's onActivityResult, which must forward it to
     * handleOnActivityResult with RC_SIGN_IN.
     */
    private void normalSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Relies on googleAccount, which stays null until a sign-in has succeeded.
     */
    public SnapshotsClient getSnapshotClient() {
        return Games.getSnapshotsClient(activity, googleAccount);
    }

    private void onSuccessSignIn(GoogleSignInAccount account) {
        // A null account, as an intent result can give, is reported to native code as a failed
        // login.
        if (account == null) {
            callListenerFailedLogin();
        }
        else {
            googleAccount = account;
            disconnected = false;
            isGoogleAccountConnected = true;
            // Only the first set flag runs, and callListenerFinishLogin is then skipped; after
            // openLoadCloudData and then openLeaderboard while disconnected, both toLeaderboard
            // and toCloudSave are true, so the leaderboard opens and toCloudSave waits for the
            // next sign-in.
            if (toLeaderboard) {
                toLeaderboard = false; openLeaderboard();
            }
            else
            if (toAchievement) {
                toAchievement = false;
                openAchievement();
            }
            else
            if (toCloudSave) {
                toCloudSave = false;
                openLoadCloudData();
            }
            else {
                callListenerFinishLogin();
            }
        }
    }

    public void setSignatures(String mySignature, String uploadSignature) {
        this.mySignature = mySignature;
        this.uploadSignature = uploadSignature;
    }

    /**
     * Turns a status code into a dialog text; NETWORK_ERROR and 26506 share one message, while any
     * unlisted code gets the error-code text when the two signatures match and the Play Store text
     * when they differ.
     */
    private void showMessageError(int i) {
        final String errorString;
        switch (i) {
            case CommonStatusCodes.NETWORK_ERROR:
                errorString = "There was an issue with the Sign In Process.\nPlease try again with stronger internet connection.";
                break;
            case 12501: // sign-in canceled
                errorString = "Sign in process terminated by user. Please try again later.";
                break;
            case 26506:
                errorString = "There was an issue with the Sign In Process.\nPlease try again with stronger internet connection.";
                break;
            default:
                if (mySignature.compareTo(uploadSignature) == 0)
                    errorString = "Can't sign in. Error code: "+i+"\n\nPlease take screenshot of this message and send this message to support@mail.example for further help.";
                else
                    errorString = "This game is not downloaded from Play Store.\nPlease download from Play Store to enable Google Sign and Cloud Save feature.";
                break;
        }
        // The dialog is built on the UI thread because this method is reached from the worker
        // thread in cekInternetConnection.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               new AlertDialog.Builder(activity)
               .setMessage(errorString)
               .setNeutralButton(android.R.string.ok, null)
               .show();
            }
        });
    }

    /**
     * Performs a blocking DNS lookup of the host, so it is called from the worker thread in
     * cekInternetConnection; any exception during the lookup yields false.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The lookup runs on a worker thread. Without connectivity, the NETWORK_ERROR message
     * replaces the real status code.
     */
    public void cekInternetConnection(final int messageCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isInternetAvailable()) {
                    showMessageError(messageCode);
                }
                else {
                    showMessageError(CommonStatusCodes.NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * Set before starting the resolution so that a second resolvable failure takes the error path
     * instead of starting another resolution. Each new tryConnect clears it.
     */
    boolean fromResolution = false;

    /**
     * Handles the sign-in and status-resolution results under RC_SIGN_IN and the snapshot-picker
     * result under 9009, the code openLoadCloudData uses; other request codes are ignored.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            try {
                // getResult(ApiException.class) throws ApiException when sign-in failed, sending
                // control to the catch below.
                onSuccessSignIn(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
            }
            catch (ApiException e) {
                // The resolution is started with RC_SIGN_IN, so its outcome comes back into this
                // same branch with fromResolution already true.
                if (e.getStatus().hasResolution() && !fromResolution) {
                    try {
                        fromResolution = true;
                        e.getStatus().startResolutionForResult(activity, RC_SIGN_IN);
                        Log.d("SIGN_IN", "TRYING RESOLUTION");
                    } catch (IntentSender.SendIntentException e1) {
                        Log.d("SIGN_IN", "FAILED TO RESOLUTION");
                        cekInternetConnection(e.getStatusCode());
                        // The native failure callback fires only when no leaderboard, achievement
                        // or cloud-save request was waiting; in that case the pending flags stay
                        // set, so the next successful sign-in still performs that action.
                        if (!(toLeaderboard || toAchievement || toCloudSave)) {
                            toLeaderboard = false;toAchievement = false;toCloudSave = false;
                            callListenerFailedLogin();
                        }
                    }
                }
                else {
                    Log.d("SIGN_IN", "NO RESOLUTION: "+e.getStatusCode());
                    cekInternetConnection(e.getStatusCode());
                    if (!(toLeaderboard || toAchievement || toCloudSave)) {
                        toLeaderboard = false;toAchievement = false;toCloudSave = false;
                        callListenerFailedLogin();
                    }

                }
            }
        }
        else
        if (requestCode == 9009) {
            // A cancelled picker or a result without snapshot metadata still reports completion to
            // native code, with an empty string.
            if (data != null) {
                if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
                    SnapshotMetadata snapshotMetadata = data.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
                    String fileName = snapshotMetadata.getUniqueName();
                    loadCloudSave(fileName);
                }
                else {
                    onLoadCloudFinish("");
                }
            }
            else {
                onLoadCloudFinish("");
            }
        }
    }

    /**
     * The flags change only once the sign-out task completes, so isGoogleAccountConnected stays
     * true until then.
     */
    public void disconnect() {
        googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                isGoogleAccountConnected = false;
                disconnected = true;
            }
        });
    }

    /**
     * When connected, the achievements screen is started with request code 8999; otherwise a
     * pending flag is set and sign-in starts, leaving toCloudSave as it was.
     */
    public void openAchievement() {
        if (isGoogleAccountConnected) {
            Games.getAchievementsClient(activity, googleAccount)
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, 8999);
                    }
                });
        }
        else {
            toAchievement = true; toLeaderboard = false;
            tryConnect();
        }
    }

    /**
     * Unlocks here and score submits below are dropped without a retry when no account is
     * connected.
     */
    public void unlockAchievement(String achievementCode) {
        if (isGoogleAccountConnected) {
            Games.getAchievementsClient(activity, googleAccount)
                 .unlock(achievementCode);
        }
    }

    public void openLeaderboard() {
        if (isGoogleAccountConnected) {
            Games.getLeaderboardsClient(activity, googleAccount)
                 .getAllLeaderboardsIntent()
                 .addOnSuccessListener(new OnSuccessListener<Intent>() {
                     @Override
                     public void onSuccess(Intent intent) {
                         activity.startActivityForResult(intent, 8999);
                     }
                 });
        }
        else {
            toLeaderboard = true; toAchievement = false;
            tryConnect();
        }
    }

    /**
     * When not connected, only toLeaderboard is recorded, so after sign-in onSuccessSignIn calls
     * the no-argument openLeaderboard and shows all leaderboards rather than codeLeaderboard.
     */
    public void openLeaderboard(String codeLeaderboard) {
        if (isGoogleAccountConnected) {
            Games.getLeaderboardsClient(activity, googleAccount)
                .getLeaderboardIntent(codeLeaderboard)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, 8999);
                    }
                });
        }
        else {
            toLeaderboard = true; toAchievement = false;
            tryConnect();
        }
    }

    public void submitScoreToLeaderboard(String playserviceLeaderboard, long score) {
        if (isGoogleAccountConnected) {
            Games.getLeaderboardsClient(activity, googleAccount).submitScore(playserviceLeaderboard, score);
        }
    }

    public boolean isGoogleAccountConnected() {
        return isGoogleAccountConnected;
    }

    public void openLoadCloudData() {
        if (isGoogleAccountConnected) {
            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, googleAccount);
            // The picker is titled "Save Data", allows neither adding nor deleting snapshots, and
            // shows at most one; its result returns under request code 9009.
            snapshotsClient.getSelectSnapshotIntent("Save Data", false, false, 1)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, 9009);
                    }
                });
        }
        else {
            toCloudSave = true; toLeaderboard = false; toAchievement = false;
            tryConnect();
        }
    }

    public void syncCloudSave(String namaFile, final String dataSave, final String desc) {
        // Seconds since the last accepted sync, compared with TIME_LIMIT; at 45 s, 45 < 60 and the
        // call returns. Skipped data is dropped, not queued, and the clock is reset only when a
        // call passes (and set back when its save fails).
        if (!isGoogleAccountConnected || ((SystemClock.elapsedRealtime() - lastConnectTimeSave)/1000) < TIME_LIMIT) {return;}

        lastConnectTimeSave = SystemClock.elapsedRealtime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker thread, since the disconnect completion may have
                // cleared it after the throttle check passed.
                if (isGoogleAccountConnected) {
                    try {
                        final SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, googleAccount);
                        // The snapshot is created if it does not exist. The conflict and normal
                        // paths write the same bytes and description; a conflict is resolved with
                        // the written snapshot, and what that opens is committed.
                        snapshotsClient.open(namaFile, true).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                                      @Override
                                      public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                          if (task == null) return;
                                          try {
                                              if (task.getResult().isConflict()) {
                                                  SnapshotsClient.SnapshotConflict conflict = task.getResult().getConflict();
                                                  Snapshot snapshot = conflict.getSnapshot();
                                                  snapshot.getSnapshotContents().writeBytes(dataSave.getBytes());
                                                  final SnapshotMetadataChange change = new SnapshotMetadataChange.Builder().setDescription(desc).build();
                                                  snapshotsClient.resolveConflict(conflict.getConflictId(), snapshot).addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                                                      @Override
                                                      public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> resolved) {
                                                          if (!resolved.isConflict()) snapshotsClient.commitAndClose(resolved.getData(), change);
                                                      }
                                                  });
                                              }
                                              else {
                                                  Snapshot snapshot = task.getResult().getData();
                                                  snapshot.getSnapshotContents().writeBytes(dataSave.getBytes());
                                                  SnapshotMetadataChange change = new SnapshotMetadataChange.Builder().setDescription(desc).build();
                                                  snapshotsClient.commitAndClose(snapshot, change);
                                              }
                                          }
                                          catch (Exception e) {
                                              // Not saved: the next sync may pass at once.
                                              e.printStackTrace();
                                              lastConnectTimeSave = SystemClock.elapsedRealtime() - TIME_LIMIT * 1000;
                                          }
                                      }
                                  });
                    }
                    catch (Exception e) {}
                }
            }
        }).start();
    }

    /**
     * Does nothing and never calls onLoadCloudFinish when no account is connected; otherwise the
     * snapshot opens with creation allowed, so a missing name yields a new, empty snapshot.
     */
    public void loadCloudSave(final String saveName) {
        if (isGoogleAccountConnected) {
            new Thread(new Runnable() {
                @Override public void run() {
                    Games.getSnapshotsClient(activity, googleAccount).open(saveName, true, 3)
                        .addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>(){
                            @Override
                            public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict) {}
                        })
                        .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                            @Override
                            public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                                try {
                                    // On a conflict the conflicting snapshot's contents are read
                                    // instead of being resolved, and nothing is written back.
                                    Snapshot snapshot =
                                        task.getResult().isConflict() ?
                                        task.getResult().getConflict().getSnapshot() :
                                        task.getResult().getData();
                                    // Contents are read before discardAndClose, which closes the
                                    // snapshot without committing any change; any failure here,
                                    // including a failed open, returns null.
                                    byte[] data = snapshot.getSnapshotContents().readFully();
                                    Games.getSnapshotsClient(activity, googleAccount).discardAndClose(snapshot);
                                    return data;
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }
                        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
                            @Override
                            public void onComplete(Task<byte[]> task) {
                                try {
                                    // A null result from the continuation or an exception here
                                    // reports an empty string, so native code gets a callback on
                                    // every path after the thread starts.
                                    if (task.getResult() == null) {
                                        onLoadCloudFinish("");
                                    }
                                    else {
                                        theCloudData = new String(task.getResult(),"UTF-8");
                                        onLoadCloudFinish(theCloudData);
                                    }
                                } catch (Exception e) {
                                    onLoadCloudFinish("");
                                    e.printStackTrace();
                                }
                            }
                        });
                }
            }).start();
        }
    }

    public String getTheCloudData() {
        return theCloudData;
    }

    /**
     * Returns the account's id rather than a display name, and an empty string while disconnected.
     */
    public String getName() {
        if (isGoogleAccountConnected()) {
            return googleAccount.getId();
        }
        return "";
    }

    /**
     * Implemented in native code; onLoadCloudFinish receives the loaded text or an empty string.
     */
    public native void callListenerFailedLogin();
    public native void callListenerFinishLogin();
    public native void onLoadCloudFinish(String dataSave);
}
