package com.miravio.animalsmemory.model;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid, card size, pull direction and shuffled back values of one level. The grid grows with the
 * level number through eight sizes, each filling Board's 800x1000 area with its offsets.
 */
public class Level
{
	private static final int[] COLUMNS = {4, 4, 5, 5, 5, 6, 6, 6};
	private static final int[] ROWS = {5, 6, 5, 6, 7, 6, 7, 8};
	private static final int[] SIZES = {150, 150, 140, 140, 130, 120, 120, 110};

	private int level, row, column, size, direction;
	private ArrayList<Integer> values;

	public Level(int level)
	{
		this.level = level;

		int grid = (level - 1) * COLUMNS.length / 100;
		column = COLUMNS[grid];
		row = ROWS[grid];
		size = SIZES[grid];

		// 0 pulls nowhere (every fifth level); 1..4 pull left, right, up and down.
		direction = level % 5;

		// Each pair value lies on two cards; an odd board keeps one 0, a card of no pair.
		values = new ArrayList<Integer>();
		for (int i = 0; i < row * column; i++)
			values.add(i / 2 + 1);
		if (row * column % 2 == 1)
			values.set(row * column - 1, 0);
		Collections.shuffle(values);
	}

	public int getLevel()
	{
		return level;
	}

	public int getRow()
	{
		return row;
	}

	public int getColumn()
	{
		return column;
	}

	public int getSize()
	{
		return size;
	}

	public int getDirection()
	{
		return direction;
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	public ArrayList<Integer> getValues()
	{
		return values;
	}
}
