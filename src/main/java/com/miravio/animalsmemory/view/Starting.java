/*
 * Draws the intro panel for a quest, showing the level number and a one-line goal built from the
 * quest's kind and targets. The constructor takes its assets from Asset.manager, so they must be
 * loaded first. The caller draws it with render and passes touches to handler, which only reports
 * whether the play button was hit and leaves acting on that to the caller.
 */
package com.miravio.animalsmemory.view;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.miravio.animalsmemory.model.Asset;
import com.miravio.animalsmemory.model.Quest;

public class Starting {
    
    private Quest quest;
    
    private TextureAtlas ui;
    private TextureAtlas frames;
    private TextureAtlas elements;
    private BitmapFont font;
    
    private TextureRegion frame;
    private TextureRegion close;
    
    private Button btclose;
    
    public Starting(Quest quest) {
        this.quest = quest;
        
        ui = Asset.manager.get("gfx/ui.pack", TextureAtlas.class);
        frames = Asset.manager.get("gfx/frames.pack", TextureAtlas.class);
        elements = Asset.manager.get("gfx/elements.pack", TextureAtlas.class);
        font = Asset.manager.get("font.fnt", BitmapFont.class);
        
        frame = frames.findRegion("frame");
        close = ui.findRegion("btplay");
        
        btclose = new Button(350, 495, 100, 100, close, close);
        
    }
    
    /**
     * Returns true only for a touch inside the play button; any other touch returns false and
     * changes nothing.
     */
    public boolean handler(float tx, float ty) {
        return btclose.contain(tx, ty);
    }
    
    public void render(SpriteBatch batch) {
        
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        
        // The frame spans y 440 to 840, so the level text at y 750 and the goal at y 660 sit
        // inside it, above the play button at y 495.
        batch.draw(frame, 0, 440, 800, 400);
        
        btclose.render(batch);
        
        // The x position moves left as the level gains digits, and kind 8 uses a smaller scale;
        // for example level 15 with kind 3 draws at scale 2.0 from x 290, while level 25 with kind
        // 8 draws at 1.8 from x 290.
        if(quest.getLevel().getLevel() < 10) {
            font.getData().setScale(2.0f);
            font.draw(batch, "Level " + quest.getLevel().getLevel(), 300, 750);
        } else if(quest.getLevel().getLevel() < 20) {
            if(quest.getKind() == 8) {
                font.getData().setScale(1.8f);
                font.draw(batch, "Level " + quest.getLevel().getLevel(), 300, 750);
            } else {
                font.getData().setScale(2.0f);
                font.draw(batch, "Level " + quest.getLevel().getLevel(), 290, 750);
            }
        } else {
            if(quest.getKind() == 8) {
                font.getData().setScale(1.8f);
                font.draw(batch, "Level " + quest.getLevel().getLevel(), 290, 750);
            } else {
                font.getData().setScale(2.0f);
                font.draw(batch, "Level " + quest.getLevel().getLevel(), 280, 750);
            }
        }
        
        // Each kind maps to one goal sentence with its own scale and x offset; a kind outside 1 to
        // 8 draws no goal line.
        switch(quest.getKind()) {
            case 1:
                font.getData().setScale(1.4f);
                font.draw(batch, "Finish the board with in "+quest.getTime()+"s!", 110, 660);
                break;
            case 2:
                font.getData().setScale(1.4f);
                font.draw(batch, "Finish the board with in "+quest.getMove()+" moves!", 40, 660);
                break;
            case 3:
                font.getData().setScale(1.4f);
                // A non-zero row means the row is the target; otherwise the column is used, so row
                // 0 with column 2 reads "Clear the 2nd column in ...".
                if(quest.getRow() != 0) {
                    font.draw(batch, "Clear the "+ordinal(quest.getRow())+" row in "+quest.getTime()+"s!", 120, 660);
                } else {
                    font.draw(batch, "Clear the "+ordinal(quest.getColumn())+" column in "+quest.getTime()+"s!", 120, 660);
                }
                break;
            case 4:
                font.getData().setScale(1.4f);
                font.draw(batch, "Score "+quest.getScore()+" points in "+quest.getMove()+" moves!", 100, 660);
                break;
            case 5:
                font.getData().setScale(1.4f);
                font.draw(batch, "Clear all the "+color(quest.getTile())+" cells in "+quest.getTime()+"s!", 75, 660);
                break;
            case 6:
                font.getData().setScale(1.4f);
                font.draw(batch, "Matching "+quest.getPair()+" pairs in "+quest.getMove()+" moves!", 80, 660);
                break;
            case 7:
                font.getData().setScale(1.4f);
                // A count of one gets its own wording; other counts go through number, which names
                // only 2 to 4, so any other count leaves an empty word in the sentence.
                if(quest.getCandy() != 1) {
                    font.draw(batch, "Unlock "+number(quest.getCandy())+" CANDYs in "+quest.getTime()+"s!", 120, 660);
                } else {
                    font.draw(batch, "Unlock one CANDY in "+quest.getTime()+"s!", 130, 660);
                }
                break;
            case 8:
                font.getData().setScale(1.3f);
                font.draw(batch, "Finish the board in "+quest.getTime()+"s and "+quest.getMove()+" moves!", 25, 660);
                break;
        }
        
    }
    
    /**
     * Gives 1st, 2nd and 3rd, and appends th to any other value, so 5 becomes 5th.
     */
    private String ordinal(int val) {
        return val == 1 ? "1st" : val == 2 ? "2nd" : val == 3 ? "3rd" : ""+val+"th";
    }
    
    /**
     * Maps tile keys 1 to 9 to upper-case color names; any other key yields an empty string.
     */
    private String color(int key) {
        String color = "";
        switch(key) {
            case 1:
                color = "RED";
                break;
            case 2:
                color = "BLUE";
                break;
            case 3:
                color = "GREEN";
                break;
            case 4:
                color = "YELLOW";
                break;
            case 5:
                color = "ORANGE";
                break;
            case 6:
                color = "AQUA";
                break;
            case 7:
                color = "VIOLET";
                break;
            case 8:
                color = "PINK";
                break;
            case 9:
                color = "BROWN";
                break;
        }
        return color;
    }
    
    private String number(int val) {
        String number = "";
        switch(val) {
            case 2:
                number = "two";
                break;
            case 3:
                number = "three";
                break;
            case 4:
                number = "four";
                break;
        }
        return number;
    }
    
}
