/*
 * A rectangular on-screen button that draws one of two texture regions and tests whether a touch
 * point lies inside it.
 */
package com.miravio.animalsmemory.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Button {

    private Vector2 position, size;
    private TextureRegion front, back;
    /**
     * Starts visible and unflipped; flipped picks the back region, and an invisible button draws
     * nothing while contain still reports hits.
     */
    private boolean visible, flipped;
    
    public Button(float x, float y, float w, float h, TextureRegion front, TextureRegion back)
    {
        position = new Vector2(x, y);
        size = new Vector2(w, h);
        this.front = front;
        this.back = back;

        visible = true;
        flipped = false;
    }

    public void update(float dt)
    {

    }

    public void render(SpriteBatch sb) 
    {
        if (visible)
        {
            if (flipped)
                sb.draw(back, position.x, position.y, size.x, size.y);
            else
                sb.draw(front, position.x, position.y, size.x, size.y);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public boolean contain(float x, float y)
    {
        // Strict comparisons put points on the border outside, e.g. x equal to position.x misses.
        return (x > position.x) && (x < position.x + size.x) && (y > position.y) && (y < position.y + size.y);
    }

    public Vector2 getPosition() {
        return position;
    }

    /**
     * Stores the given vector itself, so later changes to it move the button; size is unchanged.
     */
    public void setPosition(Vector2 position)
    {
        this.position = position;
    }
}
