/*
 * Main menu screen that draws the logo and six buttons and routes taps to the level screen, the
 * settings dialog or the platform Connector. The Setting dialog is modal: while it is visible it
 * gets every touch, the back key closes it, and the menu behind it is drawn dimmed. Calls into the
 * Connector are skipped when game.connector is null. The menu passes itself to the dialog as the
 * purchase Listener.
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
import com.miravio.animalsmemory.Listener;
import com.miravio.animalsmemory.model.Asset;
import com.miravio.animalsmemory.model.Audio;
import com.miravio.animalsmemory.model.Stored;
import com.miravio.animalsmemory.view.Button;
import com.miravio.animalsmemory.view.Setting;

public class Menu implements Screen,Listener {
    private CandyFlash game;
    private OrthographicCamera camera;
    private Viewport viewport;

    private TextureAtlas ui,frames;
    private TextureRegion background,logo,play,setting,achieve,share,rate,leader;
    private Button btplay,btleader,btachieve,btshare,btsetting,btrate;
    private Setting dialog;

    public Menu(final CandyFlash game){
        this.game = game;

        camera = new OrthographicCamera();
        viewport = new FitViewport(800,1280,camera);
        viewport.apply();

        camera.position.set(camera.viewportWidth / 2,camera.viewportHeight / 2,0);

        ui = Asset.manager.get("gfx/ui.pack",TextureAtlas.class);
        frames = Asset.manager.get("gfx/frames.pack",TextureAtlas.class);

        background = frames.findRegion("background2");
        logo = ui.findRegion("candyflash");
        play = ui.findRegion("btplay");
        setting = ui.findRegion("btsetting");
        achieve = ui.findRegion("btachieve");
        share = ui.findRegion("btshare");
        rate = ui.findRegion("btrate");
        leader = ui.findRegion("btleader");

        btplay = new Button(272,512,256,256,play,play);
        btleader = new Button(160,370,110,110,leader,leader);
        btachieve = new Button(290,320,110,110,achieve,achieve);
        btshare = new Button(420,320,110,110,share,share);
        btsetting = new Button(550,370,110,110,setting,setting);
        btrate = new Button(355,100,110,110,rate,rate);
        // The dialog gets the connector and this screen, which then receives OnPurchaseFinished as
        // the Listener.
        dialog = new Setting(game.connector,this);

        // Music starts each time a Menu is built, including on return from Levels, but only when
        // the stored setting allows it.
        if (Stored.hasMusic())  Audio.playMusic(true,0.5f);
    }


    public void handler() {
        if ((Gdx.input.isKeyJustPressed(Input.Keys.BACK))
                || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            // Back first closes the dialog; the app quits only on a press made while the dialog is
            // hidden.
            if (dialog.isVisible()) {
                dialog.setVisible(false);
            }
            else Gdx.app.exit();
        }
        if (Gdx.input.justTouched()) {
            // Uses the same gutter-removing conversion to the 800x1280 world as the level screen,
            // so button bounds can be tested in world units.
            float x = (Gdx.input.getX() - viewport.getLeftGutterWidth())
                    * (camera.viewportWidth / (Gdx.graphics.getWidth() - viewport.getLeftGutterWidth() * 2));
            float y = (Gdx.graphics.getHeight() - Gdx.input.getY() - viewport.getBottomGutterHeight())
                    * (camera.viewportHeight / (Gdx.graphics.getHeight() - viewport.getBottomGutterHeight() * 2));
            // While the dialog is open, only its handler sees the touch, so menu buttons under it
            // cannot fire.
            if (dialog.isVisible()) {
                dialog.handler(x,y);
            }
            else {
                if (btplay.contain(x,y)) {
                    game.setScreen(new Levels(game));
                    dispose();
                }
                else if (btleader.contain(x,y)) {
                    if (game.connector != null) game.connector.showLeaderBoards();
                }
                else if (btachieve.contain(x,y)) {
                    if (game.connector != null) game.connector.showAchievements();
                }
                else if (btshare.contain(x,y)) {
                    // The launcher appends the app link to this text, so it ends with a space.
                    if (game.connector != null) game.connector.sharing("Candy Boost ");
                }
                else if (btsetting.contain(x,y)) {
                    dialog.setVisible(true);
                }
                else if (btrate.contain(x,y)) {
                    if (game.connector != null) game.connector.rating();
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

        if (dialog.isVisible()) {
            // The batch colour tints what is drawn after it, so the background and buttons below
            // appear at 0.6 alpha behind the dialog.
            game.batch.setColor(1,1,1,0.6f);
        }

        game.batch.draw(background,0,0,800,1280);
        game.batch.draw(logo,100,850,600,300);
        btplay.render(game.batch);
        btleader.render(game.batch);
        btachieve.render(game.batch);
        btshare.render(game.batch);
        btrate.render(game.batch);
        btsetting.render(game.batch);

        if (dialog.isVisible()) {
            // Drawn last so it lies on top of the menu buttons.
            dialog.render(game.batch);
        }

        game.batch.end();
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width,height);
    }

    @Override
    public void pause() {
        // Pause and resume switch music only when the stored setting has it on; resume passes
        // 0.5f.
        if (Stored.hasMusic()) Audio.playMusic(false,0);
    }

    @Override
    public void resume() {
        if (Stored.hasMusic()) Audio.playMusic(true,0.5f);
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

    @Override
    public void OnPurchaseFinished(int resultCode) {

    }
}
