/*
 * Level-select screen that shows 100 levels as five pages of 20 tiles, one page at a time. The
 * constructor builds every tile and marks page 0 visible in ons. Each render frame first runs
 * handler, which maps touches into the 800x1280 world, then updates the camera and draws only the
 * visible page. Tapping an unlocked tile opens Play with that tile's level, and back, escape or
 * the close button return to Menu.
 */
package com.miravio.animalsmemory.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.miravio.animalsmemory.CandyFlash;
import com.miravio.animalsmemory.model.Asset;
import com.miravio.animalsmemory.model.Audio;
import com.miravio.animalsmemory.model.Stored;
import com.miravio.animalsmemory.view.Button;
import com.miravio.animalsmemory.view.Item;

public class Levels implements Screen {
    private CandyFlash game;
    private OrthographicCamera camera;
    private Viewport viewport;

    private TextureAtlas frames,ui;
    private TextureRegion background,select,close,next,previous;
    private int total;
    /**
     * Indexed [page][slot]. Slots 0 to 19 run left to right and top to bottom in a grid four wide
     * and five high.
     */
    private Item[][] pages;
    /**
     * Exactly one entry is true at a time; it marks the page that is drawn and takes touches.
     */
    private boolean[] ons;
    private Button btclose,btnext,btprevious;

    public Levels(CandyFlash game) {
        this.game = game;

        camera = new OrthographicCamera();
        viewport = new FitViewport(800,1280,camera);
        viewport.apply();

        // Centres the camera so world point (0,0) is the bottom-left corner of the 800x1280 area.
        camera.position.set(camera.viewportWidth / 2,camera.viewportHeight / 2,0);

        frames = Asset.manager.get("gfx/frames.pack",TextureAtlas.class);
        ui = Asset.manager.get("gfx/ui.pack",TextureAtlas.class);

        background = frames.findRegion("background2");
        select = ui.findRegion("selectlevel");
        close = ui.findRegion("btclose");
        next = ui.findRegion("btnext");
        previous = ui.findRegion("btprevious");

        total = 5;
        pages = new Item[total][20];
        ons = new boolean[total];
        for (int i = 0; i < total; i++) {
            for (int j = 0; j < 20; j++) {
                // The column is j%4 and the row is j/4, with rows going down from the top. For
                // page 2, slot 5 gets x 250, y 730 and level 2*20+5+1 = 46, so page i holds levels
                // i*20+1 to i*20+20.
                pages[i][j] = new Item(j % 4 * 150 + 100,1280 - (j / 4 * 200 + 350),120,120,i * 20 + j+1);
            }
           ons[i] = false;
        }
        ons[0]  = true;

        btclose = new Button(670,1150,100,100,close,close);
        btnext = new Button(670,20,100,100,next,next);
        btprevious = new Button(30,20,100,100,previous,previous);
    }


    @Override
    public void show() {

    }

    public void handler() {
        if ((Gdx.input.isKeyJustPressed(Input.Keys.BACK))
                || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            game.setScreen(new Menu(game));
            dispose();
        }

        if (Gdx.input.justTouched()) {
            // Converts screen pixels to world units by removing the FitViewport gutters and
            // scaling. On a 1080x1920 screen the bottom gutter is 96, and a touch at pixel
            // (540,960) gives world (400,640). The y value is flipped because touch y grows
            // downward.
            float x = (Gdx.input.getX() - viewport.getLeftGutterWidth())
                    * (camera.viewportWidth / (Gdx.graphics.getWidth() - viewport.getLeftGutterWidth() * 2));
            float y = (Gdx.graphics.getHeight() - Gdx.input.getY() - viewport.getBottomGutterHeight())
                    * (camera.viewportHeight / (Gdx.graphics.getHeight() - viewport.getBottomGutterHeight() * 2));


            if (btclose.contain(x,y)) {
                game.setScreen(new Menu(game));
                dispose();
            }
            else if (btnext.contain(x,y)) {
                for (int i = 0; i < total; i++) {
                    if (ons[i] && i < total - 1) {
                        ons[i+1] = true;
                        ons[i]  = false;
                        // The return is needed: without it the loop would reach the page just
                        // switched on and advance again, jumping straight to the last page. On the
                        // last page the i < total - 1 test leaves the page unchanged.
                        return;
                    }
                }
            }
            else if (btprevious.contain(x,y)) {
                for (int i = 0; i < total; i++) {
                    // On the first page the i > 0 test leaves the page unchanged.
                    if (ons[i] && i > 0) {
                        ons[i-1] = true;
                        ons[i]  = false;
                        return;
                    }
                }
            }
            else {
                for (int i = 0; i < total; i++) {
                    if (ons[i]) {
                        for (int j = 0; j < 20; j++) {
                            // Locked tiles ignore taps, and only tiles on the visible page are
                            // tested.
                            if ((pages[i][j].contain(x,y)) && !pages[i][j].isLocked()) {
                                game.setScreen(new Play(game,pages[i][j].getLevel()));
                                dispose();
                            }
                        }
                    }
                }
            }
        }
    }
    public void update(float dt) {
        camera.update();
    }
    @Override
    public void render(float delta) {
        handler();
        update(delta);

        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        game.batch.setProjectionMatrix(camera.combined);
        game.batch.begin();

        // Drawn in world units, so the FitViewport scales the whole layout to the screen.
        game.batch.draw(background,0,0,800,1280);
        game.batch.draw(select,200,1140,400,80);

        for (int i = 0; i < total; i++) {
            if (ons[i]) {
                for (int j = 0; j < 20; j++) {
                    pages[i][j].render(game.batch);
                }
            }
        }

        btclose.render(game.batch);
        btnext.render(game.batch);
        btprevious.render(game.batch);

        game.batch.end();
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width,height);
    }

    @Override
    public void pause() {
        if (Stored.hasMusic()) Audio.playMusic(false,0);
    }

    @Override
    public void resume() {
        if (Stored.hasMusic()) Audio.playMusic(true,0.5f);
    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }
}
