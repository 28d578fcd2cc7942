// Stand-in for Play services' API client (not served here): it keeps what the signed-in player
// submitted: the best score per leaderboard and the unlocked achievements.
package com.google.android.gms.common.api;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    public final Map<String, Long> bestScores = new LinkedHashMap<>();
    public final Set<String> achievements = new LinkedHashSet<>();
}
