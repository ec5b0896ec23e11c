/*
 * Wraps Google Play Games Services for a Cocos game as a process-wide singleton. Initialize
 * creates it around an Activity. After that, trySignIn authenticates the player, fills userId and
 * userName, and sends finishSignIn to script. Cloud saves use one snapshot named by
 * mCurrentSaveName: loadSnapshot reads it and replies with loadCloudSave, and writeSnapshot
 * overwrites it, settling any open conflict through processSnapshotOpenResult. A saved-games
 * picker result passed to onActivityResult can change which snapshot name those two methods use.
 * Every Play Games call is an asynchronous Task chain, so flags and names change inside callbacks,
 * not when the public methods return.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.cocos.lib.JsbBridge;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Random;

public class GPGSManager {

    /**
     * Request code with which showSavedGamesUI launches the saved-games picker activity.
     */
    private static final int RC_SAVED_GAMES = 9009;
    /**
     * Shared instance; null until Initialize runs, and replaced by every later Initialize call.
     */
    private static GPGSManager Instance;

    /**
     * Gate for claimAchievement only; set true on the authenticated branch of trySignIn and never
     * cleared anywhere shown.
     */
    private boolean m_isAuthenticated = false;
    private String userId = "";
    private String userName = "";

    /**
     * Gate for loadSnapshot and writeSnapshot; each authentication check in trySignIn overwrites
     * it, and a successful interactive sign-in sets it from the AuthenticationResult.
     */
    private boolean isAuthenticated = false;
    private boolean isGooglePlayGames = false;
    private GamesSignInClient gamesSignInClient;

    /**
     * Snapshot name opened by both loadSnapshot and writeSnapshot; onActivityResult may replace it
     * with a picked or freshly generated name.
     */
    public String mCurrentSaveName = "on_mecha_point_cloud_save";
    /**
     * Bound on recursion in processSnapshotOpenResult: retryCount goes from 0 to 10, so
     * resolveConflict can be called up to eleven times before the task fails.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 10;

    private Activity activity;

    /**
     * PlayGamesSdk.initialize has to run before any PlayGames client is requested, so it comes
     * first, ahead of getGamesSignInClient.
     */
    private GPGSManager(Activity activity) {
        this.activity = activity;
        PlayGamesSdk.initialize(activity);
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER) // Required for requesting to use appdata private folder access.
                .build();

        // Client used to sign in to Google Play Games Services.
        this.gamesSignInClient = PlayGames.getGamesSignInClient(activity);
    }

    /**
     * Must run before getInstance is used, because getInstance returns the field as it stands and
     * that is null until this call.
     */
    public static void Initialize(Activity activity) {
        GPGSManager.Instance = new GPGSManager(activity);
    }

    public static GPGSManager getInstance() {
        return GPGSManager.Instance;
    }

    /**
     * Opens the Play Games saved-games picker titled See My Saves, with adding and deleting
     * enabled and at most 5 snapshots listed. The picker reports back through an activity result
     * under RC_SAVED_GAMES, whose Intent is the kind onActivityResult reads.
     */
    private void showSavedGamesUI() {
        Log.d("savedata", "show saved games UI");
        PlayGames.getSnapshotsClient(activity)
                .getSelectSnapshotIntent(
                        "See My Saves", true,
                        true, 5)
                .addOnSuccessListener(
                        new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                ActivityCompat.startActivityForResult(getInstance().activity, intent,
                                        RC_SAVED_GAMES, null);

                            }
                        });
    }

    // Unlock an achievement
    public void claimAchievement(String achievementId) {
        // Unlock gets no listener, so failures are not reported, and calls made before sign-in are
        // dropped silently.
        if (m_isAuthenticated)
            PlayGames.getAchievementsClient(this.activity).unlock(achievementId);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }


    /**
     * Every path ends in one loadCloudSave message. On success it carries the decoded contents. It
     * carries an empty string when not authenticated, when opening or reading fails, or when the
     * read yields null.
     */
    void loadSnapshot() {
        if (!isAuthenticated) {
            Log.d("savedata", "loadSnapshot failed, not authenticated");
            JsbBridge.sendToScript("loadCloudSave", "");
            return;
        }

        // The chain below opens mCurrentSaveName, creating it if absent, and passes 3 as the open
        // call's conflict policy argument. A failed open is only logged by the failure listener
        // and then surfaces again in continueWith, where getResult throws.
        Log.d("savedata", "loadSnapshot");

        // Opening the snapshot.
        Task<byte[]> snapshotTask = PlayGames.getSnapshotsClient(this.activity)
                .open(mCurrentSaveName, true, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e("savedata", "Error while opening Snapshot.", exception);
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        // getResult rethrows a failed open, which fails this continuation; getData
                        // holds the snapshot when the open result carries no conflict.
                        Snapshot snapshot = task.getResult().getData();

                        try {
                            // Extracting the content.
                            Log.d("savedata", "sendToScript loadCloudSave");
                            // readFully returns the whole contents, and the finally block still
                            // runs after this return, so the snapshot is closed before the bytes
                            // reach the completion listener.
                            return snapshot.getSnapshotContents().readFully();
                        } catch (IOException e) {
                            Log.e("savedata", "Error while reading Snapshot.", e);
                        } finally {
                            // discardAndClose releases the snapshot without committing, since
                            // nothing was changed; it runs on both the success and the IOException
                            // path.
                            PlayGames.getSnapshotsClient(activity).discardAndClose(snapshot);
                        }

                        // Reached only after an IOException, so the completion listener sees a
                        // null result and sends an empty save.
                        return null;
                    }
                });

        snapshotTask.addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(@NonNull Task<byte[]> task) {
                Log.d("savedata", "complete loadSnapshot.");
                try {
                    // getResult throws if the continuation failed, for example after a failed
                    // open; the catch below turns that into an empty reply.
                    if (task.getResult() == null) {
                        Log.d("savedata", "getResult null");
                        JsbBridge.sendToScript("loadCloudSave", "");
                    } else {
                        Log.d("savedata", "getResult success");
                        // new String decodes with the platform default charset, so the text the
                        // script receives depends on the bytes having been written in that
                        // encoding.
                        Log.d("savedata", new String(task.getResult()));
                        JsbBridge.sendToScript("loadCloudSave", new String(task.getResult()));
                    }
                } catch (Exception ex) {
                    Log.e("savedata", "getResult error", ex);
                    JsbBridge.sendToScript("loadCloudSave", "");
                }
            }
        });
        return;
    }

     /**
      * Takes the picker's result Intent and only updates mCurrentSaveName; nothing is loaded here,
      * so the next loadSnapshot or writeSnapshot uses the chosen name. A null Intent, or one with
      * neither extra, leaves the name unchanged.
      */
     public void onActivityResult(Intent data) {
        Log.d("savedata", "onActivityResult");
        // if the snapshot selection intent returns, use the snapshot
        if (data != null) {
            if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
                Log.d("savedata", "onActivityResult intent has snapshot");

                // Load a snapshot.
                SnapshotMetadata snapshotMetadata =
                    data.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
                mCurrentSaveName = snapshotMetadata.getUniqueName();
            } else if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {
                // Create a new snapshot named with a unique string
                String unique =
                    new BigInteger(281, new Random()).toString(13);
                mCurrentSaveName = "snapshotTemp-" + unique;
            }
        }
    }

    /**
     * Turns an open result into a Task holding a usable snapshot. With no conflict, it wraps the
     * data in an already completed task. With a conflict, it keeps whichever snapshot was modified
     * later and passes it to resolveConflict. It then recurses on the new result, because
     * resolving can return another conflict. Example: timestamps 1000 and 2000 pick the
     * conflicting snapshot.
     */
    Task<Snapshot> processSnapshotOpenResult(SnapshotsClient.DataOrConflict<Snapshot> result, final int retryCount) {

        if (!result.isConflict()) {
            // There was no conflict, so return the result of the source.
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
            source.setResult(result.getData());
            return source.getTask();
        }

        // There was a conflict.  Try resolving it.
        SnapshotsClient.SnapshotConflict conflict = result.getConflict();

        Snapshot snapshot = conflict.getSnapshot();
        Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

        // Resolve between conflicts by selecting the newest of the conflicting snapshots.
        Snapshot resolvedSnapshot = snapshot;

        // Strict less-than, so on equal timestamps the snapshot from getSnapshot wins.
        if (snapshot.getMetadata().getLastModifiedTimestamp() <
                conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {

            resolvedSnapshot = conflictSnapshot;
        }

        return PlayGames.getSnapshotsClient(this.activity)
                .resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                    @Override
                    public Task<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            throws Exception {
                        // task.getResult rethrows if resolveConflict failed, which fails the
                        // returned task. Past the limit, the exception below fails it instead, and
                        // writeSnapshot's success listener then never runs.
                        if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                            // Recursively attempt again
                            return processSnapshotOpenResult(task.getResult(), retryCount + 1);
                        } else {
                            // Give up after too many retries
                            String message = "Could not resolve snapshot conflicts";
                            throw new Exception(message);
                        }
                    }
                });
    }


    public void setIsGooglePlayGames(boolean isGooglePlayGames) {
        this.isGooglePlayGames = isGooglePlayGames;
    }


    /**
     * Checks the current authentication and, if there is none, runs interactive sign-in and then
     * re-enters itself. That way the player lookup happens only on the authenticated branch.
     * finishSignIn goes to script after that lookup completes, or straight away when interactive
     * sign-in ends unauthenticated.
     */
    public void trySignIn() {
        // Logs true when gamesSignInClient is null.
        Log.d("savedata", "sign in: " + (this.gamesSignInClient == null));
        this.gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
            // A failed check counts as not authenticated, so the sign-in prompt is shown rather
            // than an error being reported.
            boolean isAuthenticated = (isAuthenticatedTask.isSuccessful() &&
                    isAuthenticatedTask.getResult().isAuthenticated());

            this.isAuthenticated = isAuthenticated;
            if (isAuthenticated) {
                // Continue with Play Games Services
                Log.d("savedata", "player authenticated");
                m_isAuthenticated = true;

                PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(task -> {
                    Log.d("savedata", "player complete signin");
                    // If the lookup fails, userId and userName keep their previous values (empty
                    // strings on first sign-in), yet finishSignIn is still sent.
                    if (task.isSuccessful()) {
                        userId = task.getResult().getPlayerId();
                        userName = task.getResult().getDisplayName();
                    }

                    JsbBridge.sendToScript("finishSignIn");
                });

            } else {
                Log.d("savedata", "player not authenticated");
                // Not signed in yet: ask the player to sign in.

                gamesSignInClient.signIn().addOnSuccessListener(new OnSuccessListener<AuthenticationResult>() {
                    @Override
                    public void onSuccess(AuthenticationResult authenticationResult) {
                        // Writes the field rather than the enclosing lambda's local of the same
                        // name, so the completion listener and the snapshot methods see the
                        // outcome.
                        GPGSManager.this.isAuthenticated = authenticationResult.isAuthenticated();
                    }
                }).addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                    // Runs whether signIn succeeded or failed. On failure onSuccess never ran, so
                    // the field keeps the false stored by the check above, and the script is told
                    // to finish without a player.
                    @Override
                    public void onComplete(@NonNull Task<AuthenticationResult> task) {
                        // Signed in now: the authenticated branch above fetches the player and sends finishSignIn.
                        if (GPGSManager.this.isAuthenticated)
                            trySignIn();
                        else
                            JsbBridge.sendToScript("finishSignIn");
                    }
                });
            }
        });
    }



    // save snapshot
    public void writeSnapshot(byte[] data, String name) {
        // Unlike loadSnapshot, an unauthenticated write returns without sending anything to the
        // script.
        if (!isAuthenticated) {
            Log.d("savedata", "writeSnapshot failed, not authenticated");
            return;
        }

        Log.d("savedata", "write snapshot");

        // Open the snapshot, creating if necessary
        SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(activity);
        // Opens with creation enabled and no conflict policy argument, so conflicts reach the
        // listener and are settled by processSnapshotOpenResult; the name parameter only becomes
        // the metadata description, never the snapshot name.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task = snapshotsClient
                .open(mCurrentSaveName, true);

        task.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                try {
                    Snapshot snapshot = null;
                    if (task == null) {
                        Log.d("savedata", "task null");
                        return;
                    }

                    // getResult throws if the open failed; the catch below only logs it, so the
                    // data is not saved and the caller is not told.
                    if (task.getResult().isConflict()) {
                        // Handle conflict
                        Log.d("savedata", "task conflict");
                        // Resolve the conflict, then write data to the resolved snapshot
                        processSnapshotOpenResult(task.getResult(), 0).addOnSuccessListener(resolved -> {
                            // writeBytes replaces the contents with data in full; commitAndClose
                            // then saves it with name as the description and releases the
                            // snapshot.
                            resolved.getSnapshotContents().writeBytes(data);

                            SnapshotMetadataChange metadataChange =
                                new SnapshotMetadataChange.Builder()
                                    .setDescription(name)
                                    .build();

                            snapshotsClient.commitAndClose(resolved, metadataChange);
                        });
                    } else {
                        Log.d("savedata", "task not conflict");
                        // Same write and commit as the conflict path, applied to the directly
                        // opened snapshot.
                        snapshot = task.getResult().getData();
                        // Write data to the snapshot
                        snapshot.getSnapshotContents().writeBytes(data);

                        SnapshotMetadataChange metadataChange =
                            new SnapshotMetadataChange.Builder()
                                .setDescription(name)
                                .build();

                        snapshotsClient.commitAndClose(snapshot, metadataChange);
                    }
                } catch (Exception ex) {
                    Log.d("savedata", "write snapshot error", ex);
                }
            }
        });
        return;
    }

}
