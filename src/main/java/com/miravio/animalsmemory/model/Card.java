/*
 * Represents one memory-game tile drawn at a fixed position and size. The front region comes from
 * the elements atlas and the back from the sets atlas, with a glow frame while hinted. A positive
 * timer makes update show the back until it runs out; the other flags are plain state for callers.
 */
package com.miravio.animalsmemory.model;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Card 
{
	private TextureAtlas elements, sets;
	private TextureRegion glow;
	
	private Vector2 position, size;
	
	private int frontValue, backValue;

	private int bonus;

	private TextureRegion front, back;

	private boolean visible, selected, flipped, hinted;

	private float timer;
	
	/**
	 * Both atlases must already be loaded in Asset.manager; regions are named from the values, so
	 * values 3 and 2 give front3 and set2.
	 */
	public Card(Vector2 position, Vector2 size, int frontValue, int backValue, int bonus)
	{
		elements = Asset.manager.get("gfx/elements.pack", TextureAtlas.class);
		sets = Asset.manager.get("gfx/sets.pack", TextureAtlas.class);
		glow = elements.findRegion("glow");
		
		this.position = position;
		this.size = size;
		this.frontValue = frontValue;
		this.backValue = backValue;
		this.bonus = bonus;
		
		front = elements.findRegion("front" + String.valueOf(frontValue));
		back = sets.findRegion("set" + String.valueOf(backValue));
		
		visible = true;
		selected = false;
		flipped = false;
		hinted = false;
		
		timer = 0;
	}

	public void update(float dt)
	{
		// While time remains the back shows; once the timer reaches zero or below the front
		// returns.
		if (timer > 0)
		{
			flipped = true;
			
			timer -= dt;
			
			if (timer <= 0)
				flipped = false;			
		}
	}

	public void render (SpriteBatch sb)
	{		
		// The glow grows by 20/150 of the size on each side, so a 150-wide card gets a 190-wide
		// glow.
		float dx = size.x * 20 / 150;
		float dy = size.y * 20 / 150;
		
		if (visible)
		{
			if (!flipped)
			{
				sb.draw(front, position.x, position.y, size.x, size.y);
				if (hinted) sb.draw(glow, position.x - dx, position.y - dy, size.x + 2 * dx, size.y + 2 * dy);
			}
			else
			{
				// findRegion yields null for a missing set name, and the back is then skipped.
				if (back != null) sb.draw(back, position.x, position.y, size.x, size.y);			
			}
		}
		else
		{
			// A hidden card still shows its back while a timer runs.
			if (timer > 0)
			{
				if (back != null) sb.draw(back, position.x, position.y, size.x, size.y);
			}
		}
	}

	public boolean contain(float x, float y)
	{
		// Bounds are strict, so a point on an edge counts as outside.
		return (x > position.x && x < position.x + size.x && y > position.y && y < position.y + size.y);
	}

	public boolean isVisible()
	{
		return visible;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public boolean isFlipped()
	{
		return flipped;
	}

	public int getFrontValue()
	{
		return frontValue;
	}

	public int getBackValue()
	{
		return backValue;
	}

	public int getBonus()
	{
		return bonus;
	}

	public void setBonus(int bonus)
	{
		this.bonus = bonus;
	}

	public void setFlipped(boolean flipped)
	{
		this.flipped = flipped;
	}

	public void setVisible (boolean val)
	{
		visible = val;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public void setTimer(float value)
	{
		timer = value;
	}
	
	public Vector2 getPosition()
	{
		return position;
	}

	public boolean isHinted()
	{
		return hinted;
	}

	public void setHinted(boolean hinted)
	{
		this.hinted = hinted;
	}

	public void setFrontValue(int frontValue)
	{
		this.frontValue = frontValue;
		
		// The region is looked up again so rendering follows the new value.
		front = elements.findRegion("front" + String.valueOf(frontValue));
	}

	public void setBackValue(int backValue)
	{
		this.backValue = backValue;
		
		back = sets.findRegion("set" + String.valueOf(backValue));
	}

	public float getTimer()
	{
		return timer;
	}
	
}
