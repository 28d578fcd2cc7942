/*
 * Wraps one libGDX Preferences store holding sound, music and no-ads switches and per-level level
 * and score arrays, each array saved as key_index entries plus a key_size count. initialize must
 * run first: it writes defaults only for missing keys, so saved progress is kept, and it turns
 * no-ads on when the connector reports it. Level accessors take 1-based level numbers and use
 * index level - 1.
 */
package com.miravio.animalsmemory.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.miravio.animalsmemory.Config;
import com.miravio.animalsmemory.Connector;

public class Stored
{
	public static Preferences pref;

	public static void initialize(Connector con)
	{
		pref = Gdx.app.getPreferences("candyflash");
		
		// SOUND SETTINGS
		if (!pref.contains("sound"))
			pref.putBoolean("sound", true);
		
		// MUSIC SETTINGS
		if (!pref.contains("music"))
			pref.putBoolean("music", true);
		
		// ADS SETTINGS
		if (!pref.contains("noads"))
			pref.putBoolean("noads", false);
		
		// LEVELS
		if (!pref.contains("levels_0"))
			save(Config.LEVELS, "levels");
		
		// SCORES
		if (!pref.contains("scores_0"))
			save(Config.SCORES, "scores");
		
		// PREMIUM VERIFICATION
		if (con != null && con.noADS())
			pref.putBoolean("noads", true);		
		
		// One flush commits all defaults together.
		pref.flush();		
	}
	
	public static void update()
	{
		// Fetches the same named store again.
		pref = Gdx.app.getPreferences("candyflash");
	}
	
	public static void save(int [] values, String key)
	{
		// Saving [5, 7] under levels writes levels_size = 2, levels_0 = 5 and levels_1 = 7.
		pref.putInteger(key + "_size", values.length);
		for (int i = 0; i < values.length; i++)
			pref.putInteger(key + "_" + String.valueOf(i), values[i]);
		pref.flush();		
	}
	
	public static int getLevel(int level)
	{
		// getInteger gives 0 for an index never saved.
		return pref.getInteger("levels_" + String.valueOf(level - 1));
	}
	
	public static void setLevel(int level, int value)
	{
		pref.putInteger("levels_" + String.valueOf(level - 1), value);
		pref.flush();
	}
	
	public static int getScore(int level)
	{
		return pref.getInteger("scores_" + String.valueOf(level - 1));
	}
	
	public static void setScore(int level, int value)
	{
		pref.putInteger("scores_" + String.valueOf(level - 1), value);
		pref.flush();
	}	
	
	public static void setSound (boolean val)
	{
		pref.putBoolean("sound", val);
		pref.flush();
	}
	
	public static boolean hasSound()
	{
		return pref.getBoolean("sound");
	}
	
	public static void setMusic (boolean val)
	{
		pref.putBoolean("music", val);
		pref.flush();
	}
	
	public static boolean hasMusic()
	{
		return pref.getBoolean("music");
	}
	
	public static boolean hasNoADs()
	{
		return pref.getBoolean("noads");
	}
	
	public static void setNoAds(boolean val)
	{
		pref.putBoolean("noads", val);
		pref.flush();
	}
}
