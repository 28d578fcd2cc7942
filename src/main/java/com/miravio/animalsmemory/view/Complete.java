/*
 * Draws the end-of-level panel with a completed or failed banner, a star rating, the score and
 * three buttons, and maps touches to actions. Every texture is looked up once in the constructor,
 * so win, score and stars are fixed for the panel's life.
 */
package com.miravio.animalsmemory.view;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.miravio.animalsmemory.model.Asset;

public class Complete {

    private boolean win;
    private int score, stars;

    private TextureAtlas frames, ui;
    private BitmapFont font;

    private TextureRegion lbscore, frame, reset, menu, next, complete, star;
    private Button btreset, btmenu, btnext;

    public Complete(boolean win, int score, int stars)
    {
        this.win = win;
        this.score = score;
        this.stars = stars;

        frames = Asset.manager.get("gfx/frames.pack", TextureAtlas.class);
        font = Asset.manager.get("font.fnt", BitmapFont.class);
        ui = Asset.manager.get("gfx/ui.pack", TextureAtlas.class);

        lbscore = ui.findRegion("score");
        frame = frames.findRegion("frame");
        reset = ui.findRegion("btreset");
        menu = ui.findRegion("btmenu");
        next = ui.findRegion("btnext");

        if (win)
            complete = ui.findRegion("levelcompleted");
        else
            complete = ui.findRegion("levelfailed");

        // The rating image is named by the star count, e.g. 2 stars loads star2.
        star = ui.findRegion("star" + String.valueOf(stars));

        btreset = new Button(510f, 340f, 110f, 110f, reset, reset);
        btmenu = new Button(345f, 340f, 110f, 110f, menu, menu);
        btnext = new Button(180f, 340f, 110f, 110f, next, next);
    }

    public int handler(float x, float y)
    {
        // && binds tighter than ?:, so next returns 0 only after a win; after a loss a touch on
        // next falls through to the reset and menu tests, which cover other x ranges, and yields
        // -1. Reset gives 1, menu 2, anything else -1.
        return btnext.contain(x, y) && win ? 0 : btreset.contain(x, y) ? 1 : btmenu.contain(x, y) ? 2 : -1;
    }

    public void render(SpriteBatch sb) 
    {
        sb.setColor(1f, 1f, 1f, 1f);
        sb.draw(frame, -80f, 240f, 960f, 800f);

        if (win)
            sb.draw(complete, 110f, 825f, 600f, 90f);
        else
            sb.draw(complete, 180f, 825f, 450f, 90f);

        sb.draw(star, 225f, 620f, 350f, 175f);
        sb.draw(lbscore, 330f, 570f, 150f, 45f);

        font.getData().setScale(2.4f);

        // The left x shrinks as the score gains digits to keep it roughly centred, e.g. 57 draws
        // at 355 and 150 at 340.
        if (score < 10)
            font.draw(sb, String.valueOf(score), 380f, 560f);
        else if (score < 20)
            font.draw(sb, String.valueOf(score), 365f, 560f);
        else if (score < 100)
            font.draw(sb, String.valueOf(score), 355f, 560f);
        else if (score < 200)
            font.draw(sb, String.valueOf(score), 340f, 560f);
        else
            font.draw(sb, String.valueOf(score), 335f, 560f);

        // After a loss the next button is drawn at 60% alpha, and full colour is restored below so
        // reset and menu draw normally.
        if (!win)
            sb.setColor(1f, 1f, 1f, 0.6f);

        btnext.render(sb);

        if (!win)
            sb.setColor(1f, 1f, 1f, 1f);

        btreset.render(sb);
        btmenu.render(sb);
    }
}
