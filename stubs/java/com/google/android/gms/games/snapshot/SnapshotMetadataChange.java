// Stand-in for Play Games' SnapshotMetadataChange: the description a commit gives the snapshot.
package com.google.android.gms.games.snapshot;

/**
 * Only a description; Play Games' class also sets played time, progress and cover image.
 */
public class SnapshotMetadataChange {
    private final String description;

    private SnapshotMetadataChange(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static final class Builder {
        private String description;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
