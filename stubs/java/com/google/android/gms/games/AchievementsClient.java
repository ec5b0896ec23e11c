// Stand-in for Play Games' AchievementsClient: unlocked achievements are recorded for the process
// (unlocked() reads them); the achievements screen is a plain Intent ("games.SHOW_ACHIEVEMENTS").
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AchievementsClient {
    private static final Set<String> unlocked = new LinkedHashSet<>();

    AchievementsClient() {}

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("games.SHOW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        synchronized (unlocked) {
            unlocked.add(id);
        }
    }

    /** The ids unlocked so far, in the order first unlocked. */
    public static List<String> unlocked() {
        synchronized (unlocked) {
            return new ArrayList<>(unlocked);
        }
    }
}
