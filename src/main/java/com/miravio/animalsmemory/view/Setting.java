/*
 * Shows a settings overlay with a close button and sound and music toggles, keeping the toggles in
 * step with the flags held by Stored. The constructor pulls atlases and the font from
 * Asset.manager, so those assets must be loaded before it runs. It starts hidden, with each
 * toggle's face taken from the stored preference. The caller passes touches to handler and calls
 * render each frame; render draws nothing until setVisible(true), and the close button hides it
 * again.
 */
package com.miravio.animalsmemory.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.miravio.animalsmemory.Connector;
import com.miravio.animalsmemory.Listener;
import com.miravio.animalsmemory.model.Asset;
import com.miravio.animalsmemory.model.Audio;
import com.miravio.animalsmemory.model.Stored;

public class Setting {
    
    private Connector connector;
    private Listener listener;
    
    private TextureAtlas ui;
    private TextureAtlas frames;
    private BitmapFont font;
    
    private TextureRegion frame;
    private TextureRegion close;
    private TextureRegion buy;
    private TextureRegion soundoff;
    private TextureRegion soundon;
    private TextureRegion musicoff;
    private TextureRegion musicon;
    
    private Button btclose;
    private Button btsound;
    private Button btmusic;
    
    private boolean visible;
    
    public Setting(Connector connector, Listener listener) {
        
        this.connector = connector;
        this.listener = listener;
        
        ui = Asset.manager.get("gfx/ui.pack", TextureAtlas.class);
        frames = Asset.manager.get("gfx/frames.pack", TextureAtlas.class);
        font = Asset.manager.get("font.fnt", BitmapFont.class);
        
        frame = frames.findRegion("frame");
        close = ui.findRegion("btexit");
        buy = ui.findRegion("btpurchase");
        soundoff = ui.findRegion("btsoundoff");
        soundon = ui.findRegion("btsoundon");
        musicoff = ui.findRegion("btmusicoff");
        musicon = ui.findRegion("btmusicon");
        
        // The close button uses the same region for both faces, so flipping it would not change
        // its look.
        btclose = new Button(30, 420, 115, 115, close, close);
        btsound = new Button(590, 720, 96, 96, soundon, soundoff);
        btmusic = new Button(590, 600, 96, 96, musicon, musicoff);
        
        // a flipped button shows the "off" state
        btsound.setFlipped(!Stored.hasSound());
        btmusic.setFlipped(!Stored.hasMusic());
        
        visible = false;
    }
    
    public void handler(float tx, float ty) {
        
        // The branches are exclusive and checked in this order, so one touch acts on at most one
        // button even if their areas overlap.
        if(btclose.contain(tx, ty)) {
            visible = false;
        } else if(btsound.contain(tx, ty)) {
            btsound.setFlipped(!btsound.isFlipped());
            // The saved flag is the inverse of the new flipped state: going from flipped to
            // unflipped saves true, meaning sound is on.
            Stored.setSound(!btsound.isFlipped());
        } else if(btmusic.contain(tx, ty)) {
            btmusic.setFlipped(!btmusic.isFlipped());
            Stored.setMusic(!btmusic.isFlipped());
            // Music playback changes at once, starting at half volume when turned on; the sound
            // flag above is only saved, with no playback change here.
            if(Stored.hasMusic()) {
                Audio.playMusic(true, 0.5f);
            } else {
                Audio.playMusic(false, 0);
            }
        }
        
    }
    
    public void update(float delta) {
        
    }
    
    public void render(SpriteBatch batch) {
        
        if(visible) {
            
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            
            batch.draw(frame, 0, 340, 800, 600);
            
            // Scale and color are set on every draw because the same font object from the asset
            // manager is also rescaled by Starting.
            font.getData().setScale(1.5f);
            font.setColor(Color.valueOf("333333"));
            
            font.draw(batch, "Sound", 230, 790);
            font.draw(batch, "Music", 230, 670);
            
            btclose.render(batch);
            btsound.render(batch);
            btmusic.render(batch);
            
        }
        
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
}
