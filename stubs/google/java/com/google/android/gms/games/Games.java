// Stand-in for Play Games (not served here): leaderboards and achievements kept in the client;
// their intents carry what was kept. What it does is logged under the tag "StandIn".
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public class Games {
    public static class Leaderboards {
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i("StandIn", "score " + score + " submitted to " + leaderboardId);
            Long best = client.bestScores.get(leaderboardId);
            // Only a higher score replaces the kept best, whatever order the leaderboard ranks by,
            // where the real service keeps the best score by that order.
            if (best == null || score > best) client.bestScores.put(leaderboardId, score);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Long best = client.bestScores.get(leaderboardId);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                    .putExtra("leaderboard", leaderboardId)
                    .putExtra("score", best == null ? 0 : best);
        }
    }

    public static class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            Log.i("StandIn", "achievement " + id + " unlocked");
            client.achievements.add(id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .putStringArrayListExtra("achievements", new ArrayList<>(client.achievements));
        }
    }
}
