/*
 * Runs one level of a card-matching game as a libGDX Screen. The constructor builds the board,
 * quest and header buttons for a level number. Each frame, render calls handler for input, then
 * update for the quest rules, then draws. The flags started, paused, boosted and completed pick,
 * in that order, which overlay gets touches and is drawn. A matched pair adds score and may open a
 * candy boost built by genBoost and applied by playBoost. The quest kind decides when winning or
 * gameOver ends the level, and winning records stars, best score and the next-level unlock through
 * Stored.
 */
package com.miravio.animalsmemory.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.miravio.animalsmemory.CandyFlash;
import com.miravio.animalsmemory.Config;
import com.miravio.animalsmemory.model.Asset;
import com.miravio.animalsmemory.model.Audio;
import com.miravio.animalsmemory.model.Card;
import com.miravio.animalsmemory.model.Level;
import com.miravio.animalsmemory.model.Quest;
import com.miravio.animalsmemory.model.Stored;
import com.miravio.animalsmemory.view.Board;
import com.miravio.animalsmemory.view.Boost;
import com.miravio.animalsmemory.view.Button;
import com.miravio.animalsmemory.view.Complete;
import com.miravio.animalsmemory.view.Pausing;
import com.miravio.animalsmemory.view.Starting;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class Play implements Screen {
    /**
     * Owner of the shared SpriteBatch and of the optional connector used for ads, achievements and
     * score submission.
     */
    private CandyFlash game;
    private Level level;
    private Random random;
    private OrthographicCamera camera;
    private Viewport viewport;

    private TextureAtlas frames;
    private TextureAtlas ui;
    private TextureAtlas elements;
    private BitmapFont font;

    private TextureRegion background;
    private TextureRegion header;
    private TextureRegion musicoff;
    private TextureRegion musicon;
    private TextureRegion soundoff;
    private TextureRegion soundon;
    private TextureRegion pause;

    private Button btmusic;
    private Button btsound;
    private Button btpause;

    private Board board;
    private Quest quest;
    /**
     * Cards flipped in the current turn: at most two, and emptied again once the second card is
     * judged.
     */
    private ArrayList<Card> selected;
    /**
     * One card of the latest match; update waits for its timer to run out before pulling the
     * board.
     */
    private Card matching;
    private Card[][] cards;
    private Starting starting;
    private Pausing pausing;
    private Complete complete;
    private Boost boost;

    /**
     * Latches true once the start overlay reports a tap, and stays true for the rest of this
     * screen.
     */
    private boolean started;
    private boolean completed;
    private boolean paused;
    /**
     * True when the previous turn ended in a match; it raises the next match's score from 10 to
     * 15.
     */
    private boolean combo;
    /**
     * Set on each match and cleared by update after the board has been pulled once.
     */
    private boolean matched;
    /**
     * True while the candy boost overlay is open; it freezes the timer and the quest checks.
     */
    private boolean boosted;
    /**
     * From 0 to 3, set only by winning.
     */
    private int stars;
    /**
     * Matched pairs that carried a bonus; quest kind 7 wins on this count.
     */
    private int candies;
    /**
     * Cards flipped in the current turn, from 0 to 2.
     */
    private int count;
    /**
     * Bonus value of the last matched pair; values 1 to 7 choose the boost effect.
     */
    private int candy;
    /**
     * Pairs removed so far, by hand or by candy 6; quest kind 6 wins on this count.
     */
    private int pairs;
    private int score;
    /**
     * Moves left, starting from the quest's move limit.
     */
    private int moves;
    /**
     * Time, moves and score rewards rolled by genBoost and handed out by playBoost for candies 1
     * and 2.
     */
    private int btime;
    private int bmoves;
    private int bscore;
    /**
     * Row index when rowOrColumn is true and column index otherwise, used by candy 5.
     */
    private int order;
    private boolean rowOrColumn;
    /**
     * Seconds left, counted down from the quest's time limit.
     */
    private float timer;

    public Play(CandyFlash game, int level) {
        this.game = game;
        this.level = new Level(level);
        this.random = new Random();
        this.camera = new OrthographicCamera();
        // A fixed 800 by 1280 world; every position and size below uses these units.
        this.viewport = new FitViewport(800.0f, 1280.0f, this.camera);

        this.viewport.apply();
        // Centering the camera puts world (0,0) at the bottom-left corner of the viewport.
        this.camera.position.set(this.camera.viewportWidth / 2, this.camera.viewportHeight / 2, 0);

        // These atlases and the font must already be loaded in Asset.manager, since
        // AssetManager.get fails for an asset that is not loaded.
        this.frames = Asset.manager.get("gfx/frames.pack", TextureAtlas.class);
        this.ui = Asset.manager.get("gfx/ui.pack", TextureAtlas.class);
        this.elements = Asset.manager.get("gfx/elements.pack", TextureAtlas.class);
        this.font = Asset.manager.get("font.fnt", BitmapFont.class);

        this.background = this.frames.findRegion("background");
        this.header = this.elements.findRegion("header");
        this.musicoff = this.ui.findRegion("btmusicoff");
        this.musicon = this.ui.findRegion("btmusicon");
        this.soundoff = this.ui.findRegion("btsoundoff");
        this.soundon = this.ui.findRegion("btsoundon");
        this.pause = this.ui.findRegion("btpause");

        // Each button takes a normal and a flipped region; for music and sound the flipped state
        // shows "off", so the buttons start flipped when the stored setting is off.
        this.btmusic = new Button(550.0f, 20.0f, 92.0f, 92.0f, this.musicon, this.musicoff);
        this.btsound = new Button(450.0f, 20.0f, 92.0f, 92.0f, this.soundon, this.soundoff);
        this.btpause = new Button(650.0f, 20.0f, 115.0f, 115.0f, this.pause, this.pause);
        this.btsound.setFlipped(!Stored.hasSound());
        this.btmusic.setFlipped(!Stored.hasMusic());

        // The board spans y 130 to 1130, between the bottom button row and the header drawn at y
        // 1135.
        this.board = new Board(new Vector2(0.0f, 130.0f), new Vector2(800.0f, 1000.0f), this.level);
        // Quest and board share the same card grid, so quest targets refer to the cards shown.
        this.quest = new Quest(this.level, this.board.getCards());
        this.selected = new ArrayList<>();
        this.cards = this.board.getCards();
        this.starting = new Starting(this.quest);
        this.pausing = new Pausing();
        this.stars = 0;
        this.candies = 0;
        this.count = 0;
        this.candy = 0;
        this.pairs = 0;
        this.score = 0;
        // Every quest kind shows both counters in the header, even one that only checks one of
        // them.
        this.moves = this.quest.getMove();
        this.timer = this.quest.getTime();
    }

    /**
     * Polls back and escape, then touches, on each frame before update.
     */
    public void handler() {
        if (Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.ESCAPE)) {
            // During live play back closes the pause menu, or closes an open boost without
            // applying it, or else opens the pause menu. Before the start or after the end it
            // returns to the level list.
            if (this.started && !this.completed) {
                if (this.paused) {
                    this.paused = false;
                } else if (this.boosted) {
                    boosted = false;
                } else {
                    this.paused = true;
                }
            } else {
                this.game.setScreen(new Levels(this.game));
                this.dispose();
            }
        }

        if (Gdx.input.justTouched()) {
            // Convert screen coordinates to world coordinates, accounting for the viewport gutters
            float x = (Gdx.input.getX() - this.viewport.getLeftGutterWidth()) * (this.camera.viewportWidth / (Gdx.graphics.getWidth() - this.viewport.getLeftGutterWidth() * 2));
            // Screen Y grows downward, so it is flipped before scaling. On a 1600 by 2560 screen
            // with no gutters, a touch at (400, 560) maps to (200, 1000).
            float y = (Gdx.graphics.getHeight() - Gdx.input.getY() - this.viewport.getBottomGutterHeight()) * (this.camera.viewportHeight / (Gdx.graphics.getHeight() - this.viewport.getBottomGutterHeight() * 2));
            if (!this.started) {
                // The start overlay's handler returns true once its start control is hit.
                this.started = this.starting.handler(x, y);
            } else if (this.paused) {
                // The pause overlay's codes: 0 resumes, 1 restarts this level on a fresh Play, 2
                // opens the level list; any other value leaves the menu open.
                switch (this.pausing.handler(x, y)) {
                    case 0:
                        this.paused = false;
                        break;
                    case 1:
                        this.game.setScreen(new Play(this.game, this.level.getLevel()));
                        break;
                    case 2:
                        this.game.setScreen(new Levels(this.game));
                        break;
                }
            } else if (this.boosted) {
                // A true result applies the rolled effect and closes the overlay in the same tap.
                if (this.boost.handler(x, y)) {
                    this.playBoost();
                    this.boosted = false;
                }
            } else if (this.completed) {
                switch (this.complete.handler(x, y)) {
                    case 0:
                        // Level 100 is the last one, so "next" from level 100 only shows the ad.
                        if (this.level.getLevel() < 100) {
                            this.game.setScreen(new Play(this.game, this.level.getLevel() + 1));
                        }
                        // Each exit from the result overlay shows an interstitial when a connector
                        // exists and the no-ads flag is off.
                        if (this.game.connector != null && !Stored.hasNoADs()) {
                            this.game.connector.showOrLoadInterstitialAds();
                        }
                        break;
                    case 1:
                        this.game.setScreen(new Play(this.game, this.level.getLevel()));
                        if (this.game.connector != null && !Stored.hasNoADs()) {
                            this.game.connector.showOrLoadInterstitialAds();
                        }
                        break;
                    case 2:
                        this.game.setScreen(new Levels(this.game));
                        if (this.game.connector != null && !Stored.hasNoADs()) {
                            this.game.connector.showOrLoadInterstitialAds();
                        }
                        break;
                }
            } else {
                if (this.btpause.contain(x, y)) {
                    this.paused = true;
                    if (this.game.connector != null) {
                        this.game.connector.showOrLoadInterstitialAds();
                    }
                } else if (this.btmusic.contain(x, y)) {
                    // The new flipped state is stored as its inverse, then music restarts at half
                    // volume or stops.
                    this.btmusic.setFlipped(!this.btmusic.isFlipped());
                    Stored.setMusic(!this.btmusic.isFlipped());
                    if (Stored.hasMusic()) {
                        Audio.playMusic(true, 0.5f);
                    } else {
                        Audio.playMusic(false, 0.0f);
                    }
                } else if (this.btsound.contain(x, y)) {
                    this.btsound.setFlipped(!this.btsound.isFlipped());
                    Stored.setSound(!this.btsound.isFlipped());
                }
                // Cards are tested even when the same tap hit a button; only cards whose bounds
                // contain the point react.
                for (int i = 0; i < this.level.getRow(); ++i) {
                    for (int j = 0; j < this.level.getColumn(); ++j) {
                        if (this.cards[i][j].contain(x, y) && this.cards[i][j].isVisible()) {
                            // A card with back value 0 belongs to no pair: a tap just hides it,
                            // with no move spent and no turn counted.
                            if (this.cards[i][j].getBackValue() == 0) {
                                this.cards[i][j].setVisible(false);
                            } else if (!this.selected.contains(cards[i][j])) {
                                // The post-increment moves count from 0 to 1 on the first card and
                                // from 1 to 2 on the second, and the check below resets it to 0.
                                if (this.count++ < 2) {
                                    this.cards[i][j].setFlipped(true);
                                    this.selected.add(this.cards[i][j]);
                                    Audio.playSound("sfx/click.wav", 0.5f);
                                    // Moves drop only when the quest has a move limit and some are
                                    // left, so the counter never goes below zero.
                                    if (this.quest.getMove() != 0 && moves > 0) {
                                        this.moves--;
                                    }
                                    if (this.count == 2) {
                                        // Both cards get a 0.5 timer; on a match, update holds the
                                        // board pull until the matching card's timer reaches zero.
                                        this.selected.get(0).setTimer(0.5f);
                                        this.selected.get(1).setTimer(0.5f);
                                        this.count = 0;
                                        // Cards with equal back values form a pair.
                                        if (this.selected.get(0).getBackValue() == this.selected.get(1).getBackValue()) {
                                            this.selected.get(0).setVisible(false);
                                            this.selected.get(1).setVisible(false);
                                            Audio.playSound("sfx/match.wav", 1.0f);
                                            this.matching = this.selected.get(0);
                                            this.matched = true;
                                            // Each pair earns 10 points, or 15 when the last turn
                                            // also matched. Three matches in a row give 10 + 15 +
                                            // 15 = 40.
                                            this.score += (this.combo ? 5 : 0) + 10;
                                            this.pairs++;
                                            this.combo = true;
                                            // The first card's bonus is used if it has one,
                                            // otherwise the second card's; 0 means no candy.
                                            this.candy = this.selected.get(0).getBonus() != 0 ? this.selected.get(0).getBonus() : this.selected.get(1).getBonus();
                                            if (this.candy != 0) {
                                                // genBoost runs before boosted is set, so the boost
                                                // object exists before update and render first use
                                                // it.
                                                this.genBoost();
                                                this.boosted = true;
                                                this.candies++;
                                                if (this.game.connector != null) {
                                                    // Each candy value from 1 to 7 unlocks its own
                                                    // achievement.
                                                    if (this.candy == 1) {
                                                        this.game.connector.unlockAchievement(Config.achievement01);
                                                    }
                                                    if (this.candy == 2) {
                                                        this.game.connector.unlockAchievement(Config.achievement02);
                                                    }
                                                    if (this.candy == 3) {
                                                        this.game.connector.unlockAchievement(Config.achievement03);
                                                    }
                                                    if (this.candy == 4) {
                                                        this.game.connector.unlockAchievement(Config.achievement04);
                                                    }
                                                    if (this.candy == 5) {
                                                        this.game.connector.unlockAchievement(Config.achievement05);
                                                    }
                                                    if (this.candy == 6) {
                                                        this.game.connector.unlockAchievement(Config.achievement06);
                                                    }
                                                    if (this.candy == 7) {
                                                        this.game.connector.unlockAchievement(Config.achievement07);
                                                    }
                                                }
                                            }
                                            this.selected.clear();
                                        } else {
                                            // A miss ends the combo and turns both cards face down
                                            // again.
                                            this.combo = false;
                                            this.selected.get(0).setFlipped(false);
                                            this.selected.get(1).setFlipped(false);
                                            this.selected.clear();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The camera and board are updated on every frame. Quest rules run only after the start,
     * outside the pause menu and boost overlay, and until the level ends.
     */
    public void update(float delta) {
        this.camera.update();
        this.board.update(delta);
        if (this.started && !this.paused) {
            if (this.boosted) {
                this.boost.update(delta);
            } else if (!this.completed) {
                if (this.matched) {
                    // The board is pulled the way the level's direction says: 1 left, 2 right, 3
                    // top, 4 bottom, any other value no pull. Clearing matched makes this happen
                    // once per match.
                    if (this.matching != null && this.matching.getTimer() <= 0.0f) {
                        switch (this.level.getDirection()) {
                            case 1:
                                this.board.pullToLeft();
                                break;
                            case 2:
                                this.board.pullToRight();
                                break;
                            case 3:
                                this.board.pullToTop();
                                break;
                            case 4:
                                this.board.pullToBottom();
                                break;
                        }
                        this.matched = false;
                    }
                }

                // The timer is lowered only while positive, so it stops at most one frame's delta
                // below zero.
                if (this.timer > 0.0f) {
                    this.timer -= delta;
                }

                // Each kind checks its win first and its loss second, so a win and a timeout in
                // the same frame count as a win. Kind 1 means clearing every paired card before
                // time runs out, with stars rated on time.
                if (this.quest.getKind() == 1) {
                    if (isBoardComplete()) {
                        winning(true);
                    } else if (this.timer <= 0.0f) {
                        this.gameOver();
                    }
                } else if (this.quest.getKind() == 2) {
                    // Kind 2 means clearing the board within the move limit, with stars rated on
                    // moves left.
                    if (isBoardComplete()) {
                        winning(false);
                    } else if (this.moves <= 0) {
                        this.gameOver();
                    }
                } else if (this.quest.getKind() == 3) {
                    // Kind 3 is checked for timeout first, so a target line cleared on the last
                    // frame still loses.
                    if (this.timer <= 0.0f) {
                        this.gameOver();
                    } else {
                        // The quest's row and column are 1-based, with 0 meaning unused; a row
                        // target takes precedence over a column target.
                        if (this.quest.getRow() != 0) {
                            if (this.isRowComplete(this.quest.getRow() - 1)) {
                                this.winning(true);
                            }
                        } else if (this.quest.getColumn() != 0) {
                            if (this.isColumnComplete(this.quest.getColumn() - 1)) {
                                this.winning(true);
                            }
                        }
                    }
                } else if (this.quest.getKind() == 4) {
                    // Kind 4 means reaching the target score within the move limit.
                    if (this.score >= this.quest.getScore()) {
                        winning(false);
                    } else if (this.moves <= 0) {
                        this.gameOver();
                    }
                } else if (this.quest.getKind() == 5) {
                    // Kind 5 means hiding every card whose front value equals the quest's tile
                    // before time runs out.
                    if (isTileComplete(this.quest.getTile())) {
                        this.winning(true);
                    } else if (this.timer <= 0.0f) {
                        this.gameOver();
                    }
                } else if (this.quest.getKind() == 6) {
                    // Kind 6 means removing the required number of pairs within the move limit.
                    if (this.pairs >= this.quest.getPair()) {
                        winning(false);
                    } else if (this.moves <= 0) {
                        this.gameOver();
                    }
                } else if (this.quest.getKind() == 7) {
                    // Kind 7 means matching the required number of candy pairs before time runs
                    // out.
                    if (this.candies >= this.quest.getCandy()) {
                        winning(true);
                    } else if (this.timer <= 0.0f) {
                        this.gameOver();
                    }
                } else if (this.quest.getKind() == 8) {
                    // Kind 8 means clearing the board with both a time and a move limit; either
                    // one running out loses, and stars are rated on time.
                    if (isBoardComplete()) {
                        winning(true);
                    } else if (this.timer <= 0.0f) {
                        this.gameOver();
                    } else if (this.moves <= 0) {
                        this.gameOver();
                    }
                }
            }
        }
    }

    /**
     * Input and rule updates run before drawing, so each frame shows the state after that frame's
     * touches.
     */
    @Override
    public void render(float delta) {
        this.handler();
        this.update(delta);

        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        game.batch.setProjectionMatrix(this.camera.combined);
        game.batch.begin();

        // Outside live play the batch is tinted to 0.6 alpha, so the scene behind an overlay looks
        // faded.
        if (!this.started || this.paused || this.boosted || this.completed) {
            this.game.batch.setColor(1.0f, 1.0f, 1.0f, 0.6f);
        }

        this.game.batch.draw(this.background, 0.0f, 0.0f, 800.0f, 1280.0f);
        this.game.batch.draw(this.header, 0.0f, 1135.0f, 800.0f, 150.0f);

        this.font.getData().setScale(1.8f);
        // The x position moves left as the score grows to keep it roughly centred: 5 is drawn at
        // 380, 15 at 368 and 150 at 350.
        if (this.score < 10) {
            this.font.draw(this.game.batch, String.valueOf(this.score), 380.0f, 1260.0f);
        } else if (this.score < 20) {
            this.font.draw(this.game.batch, String.valueOf(this.score), 368.0f, 1260.0f);
        } else if (this.score < 100) {
            this.font.draw(this.game.batch, String.valueOf(this.score), 364.0f, 1260.0f);
        } else if (this.score < 200) {
            this.font.draw(this.game.batch, String.valueOf(this.score), 350.0f, 1260.0f);
        } else {
            this.font.draw(this.game.batch, String.valueOf(this.score), 345.0f, 1260.0f);
        }

        this.font.getData().setScale(1.5f);
        // Shows the timer as minutes and two-digit seconds: 125.7 s gives 2 and 5, drawn as
        // "2:05".
        this.font.draw(this.game.batch, String.format(Locale.ENGLISH, "%01d", (int) (this.timer / 60.0f)) + ":" + String.format(Locale.ENGLISH, "%02d", (int) (this.timer % 60.0f)), 100.0f, 1250.0f);
        this.font.getData().setScale(1.6f);
        // Moves below 100 are padded to two digits (7 is drawn as "07"); larger counts start
        // further left.
        if (this.moves < 100) {
            this.font.draw(this.game.batch, String.format(Locale.ENGLISH, "%02d", this.moves), 620.0f, 1253.0f);
        } else {
            this.font.draw(this.game.batch, String.valueOf(this.moves), 600.0f, 1253.0f);
        }

        // Buttons and board are drawn before any overlay, so the overlay always ends up on top.
        this.btpause.render(this.game.batch);
        this.btmusic.render(this.game.batch);
        this.btsound.render(this.game.batch);
        this.board.render(this.game.batch);

        // At most one overlay is drawn, chosen in the same order the handler uses for touches.
        if (!this.started) {
            this.starting.render(this.game.batch);
        } else if (this.paused) {
            this.pausing.render(this.game.batch);
        } else if (this.boosted) {
            this.boost.render(this.game.batch);
        } else if (this.completed) {
            this.complete.render(this.game.batch);
        }

        this.game.batch.end();
    }

    /**
     * Updating the viewport also refreshes the gutter sizes that handler uses to map touches.
     */
    @Override
    public void resize(int width, int height) {
        this.viewport.update(width, height);
    }

    /**
     * When the app goes to the background, a live level opens its pause menu unless a boost or the
     * result is showing, and music stops if enabled.
     */
    @Override
    public void pause() {
        if (this.started && !this.boosted && !this.completed) {
            this.paused = true;
        }
        if (Stored.hasMusic()) {
            Audio.playMusic(false, 0.0f);
        }
    }

    /**
     * Only the music restarts here; the pause menu stays open until the player resumes.
     */
    @Override
    public void resume() {
        if (Stored.hasMusic()) {
            Audio.playMusic(true, 0.5f);
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    /**
     * Rolls the candy rewards. Time and moves are an eighth of the quest limit, at least 5: 120 s
     * gives 15, and 30 s gives 3, raised to 5.
     */
    private void genBoost() {
        this.btime = this.quest.getTime() / 8;
        if (this.btime < 5) {
            this.btime = 5;
        }
        this.bmoves = this.quest.getMove() / 8;
        if (this.bmoves < 5) {
            this.bmoves = 5;
        }
        // The bonus score is 20, 30 or 40.
        this.bscore = (random.nextInt(3) + 2) * 10;
        // The line chosen for candy 5 is a random row or column index within the grid.
        this.rowOrColumn = random.nextBoolean();
        if (rowOrColumn) {
            this.order = random.nextInt(this.level.getRow());
        } else {
            this.order = random.nextInt(this.level.getColumn());
        }
        // The overlay gets the same rolled values that playBoost later applies.
        this.boost = new Boost(this.candy, this.quest, this.bscore, this.btime, this.bmoves, this.rowOrColumn, this.order);
    }

    /**
     * True when no visible card with a positive back value remains; cards with back value 0 never
     * block completion, and an empty grid counts as complete.
     */
    private boolean isBoardComplete() {
        for (int i = 0; i < this.level.getRow(); ++i) {
            for (int j = 0; j < this.level.getColumn(); ++j) {
                if (this.cards[i][j].isVisible() && this.cards[i][j].getBackValue() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Any visible card with the target front value blocks completion, whatever its back value.
     */
    private boolean isTileComplete(int tile) {
        for (int i = 0; i < this.level.getRow(); ++i) {
            for (int j = 0; j < this.level.getColumn(); ++j) {
                if (this.cards[i][j].isVisible() && this.cards[i][j].getFrontValue() == tile) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Takes a 0-based row; any visible card in it, including one with back value 0, keeps the row
     * incomplete.
     */
    private boolean isRowComplete(int row) {
        for (int i = 0; i < this.level.getColumn(); i++) {
            if (cards[row][i].isVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same as isRowComplete, but for a 0-based column.
     */
    private boolean isColumnComplete(int column) {
        for (int i = 0; i < this.level.getRow(); i++) {
            if (this.cards[i][column].isVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves progress after a win: opens the next level, keeps the best star count and best score,
     * and unlocks achievements.
     */
    private void unlockLevel() {
        // The next level's stored value is raised to 0 only when it is below zero, so stars
        // already earned there are kept.
        if (this.level.getLevel() < 100 && Stored.getLevel(this.level.getLevel() + 1) < 0) {
            Stored.setLevel(this.level.getLevel() + 1, 0);
        }
        if (Stored.getLevel(this.level.getLevel()) < this.stars) {
            Stored.setLevel(this.level.getLevel(), this.stars);
        }
        // A new best score for this level triggers a resubmission of the total of levels 1 to 100,
        // along with the total-score achievements at 5000, 10000 and 15000.
        if (Stored.getScore(this.level.getLevel()) < this.score) {
            Stored.setScore(this.level.getLevel(), this.score);
            long total = 0;
            for (int i = 1; i <= 100; ++i) {
                total += Stored.getScore(i);
            }
            if (game.connector != null) {
                game.connector.submitScore(total);

                if (total >= 5000) {
                    game.connector.unlockAchievement(Config.achievement11);
                }
                if (total >= 10000) {
                    game.connector.unlockAchievement(Config.achievement12);
                }
                if (total >= 15000) {
                    game.connector.unlockAchievement(Config.achievement13);
                }
            }
        }
        // Milestone achievements for levels 30, 60 and 100 are sent on every win of those levels,
        // not only the first.
        if (game.connector != null) {
            if (this.level.getLevel() == 30) {
                game.connector.unlockAchievement(Config.achievement08);
            }
            if (this.level.getLevel() == 60) {
                game.connector.unlockAchievement(Config.achievement09);
            }
            if (this.level.getLevel() == 100) {
                game.connector.unlockAchievement(Config.achievement10);
            }
        }
    }

    /**
     * Rates the win from the share of time or moves left, times 5, rounded and capped at 3. With
     * 50 of 120 s left, 250 / 120 = 2.08 gives 2 stars; with 60 left, 2.5 rounds to 3.
     */
    private void winning(boolean timeOrMove) {
        Audio.playSound("sfx/winning.wav", 1.0f);
        if (timeOrMove) {
            this.stars = Math.round((timer * 5) / quest.getTime());
        } else {
            // The same rounding from moves left, e.g. 7 moves left of 20 gives round(1.75) = 2.
            this.stars = Math.round((moves * 5f) / quest.getMove());
        }
        if (this.stars > 3) {
            this.stars = 3;
        }
        // The result overlay is built before completed is set, so render never sees completed
        // without it.
        this.complete = new Complete(true, this.score, this.stars);
        this.completed = true;
        this.unlockLevel();
    }

    /**
     * A loss earns no stars and saves nothing.
     */
    private void gameOver() {
        Audio.playSound("sfx/gameover.wav", 1.0f);
        this.complete = new Complete(false, this.score, 0);
        this.completed = true;
    }

    /**
     * Applies the effect of the matched candy.
     */
    private void playBoost() {
        Audio.playSound("sfx/boost.wav", 1.0f);
        // Candy 1 adds the rolled time and moves, but only to limits the quest actually has.
        if (this.candy == 1) {
            if (this.quest.getTime() != 0) {
                this.timer += btime;
            }
            if (this.quest.getMove() != 0) {
                this.moves += bmoves;
            }
        } else if (this.candy == 2) {
            this.score += this.bscore;
        } else if (this.candy == 3) {
            // The board check ensures there is at least one visible card with a positive back
            // value for this random search to land on.
            if (!isBoardComplete()) {
                int row;
                int column;
                do {
                    row = random.nextInt(this.level.getRow());
                    column = random.nextInt(this.level.getColumn());
                } while (!this.cards[row][column].isVisible() || this.cards[row][column].getBackValue() < 1 || this.selected.contains(this.cards[row][column]));
                // Candy 3 shows a hint: it finds the first other visible card with the same back
                // value, gives both a 1.5 timer, marks both hinted and stops; with no partner
                // nothing is marked.
                for (int i = 0; i < this.level.getRow(); ++i) {
                    for (int j = 0; j < this.level.getColumn(); ++j) {
                        if (this.cards[i][j].isVisible() && this.cards[i][j].getBackValue() == this.cards[row][column].getBackValue() && !this.cards[i][j].equals(this.cards[row][column])) {
                            this.cards[i][j].setTimer(1.5f);
                            this.cards[row][column].setTimer(1.5f);
                            this.cards[i][j].setHinted(true);
                            this.cards[row][column].setHinted(true);
                            return;
                        }
                    }
                }
            }
        } else if (this.candy == 4) {
            if (!isBoardComplete()) {
                // Candy 4 keeps drawing random cells until it hits a visible, paired, unselected
                // card that is face down, then flips only that card.
                while (true) {
                    int row = random.nextInt(this.level.getRow());
                    int column = random.nextInt(this.level.getColumn());
                    if (this.cards[row][column].isVisible() &&
                            this.cards[row][column].getBackValue() >= 1 &&
                            !this.selected.contains(this.cards[row][column]) &&
                            !this.cards[row][column].isFlipped()) {
                        this.cards[row][column].setFlipped(true);
                        return;
                    }
                }
            }
        } else if (this.candy == 5) {
            // Candy 5 gives a 1.5 timer to every visible card in the row or column chosen by
            // genBoost.
            if (this.rowOrColumn) {
                for (int i = 0; i < this.level.getColumn(); ++i) {
                    if (this.cards[this.order][i].isVisible()) {
                        this.cards[this.order][i].setTimer(1.5f);
                    }
                }
            } else {
                for (int i = 0; i < this.level.getRow(); ++i) {
                    if (this.cards[i][this.order].isVisible()) {
                        this.cards[i][this.order].setTimer(1.5f);
                    }
                }
            }
        } else if (this.candy == 6) {
            if (!isBoardComplete()) {
                int row;
                int column;
                do {
                    row = random.nextInt(this.level.getRow());
                    column = random.nextInt(this.level.getColumn());
                } while (!this.cards[row][column].isVisible() || this.cards[row][column].getBackValue() < 1 || this.selected.contains(this.cards[row][column]));
                // Candy 6 removes a random pair like a manual match, with the same score, combo
                // and pair count and the board pull after update sees the timer run out, but no
                // move is spent and no candy counted.
                for (int i = 0; i < this.level.getRow(); ++i) {
                    for (int j = 0; j < this.level.getColumn(); ++j) {
                        if (cards[i][j].isVisible() && this.cards[i][j].getBackValue() == this.cards[row][column].getBackValue() && !this.cards[i][j].equals(cards[row][column])) {
                            this.cards[i][j].setTimer(1.0f);
                            this.cards[row][column].setTimer(1.0f);
                            this.cards[i][j].setVisible(false);
                            this.cards[row][column].setVisible(false);
                            this.matching = this.cards[i][j];
                            this.matched = true;
                            this.score += (this.combo ? 5 : 0) + 10;
                            this.combo = true;
                            this.pairs++;
                            return;
                        }
                    }
                }
            }
        } else if (this.candy == 7) {
            // Candy 7 gives a 1.5 timer to every visible card on the board.
            for (int i = 0; i < this.level.getRow(); i++) {
                for (int j = 0; j < this.level.getColumn(); j++) {
                    if (this.cards[i][j].isVisible()) {
                        this.cards[i][j].setTimer(1.5f);
                    }
                }
            }
        }
    }
}
