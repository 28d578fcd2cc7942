/*
 * Drives each player-facing job of the game end to end: every test builds a new Phone, which
 * launches the game on its menu, then taps world coordinates, presses back, waits or pauses, and
 * checks the screen, private fields read through RulesTest.field, Stored progress, started
 * activities and logged messages. The helpers build on each other: play opens a level and presses
 * its start button, tap hits a card, pair finds a matching pair, match taps it and waits out the
 * flip, and winAll repeats that, closing candy popups, until the level is completed.
 */
package com.miravio.animalsmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.badlogic.gdx.audio.Music;
import com.miravio.animalsmemory.controller.Levels;
import com.miravio.animalsmemory.controller.Menu;
import com.miravio.animalsmemory.controller.Play;
import com.miravio.animalsmemory.model.Asset;
import com.miravio.animalsmemory.model.Card;
import com.miravio.animalsmemory.model.Level;
import com.miravio.animalsmemory.model.Quest;
import com.miravio.animalsmemory.model.Stored;
import com.miravio.animalsmemory.view.Item;
import com.miravio.animalsmemory.view.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import phone.Phone;

/** One test for each job of shared/jobs.md, driven through the phone stand-in as a person would. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private Phone phone;

    /**
     * A new Phone before every test, so each test begins on a freshly launched game showing the
     * menu.
     */
    @Before
    public void launch() throws Exception {
        phone = new Phone();
    }

    private Play play(int level) {
        // Until the start button at (400, 545) is tapped the level is not started, as
        // playingMatchesScoresCombosAndPulls checks.
        phone.game().setScreen(new Play((CandyFlash) phone.game(), level));
        phone.tapWorld(400, 545);
        return (Play) phone.screen();
    }

    private void tap(Card card) {
        // Twenty world units in from the card's position lands inside the card for every card size
        // Level uses, 110 to 150.
        phone.tapWorld(card.getPosition().x + 20, card.getPosition().y + 20);
    }

    /** Two visible cards of one pair; with bonus, one of them holds a candy, else neither. */
    private Card[] pair(Play play, boolean bonus) throws Exception {
        List<Card> cards = new ArrayList<>();
        // Only visible cards with a positive back value count, so an odd board's 0 card is never
        // paired; bonuses run 1..7, so the sum is nonzero only when one card carries a candy. Null
        // comes back when no such pair is left.
        for (Card[] row : RulesTest.<Card[][]>field(play, "cards"))
            for (Card card : row) if (card.isVisible() && card.getBackValue() > 0) cards.add(card);
        for (Card a : cards)
            for (Card b : cards)
                if (a != b && a.getBackValue() == b.getBackValue() && (a.getBonus() + b.getBonus() != 0) == bonus)
                    return new Card[] {a, b};
        return null;
    }

    private void match(Card[] pair) {
        tap(pair[0]);
        tap(pair[1]);
        // 0.6 seconds lets the two flipped cards resolve; the mismatch check in
        // playingMatchesScoresCombosAndPulls shows they are turned back by then.
        phone.waitSeconds(0.6f);
    }

    private void winAll(Play play) throws Exception {
        // A candy match leaves the level boosted until the popup is closed at (420, 548);
        // otherwise a plain pair is matched while one is left and a candy pair after that.
        while (!RulesTest.<Boolean>field(play, "completed")) {
            if (RulesTest.<Boolean>field(play, "boosted")) phone.tapWorld(420, 548);
            else match(pair(play, pair(play, false) == null));
        }
    }

    private Intent started() {
        List<Intent> started = phone.startedActivities();
        // Exactly one started activity is required, so a tap that started nothing or several fails
        // here.
        assertEquals(1, started.size());
        return started.get(0);
    }

    static List<String> log() {
        // Messages come back in log order; tests compare the size before and after a tap to see
        // whether anything new was logged.
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandIn")) log.add(item.msg);
        return log;
    }

    private void signIn() {
        // On the menu the leaderboard button at (215, 425) signs in while signed out, without
        // starting an activity.
        phone.tapWorld(215, 425);
        assertTrue(phone.activity.isSignedIn());
    }

    @Test
    public void launchShowsMenuWithFirstRunState() {
        assertTrue(phone.screen() instanceof Menu);
        assertTrue(Stored.hasSound() && Stored.hasMusic());
        // Level 1 open with 0 stars and level 2 locked at -1 are the values Config.LEVELS starts
        // with, and the first logged message reports an interstitial loaded.
        assertEquals(0, Stored.getLevel(1));
        assertEquals(-1, Stored.getLevel(2));
        assertEquals(0, Stored.getScore(1));
        assertTrue(Asset.manager.get("sfx/music.mp3", Music.class).isPlaying());
        assertTrue(log().get(0).contains("loaded"));
    }

    @Test
    public void menuPlayOpensLevelsAndBackExits() {
        // (400, 640) is the menu's play button; the first back returns to the menu and the second
        // finishes the activity.
        phone.tapWorld(400, 640);
        assertTrue(phone.screen() instanceof Levels);
        phone.back();
        assertTrue(phone.screen() instanceof Menu);
        phone.back();
        assertTrue(phone.activity.isFinishing());
    }

    @Test
    public void settingsToggleStoredAndBlockTheMenu() throws Exception {
        Menu menu = (Menu) phone.screen();
        // (605, 425) opens the settings dialog, (638, 768) toggles sound and (638, 648) music;
        // while the dialog shows, the play button does nothing, (87, 477) closes it, and back
        // closes a reopened dialog without leaving the menu.
        phone.tapWorld(605, 425);
        assertTrue(RulesTest.<Setting>field(menu, "dialog").isVisible());
        phone.tapWorld(638, 768);
        phone.tapWorld(638, 648);
        assertFalse(Stored.hasSound());
        assertFalse(Stored.hasMusic());
        assertFalse(Asset.manager.get("sfx/music.mp3", Music.class).isPlaying());
        phone.tapWorld(400, 640);
        assertSame(menu, phone.screen());
        phone.tapWorld(87, 477);
        assertFalse(RulesTest.<Setting>field(menu, "dialog").isVisible());
        phone.tapWorld(605, 425);
        phone.back();
        assertFalse(RulesTest.<Setting>field(menu, "dialog").isVisible());
        assertFalse(phone.activity.isFinishing());
    }

    @Test
    public void shareSendsTextWithTheStoreLink() {
        phone.tapWorld(475, 375);
        Intent chooser = started();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text must be the title, then the app_url string, then the package name.
        assertEquals("Candy Boost " + phone.activity.getString(R.string.app_url) + "com.miravio.animalsmemory",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateViewsTheStoreLink() {
        phone.tapWorld(410, 155);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(phone.activity.getString(R.string.app_url) + "com.miravio.animalsmemory", view.getDataString());
    }

    @Test
    public void leaderboardSignsInThenShowsTheSubmittedTotal() {
        // The first tap only signs in, so no activity starts; the second opens the leaderboard
        // carrying the submitted 250.
        phone.tapWorld(215, 425);
        assertTrue(phone.startedActivities().isEmpty());
        assertTrue(phone.activity.isSignedIn());
        phone.activity.submitScore(250);
        phone.tapWorld(215, 425);
        Intent board = started();
        assertEquals(phone.activity.getString(R.string.leaderboard_high_score), board.getStringExtra("leaderboard"));
        assertEquals(250, board.getLongExtra("score", 0));
    }

    @Test
    public void achievementsSignInThenShowTheUnlocked() {
        // As with the leaderboard, the first tap signs in and the second lists the achievements
        // unlocked since.
        phone.tapWorld(345, 375);
        assertTrue(phone.startedActivities().isEmpty());
        assertTrue(phone.activity.isSignedIn());
        phone.activity.unlockAchievement(Config.achievement01);
        phone.tapWorld(345, 375);
        assertEquals(List.of(Config.achievement01), started().getStringArrayListExtra("achievements"));
    }

    @Test
    public void levelPickerPagesIgnoresLockedAndStartsOpenLevels() throws Exception {
        // Two stars on level 1 show on page 0's first item; (720, 70) and (80, 70) page forward
        // and back, level 2 at (310, 990) is still locked so the picker stays, and level 1 at
        // (160, 990) opens Play; back returns to the picker and (720, 1200) to the menu.
        Stored.setLevel(1, 2);
        phone.tapWorld(400, 640);
        Levels levels = (Levels) phone.screen();
        assertEquals(2, RulesTest.<Item[][]>field(levels, "pages")[0][0].getValue());
        phone.tapWorld(720, 70);
        assertTrue(RulesTest.<boolean[]>field(levels, "ons")[1]);
        phone.tapWorld(80, 70);
        assertTrue(RulesTest.<boolean[]>field(levels, "ons")[0]);
        phone.tapWorld(310, 990);
        assertSame(levels, phone.screen());
        phone.tapWorld(160, 990);
        assertEquals(1, RulesTest.<Level>field(phone.screen(), "level").getLevel());
        phone.back();
        assertTrue(phone.screen() instanceof Levels);
        phone.tapWorld(720, 1200);
        assertTrue(phone.screen() instanceof Menu);
    }

    @Test
    public void playingMatchesScoresCombosAndPulls() throws Exception {
        // Level 19 gets Level's second grid, 4 columns by 6 rows, and 19 % 5 = 4 pulls down.
        phone.game().setScreen(new Play((CandyFlash) phone.game(), 19));
        Play play = (Play) phone.screen();
        assertFalse(RulesTest.<Boolean>field(play, "started"));
        phone.tapWorld(400, 545);
        assertTrue(RulesTest.<Boolean>field(play, "started"));
        Quest quest = RulesTest.field(play, "quest");
        Card[] first = pair(play, false);
        match(first);
        assertFalse(first[0].isVisible() && first[1].isVisible());
        // One match scores 10 and costs two moves, one per tap, while the timer runs down from the
        // quest's limit.
        assertEquals(10, (int) RulesTest.field(play, "score"));
        assertEquals(quest.getMove() - 2, (int) RulesTest.field(play, "moves"));
        assertTrue(RulesTest.<Float>field(play, "timer") < quest.getTime());
        // level 19 pulls to the bottom: no hidden card stays below a visible one
        Card[][] cards = RulesTest.field(play, "cards");
        // Row 0 is the top row, so a visible card in row i - 1 needs a visible card under it in
        // row i.
        for (int j = 0; j < cards[0].length; j++)
            for (int i = 1; i < cards.length; i++) assertTrue(cards[i][j].isVisible() || !cards[i - 1][j].isVisible());
        match(pair(play, false));
        // A second match in a row adds 15, 25 in all.
        assertEquals(25, (int) RulesTest.field(play, "score"));
        Card a = pair(play, false)[0], b = null;
        for (Card[] row : cards) for (Card card : row) if (card.isVisible() && card.getBackValue() != a.getBackValue()) b = card;
        tap(a);
        tap(b);
        assertTrue(a.isFlipped() && b.isFlipped());
        phone.waitSeconds(0.6f);
        assertFalse(a.isFlipped() || b.isFlipped());
        // After the mismatch the next match adds only 10, 35 in all, so the mismatch ended the run
        // of matches.
        match(pair(play, false));
        assertEquals(35, (int) RulesTest.field(play, "score"));

        // Level 26 gets the 5 by 5 grid, an odd board with one back value 0 card that has no
        // partner; tapping it alone must remove it.
        play = play(26);
        for (Card[] row : RulesTest.<Card[][]>field(play, "cards"))
            for (Card card : row)
                if (card.getBackValue() == 0) {
                    tap(card);
                    assertFalse(card.isVisible());
                }
    }

    @Test
    public void questWonUnlocksAndStoresAndLostUnlocksNothing() throws Exception {
        // Signing in first lets the win submit to the leaderboard. Level 1 is a 4 by 5 time quest
        // with a 50 second limit (20 cells × 2.5), so stars are round(timer × 5 / 50) capped at 3;
        // e.g. 17 seconds left gives 1.7, rounded to 2. Stars and score are stored for level 1 and
        // level 2 opens with 0 stars.
        signIn();
        Play play = play(1);
        winAll(play);
        int stars = RulesTest.field(play, "stars");
        int score = RulesTest.field(play, "score");
        assertTrue(RulesTest.<Boolean>field(RulesTest.field(play, "complete"), "win"));
        assertEquals(Math.min(3, Math.round(RulesTest.<Float>field(play, "timer") * 5 / 50)), stars);
        assertEquals(stars, Stored.getLevel(1));
        assertEquals(score, Stored.getScore(1));
        assertEquals(0, Stored.getLevel(2));
        assertTrue(log().contains("score " + score + " submitted to " + phone.activity.getString(R.string.leaderboard_high_score)));

        play = play(2);
        // Level 2 has the same 50 second limit, so 61 seconds loses it and level 3 stays locked.
        phone.waitSeconds(61);
        assertTrue(RulesTest.<Boolean>field(play, "completed"));
        assertFalse(RulesTest.<Boolean>field(RulesTest.field(play, "complete"), "win"));
        assertEquals(-1, Stored.getLevel(3));
    }

    @Test
    public void candyBoostsShowTheirPopupAndApplyTheirEffect() throws Exception {
        signIn();
        for (int candy = 1; candy <= 7; candy++) {
            // Each candy goes on one card of a plain pair on a fresh level 19 board; matching that
            // pair must show the candy's popup, and closing it must log the candy's achievement
            // before the board is counted.
            Play play = play(19);
            Card[] pair = pair(play, false);
            pair[0].setBonus(candy);
            tap(pair[0]);
            tap(pair[1]);
            assertTrue(RulesTest.<Boolean>field(play, "boosted"));
            assertEquals(candy, (int) RulesTest.field(RulesTest.field(play, "boost"), "candy"));
            float timer = RulesTest.field(play, "timer");
            int moves = RulesTest.field(play, "moves");
            phone.tapWorld(420, 548);
            assertFalse(RulesTest.<Boolean>field(play, "boosted"));
            assertTrue(log().contains("achievement achievement0" + candy + " unlocked"));
            // revealed counts visible face-up cards whose timer has run out, flashing counts cards
            // with a timer above 1.1, and line counts visible cards in the row or column that
            // order names, depending on rowOrColumn.
            int revealed = 0, flashing = 0, hinted = 0, visible = 0, line = 0, order = RulesTest.field(play, "order");
            Card[][] cards = RulesTest.field(play, "cards");
            for (int i = 0; i < cards.length; i++)
                for (int j = 0; j < cards[i].length; j++) {
                    Card card = cards[i][j];
                    if (card.isVisible()) visible++;
                    if (card.isVisible() && (RulesTest.<Boolean>field(play, "rowOrColumn") ? i : j) == order) line++;
                    if (card.isVisible() && card.isFlipped() && card.getTimer() <= 0) revealed++;
                    if (card.getTimer() > 1.1f) flashing++;
                    if (card.isHinted()) hinted++;
                }
            int score = RulesTest.field(play, "score");
            // Expected effects: 1 adds at least 5 seconds and 5 moves, 2 adds bscore to the
            // match's 10, 3 hints two cards, 4 reveals one card, 5 flashes exactly the chosen
            // line, 6 takes a second pair scored as a second match in a row (20 of 24 cards left,
            // 10 + 15 = 25 points), and 7 flashes every visible card.
            switch (candy) {
                case 1:
                    assertTrue(RulesTest.<Float>field(play, "timer") >= timer + 5);
                    assertTrue(RulesTest.<Integer>field(play, "moves") >= moves + 5);
                    break;
                case 2: assertEquals(10 + (int) RulesTest.field(play, "bscore"), score); break;
                case 3: assertEquals(2, hinted); break;
                case 4: assertEquals(1, revealed); break;
                case 5: assertEquals(line, flashing); break;
                case 6: assertEquals(25, score); assertEquals(20, visible); break;
                case 7: assertEquals(visible, flashing); break;
            }
        }
    }

    @Test
    public void pauseResumeRestartLevelsAndHudToggles() throws Exception {
        Play play = play(19);
        // (707, 77) pauses and back resumes; a second back pauses again and (250, 560) on the
        // pause panel resumes; the app pausing also pauses play.
        phone.tapWorld(707, 77);
        assertTrue(RulesTest.<Boolean>field(play, "paused"));
        phone.back();
        assertFalse(RulesTest.<Boolean>field(play, "paused"));
        phone.back();
        phone.tapWorld(250, 560);
        assertFalse(RulesTest.<Boolean>field(play, "paused"));
        phone.pause();
        assertTrue(RulesTest.<Boolean>field(play, "paused"));
        phone.resume();
        // (400, 560) restarts on a new Play; after starting it, (596, 66) and (496, 66) on the HUD
        // turn music and sound off, and (550, 560) on the pause panel opens the level picker.
        phone.tapWorld(400, 560);
        assertNotSame(play, phone.screen());
        play = (Play) phone.screen();
        phone.tapWorld(400, 545);
        phone.tapWorld(596, 66);
        phone.tapWorld(496, 66);
        assertFalse(Stored.hasMusic() || Stored.hasSound());
        assertFalse(Asset.manager.get("sfx/music.mp3", Music.class).isPlaying());
        phone.tapWorld(707, 77);
        phone.tapWorld(550, 560);
        assertTrue(phone.screen() instanceof Levels);
    }

    @Test
    public void endPanelNextReplayLevelsAndInterstitials() throws Exception {
        Play play = play(1);
        winAll(play);
        int shown = log().size();
        // The next button (235, 395) after a win opens level 2, and the first message logged after
        // the win reports an interstitial shown.
        phone.tapWorld(235, 395);
        assertEquals(2, RulesTest.<Level>field(phone.screen(), "level").getLevel());
        assertTrue(log().get(shown).contains("shown"));

        play = play(2);
        phone.waitSeconds(61);
        // After losing level 2, (565, 395) replays it on a new Play.
        phone.tapWorld(565, 395);
        assertNotSame(play, phone.screen());
        assertEquals(2, RulesTest.<Level>field(phone.screen(), "level").getLevel());
        play = play(2);
        phone.waitSeconds(61);
        // With no ads stored, the levels button (400, 395) after a loss logs nothing new.
        Stored.setNoAds(true);
        shown = log().size();
        phone.tapWorld(400, 395);
        assertTrue(phone.screen() instanceof Levels);
        assertEquals(shown, log().size());

        play = play(100);
        // Level 100 has no next level, so next after a win forced through the private winning
        // method keeps the same screen.
        Method winning = Play.class.getDeclaredMethod("winning", boolean.class);
        winning.setAccessible(true);
        winning.invoke(play, true);
        phone.tapWorld(235, 395);
        assertSame(play, phone.screen());
    }

    @Test
    public void interstitialLoadsShowsAndReloadsRatedG() {
        // The log must read load, show, load, each load asking for the G content rating.
        phone.activity.showOrLoadInterstitialAds();
        List<String> log = log();
        assertTrue(log.get(0).contains("loaded, max_ad_content_rating=G"));
        assertTrue(log.get(1).contains("shown"));
        assertTrue(log.get(2).contains("loaded, max_ad_content_rating=G"));
    }

    @Test
    public void secondLaunchReadsTheStoredProgress() throws Exception {
        // Sound turned off in settings and level 2's progress must survive destroying the game and
        // launching a new Phone, with music still on and level 3 still locked.
        phone.tapWorld(605, 425);
        phone.tapWorld(638, 768);
        Stored.setLevel(2, 3);
        Stored.setScore(2, 120);
        phone.destroy();
        phone = new Phone();
        assertFalse(Stored.hasSound());
        assertTrue(Stored.hasMusic());
        assertEquals(3, Stored.getLevel(2));
        assertEquals(120, Stored.getScore(2));
        assertEquals(-1, Stored.getLevel(3));
    }
}
