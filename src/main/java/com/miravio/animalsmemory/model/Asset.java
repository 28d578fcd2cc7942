/*
 * Holds the shared libGDX AssetManager; initialize must run before any lookup, and dispose
 * releases it.
 */
package com.miravio.animalsmemory.model;

import com.badlogic.gdx.assets.AssetManager;

public class Asset
{
	public static AssetManager manager;
	
	public static void initialize()
	{
		manager = new AssetManager();
	}
	
	public static void dispose()
	{
		manager.dispose();
	}
	
}
