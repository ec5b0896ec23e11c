// Stand-in for Play Games' SnapshotsClient (saved games): snapshots are kept in memory by name for
// the process. With one store there are no conflicts. The picker is a plain Intent
// ("games.SELECT_SNAPSHOT"); selectResult builds what it gives back when the player picks a snapshot.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final String EXTRA_SNAPSHOT_METADATA = "games.SNAPSHOT_METADATA";

    private static final Map<String, Snapshot> saved = new HashMap<>();

    SnapshotsClient() {}

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return null;
        }
    }

    /** No conflict arises here, so none is made. */
    public abstract static class SnapshotConflict {
        public abstract Snapshot getSnapshot();

        public abstract String getConflictId();
    }

    /** Opens a working copy of the snapshot; with create, a missing one starts empty. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean create) {
        Snapshot kept;
        synchronized (saved) {
            kept = saved.get(name);
        }
        if (kept == null && !create) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR)));
        }
        Snapshot copy = kept == null
                ? new Snapshot(new SnapshotMetadata(name, ""), new byte[0])
                : new Snapshot(kept.getMetadata(), kept.getSnapshotContents().readFully());
        return Tasks.forResult(new DataOrConflict<>(copy));
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean create, int conflictPolicy) {
        return open(name, create);
    }

    /** Keeps the given snapshot as the saved one and opens it again. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        synchronized (saved) {
            saved.put(snapshot.getMetadata().getUniqueName(), new Snapshot(snapshot.getMetadata(), snapshot.getSnapshotContents().readFully()));
        }
        return open(snapshot.getMetadata().getUniqueName(), true);
    }

    /** Working copies hold nothing open here, so closing one without a commit only drops it. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata old = snapshot.getMetadata();
        SnapshotMetadata metadata = new SnapshotMetadata(old.getUniqueName(),
                change.getDescription() != null ? change.getDescription() : old.getDescription());
        synchronized (saved) {
            saved.put(metadata.getUniqueName(), new Snapshot(metadata, snapshot.getSnapshotContents().readFully()));
        }
        return Tasks.forResult(metadata);
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAdd, boolean allowDelete, int maxSnapshots) {
        return Tasks.forResult(new Intent("games.SELECT_SNAPSHOT").putExtra("title", title));
    }

    /**
     * What the picker gives back when the player picks the saved snapshot name; with no such
     * snapshot the player can only close the picker, which gives back no data (null).
     */
    public static Intent selectResult(String name) {
        synchronized (saved) {
            Snapshot kept = saved.get(name);
            return kept == null ? null : new Intent().putExtra(EXTRA_SNAPSHOT_METADATA, kept.getMetadata());
        }
    }
}
