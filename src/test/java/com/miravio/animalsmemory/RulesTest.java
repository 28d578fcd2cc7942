/*
 * Checks the game's rules directly: Level grids and pair values, Board placement, pulls and candy
 * counts, Quest goals and limits for the eight quest kinds, and how Play turns a reached goal or
 * exhausted limit into a win or loss with stars and stored progress. Board and Quest tests build
 * them from fresh Level objects; Play tests open a level through its start button, set private
 * fields with field to bring the game right up to an outcome, then run one frame or tap a last
 * pair and inspect the result. field is also used by JobsTest.
 */
package com.miravio.animalsmemory;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.miravio.animalsmemory.controller.Levels;
import com.miravio.animalsmemory.controller.Play;
import com.miravio.animalsmemory.model.Card;
import com.miravio.animalsmemory.model.Level;
import com.miravio.animalsmemory.model.Quest;
import com.miravio.animalsmemory.model.Stored;
import com.miravio.animalsmemory.view.Board;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.*;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Columns by rows, in the order Level steps through them as the level number grows.
     */
    private static final List<String> GRIDS = Arrays.asList("4x5", "4x6", "5x5", "5x6", "5x7", "6x6", "6x7", "6x8");
    // first level of each quest kind 1..8
    private static final int[] KIND_LEVEL = {0, 1, 3, 5, 7, 10, 13, 16, 19};

    private Phone phone;

    @Before
    public void launch() throws Exception {
        phone = new Phone();
    }

    /** Reads a private field, or sets it when a value is given. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name, Object... value) throws Exception {
        // getDeclaredField looks only at the object's own class, so the name must be declared
        // there; the unchecked cast means a wrong T fails only where the value is used.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        if (value.length > 0) f.set(o, value[0]);
        return (T) f.get(o);
    }

    private static Board board(Level level) {
        // Lower-left corner (0, 130) and size 800 by 1000, so the grid test expects cards within x
        // 0..800 and y 130..1130.
        return new Board(new Vector2(0, 130), new Vector2(800, 1000), level);
    }

    @Test
    public void questGoalsAndLimitsPerKindInBothDirectionBranches() {
        for (int kind = 1; kind <= 8; kind++) {
            // Kind 3 is tried in all five directions because its goal rewrites the direction;
            // other kinds are tried without a pull and with one pull. With a pull, time limits
            // allow 2.5 seconds per card and move limits 3 moves; without, 3.0 and 2.5.
            int[] dirs = kind == 3 ? new int[] {0, 1, 2, 3, 4} : new int[] {0, kind % 4 + 1};
            for (int d : dirs) {
                boolean rowSeen = false, columnSeen = false;
                // Up to 200 fresh boards until kind 3 has produced both a row and a column goal;
                // other kinds mark both seen after one board.
                for (int tries = 0; tries < 200 && !(rowSeen && columnSeen); tries++) {
                    Level lv = new Level(KIND_LEVEL[kind]);
                    lv.setDirection(d);
                    Card[][] cs = board(lv).getCards();
                    int c = lv.getColumn(), r = lv.getRow(), cells = c * r;
                    if (kind == 5) // two front values tie for the most cards (9 and 8)
                        for (int i = 0; i < cells; i++) cs[i / c][i % c].setFrontValue(9 - i % 9);
                    Quest q = new Quest(lv, cs);
                    String at = "kind " + kind + " direction " + d;
                    assertEquals(at, kind, q.getKind());
                    float t = d != 0 ? 2.5f : 3.0f, m = d != 0 ? 3.0f : 2.5f;
                    // time, move, score, row, column, tile, candy, pair
                    int[] want = new int[8];
                    Set<Card> hinted = new HashSet<>();
                    int wantDir = d;
                    switch (kind) {
                        // Level 1 has 20 cells: 20 × 2.5 = 50 seconds with a pull, 60 without.
                        case 1: want[0] = (int) (cells * t); break;
                        case 2: want[1] = (int) (cells * m); break;
                        case 3:
                            // Exactly one of row and column is set, counted from 1. A row goal
                            // allows 3 × t per card of the row and turns a vertical pull (3 or 4)
                            // into the horizontal one (1 or 2); a column goal turns 1 or 2 into 3
                            // or 4; 0 stays 0.
                            assertTrue(at, (q.getRow() == 0) != (q.getColumn() == 0));
                            if (q.getRow() != 0) {
                                rowSeen = true;
                                assertTrue(at, q.getRow() >= 1 && q.getRow() <= r);
                                want[3] = q.getRow();
                                for (int j = 0; j < c; j++) hinted.add(cs[q.getRow() - 1][j]);
                                want[0] = (int) (r * 3 * t);
                                if (d > 2) wantDir = d - 2;
                            } else {
                                columnSeen = true;
                                assertTrue(at, q.getColumn() >= 1 && q.getColumn() <= c);
                                want[4] = q.getColumn();
                                for (int i = 0; i < r; i++) hinted.add(cs[i][q.getColumn() - 1]);
                                want[0] = (int) (c * 3 * t);
                                if (d != 0 && d <= 2) wantDir = d + 2;
                            }
                            break;
                        case 4:
                            want[1] = cells;
                            // Level 7 has 20 cells: the score goal is 200 / 7 = 28 with a pull and
                            // 200 / 6 = 33 without.
                            want[2] = cells * 10 / (d != 0 ? 7 : 6);
                            break;
                        case 5:
                            int[] count = new int[10];
                            for (Card[] row : cs) for (Card k : row) count[k.getFrontValue()]++;
                            int tile = 1;
                            // The scan starts at 1 and replaces only on a strictly larger count,
                            // so the tie goes to the lower value, 8; its three cards give 3 × 3 ×
                            // 2.5 = 22 seconds with a pull.
                            for (int v = 2; v <= 9; v++) if (count[v] > count[tile]) tile = v;
                            assertEquals(8, tile);
                            want[5] = tile;
                            for (Card[] row : cs) for (Card k : row) if (k.getFrontValue() == tile) hinted.add(k);
                            want[0] = (int) (count[tile] * 3 * t);
                            break;
                        case 6:
                            // Level 13 has 20 cells: 4 pairs to match within 10 × 3 = 30 moves
                            // with a pull.
                            want[7] = cells / 5;
                            want[1] = (int) ((cells / 2) * m);
                            break;
                        case 7:
                            int bonus = 0;
                            for (Card[] row : cs) for (Card k : row) if (k.getBonus() != 0) bonus++;
                            // The candy goal lies between 1 and the number of candies on the
                            // board, and the time limit shrinks with it.
                            assertTrue(at, q.getCandy() >= 1 && q.getCandy() <= bonus);
                            want[6] = q.getCandy();
                            want[0] = (int) (cells * t * q.getCandy() / bonus);
                            break;
                        case 8:
                            want[0] = (int) (cells * t);
                            want[1] = (int) (cells * m);
                            break;
                    }
                    int[] got = {q.getTime(), q.getMove(), q.getScore(), q.getRow(), q.getColumn(), q.getTile(),
                            q.getCandy(), q.getPair()};
                    assertArrayEquals(at, want, got);
                    // The direction must have been rewritten as expected and exactly the goal's
                    // cards hinted.
                    assertEquals(at, wantDir, lv.getDirection());
                    Set<Card> hintedNow = new HashSet<>();
                    for (Card[] row : cs) for (Card k : row) if (k.isHinted()) hintedNow.add(k);
                    assertEquals(at, hinted, hintedNow);
                    if (kind != 3) rowSeen = columnSeen = true;
                }
                assertTrue("kind 3 gave both row and column goals, direction " + d, rowSeen && columnSeen);
            }
        }
    }

    @Test
    public void levelGridsGrowFitTheBoardAndHoldEachPairTwice() {
        // Grid index may never drop from one level to the next, all eight grids must occur, and
        // both pulling and non-pulling levels must occur.
        int last = 0;
        Set<String> grids = new HashSet<>();
        Set<Boolean> pulls = new HashSet<>();
        for (int n = 1; n <= 100; n++) {
            Level lv = new Level(n);
            int c = lv.getColumn(), r = lv.getRow(), size = lv.getSize();
            String grid = c + "x" + r;
            int index = GRIDS.indexOf(grid);
            assertTrue("level " + n + " grid " + grid, index >= last);
            last = index;
            grids.add(grid);
            assertTrue(lv.getDirection() >= 0 && lv.getDirection() <= 4);
            pulls.add(lv.getDirection() != 0);

            List<Integer> values = lv.getValues();
            assertEquals(r * c, values.size());
            Map<Integer, Integer> count = new HashMap<>();
            for (int v : values) count.merge(v, 1, Integer::sum);
            // An odd board holds one 0 card and an even one none; every other value appears
            // exactly twice, e.g. level 26 (5 by 5) holds one 0 and 12 pairs.
            assertEquals((r * c) % 2 == 1 ? Integer.valueOf(1) : null, count.remove(0));
            for (int times : count.values()) assertEquals("level " + n, 2, times);

            Card[][] cs = board(lv).getCards();
            // Row 0 is the top row; left margin must equal right and top equal bottom within 0.01,
            // none negative, so the grid sits centred in the board area.
            float left = cs[0][0].getPosition().x, right = 800 - (cs[0][c - 1].getPosition().x + size);
            float top = 1130 - (cs[0][0].getPosition().y + size), bottom = cs[r - 1][0].getPosition().y - 130;
            assertTrue("level " + n, left >= 0 && top >= 0);
            assertEquals("level " + n, left, right, 0.01f);
            assertEquals("level " + n, top, bottom, 0.01f);
            for (int i = 0; i < r; i++)
                for (int j = 0; j < c; j++) assertEquals((int) values.get(i * c + j), cs[i][j].getBackValue());
        }
        assertEquals(new HashSet<>(GRIDS), grids);
        assertEquals(2, pulls.size());
    }

    @Test
    public void boardPullsPackVisibleCardsAndBonusCountsFollowSize() {
        // Level 100 gets the largest grid: 6 columns, 8 rows.
        Board board = board(new Level(100));
        Card[][] cs = board.getCards();
        int rows = cs.length, cols = cs[0].length;
        for (int dir = 0; dir < 4; dir++) { // left, right, top, bottom
            boolean alongRow = dir < 2, toStart = dir % 2 == 0;
            int lines = alongRow ? rows : cols, len = alongRow ? cols : rows;
            // Slots a and b (one slot when equal) are hidden in every line; each line's visible
            // states in order and all its states sorted are recorded, and after the pull the
            // visible ones must be packed at the start (left, top) or end (right, bottom) in the
            // same order while the line keeps the same states.
            for (int a = 0; a < len; a++)
                for (int b = a; b < len; b++) {
                    List<List<String>> visible = new ArrayList<>(), all = new ArrayList<>();
                    for (int line = 0; line < lines; line++) {
                        List<String> vis = new ArrayList<>(), every = new ArrayList<>();
                        for (int p = 0; p < len; p++) {
                            Card k = alongRow ? cs[line][p] : cs[p][line];
                            k.setVisible(p != a && p != b);
                            String state = k.getBackValue() + "/" + k.getFrontValue() + "/" + k.getBonus();
                            if (k.isVisible()) vis.add(state);
                            every.add(state);
                        }
                        Collections.sort(every);
                        visible.add(vis);
                        all.add(every);
                    }
                    if (dir == 0) board.pullToLeft();
                    else if (dir == 1) board.pullToRight();
                    else if (dir == 2) board.pullToTop();
                    else board.pullToBottom();
                    for (int line = 0; line < lines; line++) {
                        int k = visible.get(line).size(), start = toStart ? 0 : len - k;
                        List<String> vis = new ArrayList<>(), every = new ArrayList<>();
                        for (int p = 0; p < len; p++) {
                            Card card = alongRow ? cs[line][p] : cs[p][line];
                            String at = "direction " + dir + " hidden " + a + "," + b + " line " + line + " slot " + p;
                            assertEquals(at, p >= start && p < start + k, card.isVisible());
                            String state = card.getBackValue() + "/" + card.getFrontValue() + "/" + card.getBonus();
                            if (card.isVisible()) vis.add(state);
                            every.add(state);
                        }
                        Collections.sort(every);
                        assertEquals(visible.get(line), vis);
                        assertEquals(all.get(line), every);
                    }
                }
        }
        String grid = "";
        for (int n = 1; n <= 100; n++) {
            Level lv = new Level(n);
            // Each grid is checked once, at the first level that uses it.
            if (grid.equals(lv.getColumn() + "x" + lv.getRow())) continue;
            grid = lv.getColumn() + "x" + lv.getRow();
            // Up to 30 cells one candy, up to 42 two, more three: 5 by 6 = 30 gives 1, 6 by 7 = 42
            // gives 2, 6 by 8 = 48 gives 3; each candy is 1..7 on a different back value, checked
            // on five fresh boards per grid.
            int cells = lv.getColumn() * lv.getRow(), want = cells <= 30 ? 1 : cells <= 42 ? 2 : 3;
            for (int rep = 0; rep < 5; rep++) {
                Set<Integer> backs = new HashSet<>();
                int bonuses = 0;
                for (Card[] row : board(lv).getCards())
                    for (Card k : row)
                        if (k.getBonus() != 0) {
                            bonuses++;
                            assertTrue(k.getBonus() >= 1 && k.getBonus() <= 7);
                            backs.add(k.getBackValue());
                        }
                assertEquals("grid " + grid, want, bonuses);
                assertEquals("grid " + grid, want, backs.size());
            }
        }
    }

    /** Starts level n on a fresh Play through the Starting panel's play button. */
    private Play play(int n) throws Exception {
        phone.game().setScreen(new Play((CandyFlash) phone.game(), n));
        Play p = (Play) phone.screen();
        phone.tapWorld(400, 545);
        assertTrue((Boolean) field(p, "started"));
        return p;
    }

    /** Hides every card but one pair without a bonus, then taps that pair. */
    private void winByLastPair(Play p) throws Exception {
        Card[][] cs = field(p, "cards");
        List<Card> pair = new ArrayList<>();
        // The first card must have a positive back value and no bonus, and its partner none
        // either, so the match opens no candy popup; the second card is that partner.
        for (Card[] row : cs)
            for (Card k : row)
                if (pair.isEmpty() ? k.getBackValue() > 0 && k.getBonus() == 0 && partnerHasNoBonus(cs, k)
                        : k != pair.get(0) && k.getBackValue() == pair.get(0).getBackValue()) pair.add(k);
        assertEquals(2, pair.size());
        for (Card[] row : cs) for (Card k : row) k.setVisible(pair.contains(k));
        float size = ((Level) field(p, "level")).getSize();
        // Taps the card's centre, its position plus half the level's card size.
        for (Card k : pair) phone.tapWorld(k.getPosition().x + size / 2, k.getPosition().y + size / 2);
    }

    private static boolean partnerHasNoBonus(Card[][] cs, Card card) {
        // Answers for the first other card with the same back value; a card without a partner
        // gives false.
        for (Card[] row : cs)
            for (Card k : row) if (k != card && k.getBackValue() == card.getBackValue()) return k.getBonus() == 0;
        return false;
    }

    private void assertWon(Play p, int stars) throws Exception {
        // The same Play must still show, and its stars must agree with the complete panel's.
        assertSame(p, phone.screen());
        assertTrue((Boolean) field(p, "completed"));
        assertEquals(stars, (int) field(p, "stars"));
        Object panel = field(p, "complete");
        assertTrue((Boolean) field(panel, "win"));
        assertEquals(stars, (int) field(panel, "stars"));
    }

    @Test
    public void starsComeFromTimeOrMovesLeftCappedAtThree() throws Exception {
        Play p = play(1);
        // time quest (kind 1), stars = round(left * 5 / limit)
        int limit = ((Quest) field(p, "quest")).getTime();
        field(p, "timer", limit * 0.35f); // 1.75 stars: rounded, not truncated
        winByLastPair(p);
        float left = field(p, "timer");
        assertEquals(2, Math.round(left * 5 / limit));
        assertWon(p, 2);
        // more time left than the limit: capped
        p = play(1);
        field(p, "timer", limit * 2f);
        winByLastPair(p);
        assertWon(p, 3);
        // move quest (kind 2): 23 * 5 / 60 = 1.92, rounded, not truncated
        p = play(3);
        // Level 3 is 4 by 5 and pulls up (3 % 5 = 3), so its move limit is 20 × 3 = 60.
        limit = ((Quest) field(p, "quest")).getMove();
        assertEquals(60, limit);
        // The two taps spend two moves, leaving 23.
        field(p, "moves", 25);
        winByLastPair(p);
        assertEquals(23, (int) field(p, "moves"));
        assertWon(p, 2);
    }

    @Test
    public void eachQuestKindIsWonByItsGoalAndLostAtItsLimit() throws Exception {
        // One run wins and one loses for each kind. A loss zeroes both timer and moves, so
        // whichever limit the kind uses is spent. For kind 3 one of row and column is 0, so its
        // index -1 matches no card and only the goal line is hidden. One frame lets Play judge the
        // outcome.
        for (int kind = 1; kind <= 8; kind++)
            for (boolean win : new boolean[] {true, false}) {
                Play p = play(KIND_LEVEL[kind]);
                Quest q = field(p, "quest");
                Card[][] cs = field(p, "cards");
                if (!win) {
                    field(p, "timer", 0f);
                    field(p, "moves", 0);
                } else if (kind == 4) field(p, "score", q.getScore());
                else if (kind == 6) field(p, "pairs", q.getPair());
                else if (kind == 7) field(p, "candies", q.getCandy());
                else // the board, the quest's row or column, or its tile cleared
                    for (int i = 0; i < cs.length; i++)
                        for (int j = 0; j < cs[i].length; j++)
                            if (kind == 3 ? i == q.getRow() - 1 || j == q.getColumn() - 1
                                    : kind != 5 || cs[i][j].getFrontValue() == q.getTile()) cs[i][j].setVisible(false);
                phone.frame();
                assertTrue("kind " + kind, (Boolean) field(p, "completed"));
                assertEquals("kind " + kind, win, field(field(p, "complete"), "win"));
            }
    }

    @Test
    public void winsUnlockTheLevelAndScoreTotalAchievements() throws Exception {
        phone.tapWorld(215, 425); // the leaderboard button signs in
        // 14990 on level 2 plus at least 20 points per win passes 15000 on the first win, so the
        // 5000, 10000 and 15000 total achievements (11..13) all unlock; wins on 30, 60 and 100
        // unlock 08..10.
        Stored.setScore(2, 14990);
        Stored.setLevel(31, 3); // a next level already won keeps its stars
        for (int n : new int[] {1, 30, 60, 100}) {
            Play p = play(n);
            Quest q = field(p, "quest");
            field(p, "score", Math.max(20, q.getScore()));
            field(p, "pairs", q.getPair());
            field(p, "candies", q.getCandy());
            Card[][] cs = field(p, "cards");
            for (Card[] row : cs) for (Card k : row) k.setVisible(false);
            phone.frame();
            assertTrue((Boolean) field(field(p, "complete"), "win"));
        }
        // Level 31 keeps its 3 stars, while level 61 is opened with 0.
        assertEquals(3, Stored.getLevel(31));
        assertEquals(0, Stored.getLevel(61));
        List<String> log = JobsTest.log();
        for (String id : new String[] {"08", "09", "10", "11", "12", "13"})
            assertTrue(id, log.contains("achievement achievement" + id + " unlocked"));
    }

    @Test
    public void levelsPagesMoveOneAtATimeAndStopAtTheEnds() throws Exception {
        phone.tapWorld(400, 640);
        Levels levels = (Levels) phone.screen();
        boolean[] ons = field(levels, "ons");
        // From page 0 a back tap stays put, five forward taps reach page 4 with the last one
        // staying, and five back taps return to 0; exactly one of the five pages is on after each
        // tap.
        int[] taps = {-1, 1, 1, 1, 1, 1, -1, -1, -1, -1, -1};
        int page = 0;
        for (int step : taps) {
            phone.tapWorld(step > 0 ? 720 : 80, 70);
            page = Math.max(0, Math.min(4, page + step));
            boolean[] want = new boolean[5];
            want[page] = true;
            assertTrue(Arrays.equals(want, ons));
            assertSame(levels, phone.screen());
        }
    }

    @Test
    public void completePanelIgnoresNextAfterALoss() throws Exception {
        // After a loss the complete panel's next button at (235, 395) must leave the same screen
        // showing.
        Play lost = play(1);
        field(lost, "timer", 0f);
        phone.frame();
        assertTrue((Boolean) field(lost, "completed"));
        assertFalse((Boolean) field(field(lost, "complete"), "win"));
        phone.tapWorld(235, 395);
        assertSame(lost, phone.screen());
    }
}
