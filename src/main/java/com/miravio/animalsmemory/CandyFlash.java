package com.miravio.animalsmemory;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.miravio.animalsmemory.controller.Menu;
import com.miravio.animalsmemory.model.Asset;
import com.miravio.animalsmemory.model.Stored;

/**
 * The game: loads every asset the screens use, sets up the stored progress and opens the menu.
 */
public class CandyFlash extends Game {
    public SpriteBatch batch;
    public Connector connector;

    public CandyFlash(Connector connector) {
        this.connector = connector;
    }

    @Override
    public void create() {
        Asset.initialize();
        for (String atlas : new String[] {"frames", "ui", "elements", "sets"})
            Asset.manager.load("gfx/" + atlas + ".pack", TextureAtlas.class);
        Asset.manager.load("font.fnt", BitmapFont.class);
        for (String sound : new String[] {"click", "match", "winning", "gameover", "boost"})
            Asset.manager.load("sfx/" + sound + ".wav", Sound.class);
        Asset.manager.load("sfx/music.mp3", Music.class);
        Asset.manager.finishLoading();

        Stored.initialize(connector);

        // The screens read the back key with isKeyJustPressed, which needs an input processor, and
        // the key must be caught or Android finishes the activity.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        Gdx.input.setInputProcessor(new InputAdapter());

        batch = new SpriteBatch();
        setScreen(new Menu(this));
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
        Asset.dispose();
    }
}
