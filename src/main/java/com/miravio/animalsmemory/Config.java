package com.miravio.animalsmemory;

import java.util.Arrays;

/**
 * Play Games ids and the first-run progress that Stored.initialize saves.
 */
public class Config {
    // Achievement ids handed to Connector.unlockAchievement: 01..07 the candy kinds, 08..10 levels
    // 30, 60 and 100, 11..13 the score totals 5000, 10000 and 15000. Placeholders, not real ids.
    public static final String achievement01 = "achievement01";
    public static final String achievement02 = "achievement02";
    public static final String achievement03 = "achievement03";
    public static final String achievement04 = "achievement04";
    public static final String achievement05 = "achievement05";
    public static final String achievement06 = "achievement06";
    public static final String achievement07 = "achievement07";
    public static final String achievement08 = "achievement08";
    public static final String achievement09 = "achievement09";
    public static final String achievement10 = "achievement10";
    public static final String achievement11 = "achievement11";
    public static final String achievement12 = "achievement12";
    public static final String achievement13 = "achievement13";

    // Stars per level, -1 for locked: level 1 open with 0 stars, levels 2..100 locked.
    public static final int[] LEVELS = new int[100];
    // Best score per level.
    public static final int[] SCORES = new int[100];

    static {
        Arrays.fill(LEVELS, 1, LEVELS.length, -1);
    }
}
