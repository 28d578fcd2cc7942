/*
 * Shows the popup announcing a bonus candy: a two-frame candy animation, a title, a close button
 * and a message chosen by the candy number. The constructor takes every value any message may
 * need, update advances the animation clock, render draws the panel and then calls drawMessage,
 * and handler reports whether a touch hit the close button.
 */
package com.miravio.animalsmemory.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.miravio.animalsmemory.model.Asset;
import com.miravio.animalsmemory.model.Quest;

public class Boost {

    private int candy;
    private int score, time, moves;
    private boolean rowOrColumn;
    /**
     * order is a zero-based row or column index, turned into words by ordinal; rowOrColumn true
     * means a row.
     */
    private int order;

    private Quest quest;
    private TextureAtlas elements, frames, ui;
    private BitmapFont font;

    private Array<TextureRegion> textureRegions;
    private Animation<TextureRegion> animation;
    private TextureRegion frame, close;
    private Button btclose;

    /**
     * Animation clock fed by update; with frame duration 1 and looping playback the two frames
     * alternate each time it passes a whole unit.
     */
    private float timer;

    public Boost(int candy, Quest quest, int score, int time, int moves, boolean rowOrColumn, int order)
    {
        this.candy = candy;
        this.quest = quest;
        this.score = score;
        this.time = time;
        this.moves = moves;
        this.rowOrColumn = rowOrColumn;
        this.order = order;

        elements = Asset.manager.get("gfx/elements.pack", TextureAtlas.class);
        frames = Asset.manager.get("gfx/frames.pack", TextureAtlas.class);
        font = Asset.manager.get("font.fnt", BitmapFont.class);
        ui = Asset.manager.get("gfx/ui.pack", TextureAtlas.class);

        textureRegions = new Array<TextureRegion> ();
        frame = frames.findRegion("frame");
        close = ui.findRegion("btplay");

        // Frame names are built from the candy number, e.g. candy 3 loads candy3a and candy3b.
        textureRegions.add(elements.findRegion("candy" + String.valueOf(candy) + "a"));
        textureRegions.add(elements.findRegion("candy" + String.valueOf(candy) + "b"));

        animation = new Animation<TextureRegion>(1f, textureRegions);
        btclose = new Button(370f, 498f, 100f, 100f, close, close);
        timer = 0f;
    }

    public void update(float dt)
    {
        // The clock goes back to 0 once it passes 3000 so the float stays small; looping playback
        // keeps the frames alternating either way.
        if (timer < 3000f)
            timer += dt;
        else
            timer = 0f;
    }

    public boolean handler(float x, float y)
    {
        return btclose.contain(x, y);
    }

    public void render(SpriteBatch sb)
    {
        sb.setColor(1f, 1f, 1f, 1f);
        sb.draw(frame, 0f, 440f, 800, 400f);

        sb.draw(animation.getKeyFrame(timer, true), 20f, 555f, 150f, 150f);

        // setScale changes the font object itself, so the 1.4 set below is still in effect when
        // drawMessage draws, and later draws with this font keep it.
        font.getData().setScale(1.6f);
        font.draw(sb, "Candy Boost", 280f, 730f);

        font.getData().setScale(1.4f);
        btclose.render(sb);

        drawMessage(sb);
    }

    private void drawMessage(SpriteBatch sb)
    {
        String val = "";

        // Candy numbers outside 1..7 match no case and draw no message.
        switch (candy)
        {
            case 1:
                
                // Kind 8 shows both bonuses; for other kinds odd values show time and even values
                // show moves, while a negative odd kind matches neither test and draws the empty
                // string.
                if (quest.getKind() == 8)
                    font.draw(sb, "You have +" + String.valueOf(time) + "s and +" + String.valueOf(moves) + " moves!", 178, 655);
                else
                {
                    if (quest.getKind() % 2 == 1)
                        val = "You have +" + String.valueOf(time) + " seconds!";
                    else if (quest.getKind() % 2 == 0)
                        val = "You have +" + String.valueOf(moves) + " moves!";

                    font.draw(sb, val, 205, 655);
                } break;

            case 2:
                
                font.draw(sb, "You have +" + String.valueOf(score) + " points!", 205, 655);
                break;

            case 3:
                
                font.draw(sb, "One pair will be hinted!", 190, 655);
                break;
                
            case 4:
                
                font.draw(sb, "One cell will be revealed!", 180, 655);
                break;
                
            case 5:
                
                if (rowOrColumn)
                    font.draw(sb, ordinal(order) + " row will flash in 1s!", 190, 655);
                else
                    font.draw(sb, ordinal(order) + " column will flash in 1s!", 180, 655);
                break;
                
            case 6:
                
                font.draw(sb, "Auto complete one pair!", 190, 655);
                break;
                
            case 7:
                
                font.draw(sb, "The board will flash in 1s!", 190, 655);
                break;
        }
    }

    /**
     * Turns a zero-based index into a one-based ordinal: 0 gives 1st, 2 gives 3rd, 3 gives 4th.
     */
    private String ordinal(int val)
    {
        return val == 0 ? "1st" : val == 1 ? "2nd" : val == 2 ? "3rd" : String.valueOf(val + 1) + "th";
    }
}
