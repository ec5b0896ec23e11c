// Stand-in for Play Games' SnapshotContents: the bytes of an open snapshot.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    public synchronized byte[] readFully() {
        return data.clone();
    }

    public synchronized void writeBytes(byte[] content) {
        data = content.clone();
    }
}
