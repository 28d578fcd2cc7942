/*
 * Draws the pause panel with three buttons in a row and turns a touch into a code: 0 for the
 * play-icon button, 1 for reset, 2 for menu, -1 for a miss.
 */
package com.miravio.animalsmemory.view;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.miravio.animalsmemory.model.Asset;

public class Pausing {

    private TextureAtlas frames, ui;
    private BitmapFont font;

    private TextureRegion frame, paused, close, reset, menu;
    private Button btclose, btreset, btmenu;

    public Pausing()
    {
        frames = Asset.manager.get("gfx/frames.pack", TextureAtlas.class);
        font = Asset.manager.get("font.fnt", BitmapFont.class);
        ui = Asset.manager.get("gfx/ui.pack", TextureAtlas.class);

        frame = frames.findRegion("frame");
        paused = ui.findRegion("paused");
        close = ui.findRegion("btplay");
        reset = ui.findRegion("btreset");
        menu = ui.findRegion("btmenu");

        // Buttons are 150 pixels apart and 100 wide, so they never overlap and at most one test in
        // handler can match.
        btclose = new Button(200f, 510f, 100f, 100f, close, close);
        btreset = new Button(350f, 510f, 100f, 100f, reset, reset);
        btmenu = new Button(500f, 510f, 100f, 100f, menu, menu);
    }

    public int handler(float x, float y)
    {
        return btclose.contain(x, y) ? 0 : btreset.contain(x, y) ? 1 : btmenu.contain(x, y) ? 2 : -1;
    }

    public void render(SpriteBatch sb) 
    {
        // The tint is reset to opaque white first, since the batch keeps whatever colour was last
        // set on it.
        sb.setColor(1f, 1f, 1f, 1f);
        sb.draw(frame, 0f, 440f, 800, 400f);

        sb.draw(paused, 250f, 650f, 300f, 90f);

        btclose.render(sb);
        btreset.render(sb);
        btmenu.render(sb);
    }
}
