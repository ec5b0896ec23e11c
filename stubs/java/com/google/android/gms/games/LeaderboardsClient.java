// Stand-in for Play Games' LeaderboardsClient: each submitted score is recorded for the process as
// "<leaderboard id>=<score>" (submittedScores() reads them); the leaderboard screens are plain Intents
// ("games.SHOW_LEADERBOARDS", and "games.SHOW_LEADERBOARD" with the id in extra "leaderboard").
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsClient {
    private static final List<String> submitted = new ArrayList<>();

    LeaderboardsClient() {}

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("games.SHOW_LEADERBOARDS"));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboard", leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (submitted) {
            submitted.add(leaderboardId + "=" + score);
        }
    }

    public static List<String> submittedScores() {
        synchronized (submitted) {
            return new ArrayList<>(submitted);
        }
    }
}
