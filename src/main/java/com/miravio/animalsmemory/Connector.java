/*
 * Platform services the game calls: sharing, ads, scores, achievements, no-ads purchase and
 * rating.
 */
package com.miravio.animalsmemory;

public interface Connector {
    void sharing(String message);

    void showOrLoadInterstitialAds();
    void submitScore(long highscore);
    void unlockAchievement(String id);

    void showLeaderBoards();
    void showAchievements();

    boolean noADS();
    void buyNoAds(Listener listener);
    void rating();
}
