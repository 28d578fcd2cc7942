/*
 * Builds the goal for one level from the board just dealt. The level number picks one of eight
 * kinds, and levels of 22 and up or below 1 pick one at random. The kind then sets some of a time
 * limit, move limit, score, target row or column, tile value, candy count or pair count. Kinds 3
 * and 5 mark their target cards hinted on the passed grid, and a row or column quest may also
 * shift the level's direction. A nonzero direction and direction zero use different time and move
 * factors.
 */
package com.miravio.animalsmemory.model;

import java.util.Random;

public class Quest
{
	private Random random;
	
	private Level level;
	
	private int kind, time, move, score, row, column, tile, candy, pair;

	public Quest(Level level, Card[][] cards)
	{
		random = new Random();
		
		this.level = level;
		kind = 0;
		time = 0;
		move = 0;
		score = 0;
		row = 0;
		column = 0;
		tile = 0;
		candy = 0;
		pair = 0;
		
		// quest kind by level range, random beyond level 21
		if (level.getLevel() >= 1 && level.getLevel() < 3) kind = 1;
		else if (level.getLevel() >= 3 && level.getLevel() < 5) kind = 2;
		else if (level.getLevel() >= 5 && level.getLevel() < 7) kind = 3;
		else if (level.getLevel() >= 7 && level.getLevel() < 10) kind = 4;
		else if (level.getLevel() >= 10 && level.getLevel() < 13) kind = 5;
		else if (level.getLevel() >= 13 && level.getLevel() < 16) kind = 6;
		else if (level.getLevel() >= 16 && level.getLevel() < 19) kind = 7;
		else if (level.getLevel() >= 19 && level.getLevel() < 22) kind = 8;
		else kind = random.nextInt(8) + 1;
		
		// With a nonzero direction, time uses 2.5 per unit and moves use 3.0.
		if (level.getDirection() != 0)
		{
			switch (kind)
			{
				case 1:
					// On a 4 by 5 board this gives 20 * 2.5 = 50.
					time = (int) (level.getColumn() * level.getRow() * 2.5f);
					break;
					
				case 2:
					move = (int) (level.getColumn() * level.getRow() * 3.0f);
					break;
					
				case 3:
					if (random.nextBoolean())
					{
						// The row is 1-based, so every card in grid row row - 1 is hinted.
						row = random.nextInt(level.getRow()) + 1; 
						for (int i = 0; i < level.getColumn(); i++)
							cards[row - 1][i].setHinted(true);
						
						// A row quest lowers a direction above 2 by 2, while a column quest raises
						// one of 2 or less by 2.
						if (level.getDirection() > 2) 
							level.setDirection(level.getDirection() - 2);
						
						// With 4 rows this gives 4 * 3 * 2.5 = 30.
						time = (int)(level.getRow() * 3 * 2.5f);
					}
					else 
					{
						column = random.nextInt(level.getColumn()) + 1;
						for (int i = 0; i < level.getRow(); i++)
							cards[i][column - 1].setHinted(true);
						
						if (level.getDirection() <= 2) 
							level.setDirection(level.getDirection() + 2);
						
						time = (int)(level.getColumn() * 3 * 2.5f);
					}
					break;
					
				case 4:
					move = level.getColumn() * level.getRow();
					// Integer division truncates: 20 cards give 200 / 7 = 28.
					score = level.getColumn() * level.getRow() * 10 / 7; 
					break;

				case 5:
					tile = 0;
					int max = 0;
					
					// Finds the most frequent front value among 1 to 9; a tie keeps the smaller
					// value, since only a strictly larger count replaces it, so counts of 4 for
					// value 2 and 4 for value 5 pick 2.
					for (int k = 1; k <= 9; k++)
					{
						int value = 0;
						
						for (int i = 0; i < level.getRow(); i++)
							for (int j = 0; j < level.getColumn(); j++)
								if (cards[i][j].getFrontValue() == k) value++;
						
						if (value > max)
						{
							max = value;
							tile = k;
						}
					}
					
					for (int i = 0; i < level.getRow(); i++)
						for (int j = 0; j < level.getColumn(); j++)
							if (cards[i][j].getFrontValue() == tile) cards[i][j].setHinted(true);
					
					// Four cards of the chosen value give 4 * 3 * 2.5 = 30.
					time = (int) (max * 3 * 2.5f);
					break;
					
				case 6:
					// On 20 cards pair is 4 and moves are (20 / 2) * 3 = 30; on 15 cards the
					// halving truncates to 7, giving 21 moves.
					pair = level.getColumn() * level.getRow() / 5;
					move = (int) ((level.getColumn() * level.getRow() / 2) * 3.0f);
					break;

				case 7:
					int bonusCards = 0;
					for (int i = 0; i < level.getRow(); i++)
						for (int j = 0; j < level.getColumn(); j++)
							if (cards[i][j].getBonus() != 0) bonusCards++;
					
					// At least one card must carry a bonus, because nextInt throws on zero. candy
					// falls in 1..bonusCards.
					candy = random.nextInt(bonusCards) + 1;
					// Time scales with the share of bonus cards asked for: 20 cards, 4 bonus cards
					// and candy 2 give 20 * 2.5 * 2 / 4 = 25.
					time = (int) (level.getColumn() * level.getRow() * 2.5f * candy / bonusCards);
					break;
					
				case 8:
					time = (int) (level.getColumn() * level.getRow() * 2.5f);
					move = (int) (level.getColumn() * level.getRow() * 3.0f);
					break;
			}
		}
		else
		{
			// Direction zero uses the same kinds with the factors swapped, 3.0 for time and 2.5
			// for moves, and divides the score by 6; the level's direction is never changed here.
			switch (kind)
			{
				case 1:
					time = (int) (level.getColumn() * level.getRow() * 3.0f);
					break;
				case 2:
					move = (int) (level.getColumn() * level.getRow() * 2.5f);
					break;
				case 3:
					if (random.nextBoolean())
					{
						row = random.nextInt(level.getRow()) + 1; 
						for (int i = 0; i < level.getColumn(); i++)
							cards[row - 1][i].setHinted(true);
						
						time = (int)(level.getRow() * 3 * 3.0f);
						// This return leaves the constructor, which has nothing after the switch,
						// so it acts like break.
						return;
					}
					else 
					{
						column = random.nextInt(level.getColumn()) + 1;
						for (int i = 0; i < level.getRow(); i++)
							cards[i][column - 1].setHinted(true);
					
						time = (int)(level.getColumn() * 3 * 3.0f);
					}
					break;
				case 4:
					move = level.getColumn() * level.getRow();
					// 20 cards give 200 / 6 = 33.
					score = level.getColumn() * level.getRow() * 10 / 6; 
					break;
				case 5:
					tile = 0;
					int max = 0;
					
					for (int k = 1; k <= 9; k++)
					{
						int value = 0;
						
						for (int i = 0; i < level.getRow(); i++)
							for (int j = 0; j < level.getColumn(); j++)
								if (cards[i][j].getFrontValue() == k) value++;
						
						if (value > max)
						{
							max = value;
							tile = k;
						}
					}
					
					for (int i = 0; i < level.getRow(); i++)
						for (int j = 0; j < level.getColumn(); j++)
							if (cards[i][j].getFrontValue() == tile) cards[i][j].setHinted(true);
					
					time = (int) (max * 3 * 3.0f);
					break;
				case 6:
					pair = level.getColumn() * level.getRow() / 5;
					// 20 cards give (20 / 2) * 2.5 = 25 moves.
					move = (int) ((level.getColumn() * level.getRow() / 2) * 2.5f);
					break;
				case 7:
					int bonusCards = 0;
					for (int i = 0; i < level.getRow(); i++)
						for (int j = 0; j < level.getColumn(); j++)
							if (cards[i][j].getBonus() != 0) bonusCards++;
					
					candy = random.nextInt(bonusCards) + 1;
					// 20 cards, 4 bonus cards and candy 2 give 20 * 3.0 * 2 / 4 = 30.
					time = (int) (level.getColumn() * level.getRow() * 3.0f * candy / bonusCards);
					break;
				case 8:
					time = (int) (level.getColumn() * level.getRow() * 3.0f);
					move = (int) (level.getColumn() * level.getRow() * 2.5f);
			}
			
		}
	}

	/**
	 * The constructor leaves at zero every field its kind does not set, and kind 3 sets only one
	 * of row and column.
	 */
	public int getKind()
	{
		return kind;
	}

	public void setKind(int kind)
	{
		this.kind = kind;
	}

	public int getTime()
	{
		return time;
	}

	public void setTime(int time)
	{
		this.time = time;
	}

	public int getMove()
	{
		return move;
	}

	public void setMove(int move)
	{
		this.move = move;
	}

	public int getScore()
	{
		return score;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public int getRow()
	{
		return row;
	}

	public void setRow(int row)
	{
		this.row = row;
	}

	public int getColumn()
	{
		return column;
	}

	public void setColumn(int column)
	{
		this.column = column;
	}

	public int getTile()
	{
		return tile;
	}

	public void setTile(int tile)
	{
		this.tile = tile;
	}

	public int getCandy()
	{
		return candy;
	}

	public void setCandy(int candy)
	{
		this.candy = candy;
	}

	public int getPair()
	{
		return pair;
	}

	public void setPair(int pair)
	{
		this.pair = pair;
	}

	public Level getLevel()
	{
		return level;
	}

	public void setLevel(Level level)
	{
		this.level = level;
	}
	
}
