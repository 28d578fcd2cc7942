/*
 * Draws one tile of the level-selection grid and tests touches against it. The constructor reads
 * the stored result for its level and picks textures once: a negative result marks the tile
 * locked, with -1 drawing the locked frame and other negatives the buy frame, while zero or more
 * loads the level frame and the star image for that count. render then draws the frame and the
 * level number, adding the stars only for unlocked tiles.
 */
package com.miravio.animalsmemory.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.miravio.animalsmemory.model.Asset;
import com.miravio.animalsmemory.model.Stored;

public class Item {

    private Vector2 position, size;
    private int level;

    private TextureAtlas ui;
    private BitmapFont font;
    private TextureRegion stars, frame;

    private int value;
    private boolean locked;

    public Item(float x, float y, float w, float h, int level)
    {
        position = new Vector2(x, y);
        size = new Vector2(w, h);
        this.level = level;

        ui = Asset.manager.get("gfx/ui.pack", TextureAtlas.class);
        font = Asset.manager.get("font.fnt", BitmapFont.class);
        // The colour is set on the font object itself, so later draws with this font use it too.
        font.setColor(Color.valueOf("333333"));

        value = Stored.getLevel(level);
        locked = value < 0;

        if (value < 0)
        {
            stars = ui.findRegion("star0");

            if (value == -1)
                frame = ui.findRegion("locked");
            else
                frame = ui.findRegion("buy");
        }
        else
        {
            stars = ui.findRegion("star" + String.valueOf(value));
            frame = ui.findRegion("level");
        }
    }

    public void render(SpriteBatch sb)
    {
        // The frame is drawn 10 pixels in from the left at a fixed 120 by 120 whatever size was
        // given, while contain uses size.
        sb.draw(frame, position.x + 10f, position.y, 120f, 120f);

        // Branches on locked rather than value, so setLocked changes which branch runs, but the
        // textures chosen in the constructor stay as they were.
        if (locked)
        {
            font.getData().setScale(1f);
            
            // The number's x offset shrinks as digits grow; levels of 100 or more, and 0 or below,
            // fall to the last branch at scale 1.7.
            if (level > 0 && level < 10)
                font.draw(sb, String.valueOf(level), position.x + 53f, position.y + 85f);
            else if (level > 9 && level < 20)
                font.draw(sb, String.valueOf(level), position.x + 43f, position.y + 85f);
            else if (level > 19 && level < 100)
                font.draw(sb, String.valueOf(level), position.x + 35f, position.y + 85f);
            else
            {
                font.getData().setScale(1.7f);
                
                font.draw(sb, String.valueOf(level), position.x + 26f, position.y + 82f);
            }
        }
        else
        {
            // The stars sit 110 pixels above the tile's base, over the frame.
            sb.draw(stars, position.x, position.y + 110f, 140f, 70f);

            // Unlocked tiles draw the number at 1.8, larger than the 1 used for locked ones.
            font.getData().setScale(1.8f);

            if (level > 0 && level < 10)
                font.draw(sb, String.valueOf(level), position.x + 53f, position.y + 85f);
            else if (level > 9 && level < 20)
                font.draw(sb, String.valueOf(level), position.x + 43f, position.y + 85f);
            else if (level > 19 && level < 100)
                font.draw(sb, String.valueOf(level), position.x + 35f, position.y + 85f);
            else
            {
                font.getData().setScale(1.7f);
                
                font.draw(sb, String.valueOf(level), position.x + 26f, position.y + 82f);
            }
        }
    }

    public boolean contain(float x, float y)
    {
        return (x > position.x) && (x < position.x + size.x) && (y > position.y) && (y < position.y + size.y);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changes only the stored number; locked and the textures keep their constructor values.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
