/*
 * Builds and draws the grid of memory cards for one level, then rearranges it when cards
 * disappear. The constructor sizes the Card array from the level's row and column counts and picks
 * the grid's margins from that shape. It fills every cell in row-major order with a random front
 * value and the level's back value for that cell, then marks zero to three cells as bonus cards
 * depending on the card count. update and render visit every card each frame. The pullTo methods
 * move card contents within the fixed grid, so each Card object keeps its on-screen place while
 * its values travel.
 */
package com.miravio.animalsmemory.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.miravio.animalsmemory.model.Asset;
import com.miravio.animalsmemory.model.Card;
import com.miravio.animalsmemory.model.Level;

import java.util.ArrayList;
import java.util.Random;

public class Board {

    /**
     * Board's lower-left corner and extent; the grid is laid out from the left edge and down from
     * the top edge, position.y + size.y.
     */
    private Vector2 position, size;
    private Card[][] cards;

    private Level level;
    private Random random;
    private ArrayList<Card> bonuses;
    /**
     * frontValues records every dealt front value in row-major order; backValues is the very list
     * the level returns, read by index while dealing.
     */
    private ArrayList<Integer> frontValues, backValues;
    private TextureAtlas elements, sets;

    /**
     * Left and top margins of the grid, chosen by shape in the constructor; both stay 0 when the
     * column count is not 4, 5 or 6.
     */
    private float woff, hoff;

    public Board(Vector2 position, Vector2 size, Level level)
    {
        this.position = position;
        this.size = size;
        this.level = level;

        random = new Random();
        cards = new Card[level.getRow()] [level.getColumn()];

        backValues = level.getValues();
        frontValues = new ArrayList<Integer> ();
        bonuses = new ArrayList<Card> ();

        elements = Asset.manager.get("gfx/elements.pack", TextureAtlas.class);
        sets = Asset.manager.get("gfx/sets.pack", TextureAtlas.class);

        // Each shape has its own margins, e.g. 5 columns by 6 rows uses woff 50 and hoff 80; a row
        // count not named in a case falls to that case's last branch.
        switch (level.getColumn())
        {
            case 4:

                if (level.getRow() == 5)
                {
                    woff = 100;
                    hoff = 125;
                }
                else
                {
                    woff = 100;
                    hoff = 50;
                }
                break;

            case 5:

                if (level.getRow() == 5)
                {
                    woff = 50;
                    hoff = 150;
                }
                else if (level.getRow() == 6)
                {
                    woff = 50;
                    hoff = 80;
                }
                else
                {
                    woff = 75;
                    hoff = 45;
                }
                break;

            case 6:

                if (level.getRow() == 6)
                {
                    woff = 40;
                    hoff = 140;
                }
                else if (level.getRow() == 7)
                {
                    woff = 40;
                    hoff = 80;
                }
                else
                {
                    woff = 70;
                    hoff = 60;
                }
                break;
        }

        for (int i = 0; i < level.getRow(); i++)
            for (int j = 0; j < level.getColumn(); j++)
            {
                // Front values are drawn independently in 1..9, so repeats are expected; only back
                // values come from the level.
                int frontValue = random.nextInt(9) + 1;
                frontValues.add(frontValue);

                // x steps right by one card size per column; subtracting size * (i + 1) from the
                // top edge puts row 0 highest, one card size below the top margin. With position
                // (0,0), size.y 1000, card size 100 and hoff 50, row 0 gets y 850 and row 1 gets y
                // 750. Back values are read at column * i + j, so the level list needs at least
                // rows * columns entries.
                cards[i][j] = new Card(new Vector2(position.x + woff + level.getSize() * j, position.y + size.y - (hoff + level.getSize() * (i + 1))), 
                        new Vector2(level.getSize(), level.getSize()), frontValue, backValues.get(level.getColumn() * i + j), 0);
            }

        //  Boards of up to 30 cards get one bonus card
        if (level.getRow() * level.getColumn() <= 30)
        {
            // Row and column are drawn separately, so any cell can get the bonus, with a value in
            // 1..7.
            cards[random.nextInt(level.getRow())][random.nextInt(level.getColumn())].setBonus(random.nextInt(7) + 1);
        }
        //  Boards of up to 42 cards get two bonus cards with different back values
        else if (level.getRow() * level.getColumn() <= 42)
        {
            Card card1, card2;
            
            // Redrawing until the back values differ also guarantees two distinct cells.
            do{

                card1 = cards[random.nextInt(level.getRow())][random.nextInt(level.getColumn())];
                card2 = cards[random.nextInt(level.getRow())][random.nextInt(level.getColumn())];
            }while (card1.getBackValue() == card2.getBackValue());

            card1.setBonus(random.nextInt(7) + 1);
            card2.setBonus(random.nextInt(7) + 1);
        }
        //  Boards of up to 48 cards get three bonus cards with different back values
        else if (level.getRow() * level.getColumn() <= 48)
        {
            // The three-way test rejects any repeated back value, so three distinct cells are
            // picked; boards above 48 cards match no branch and get no bonus.
            Card card1, card2, card3;
            
            do{

                card1 = cards[random.nextInt(level.getRow())][random.nextInt(level.getColumn())];
                card2 = cards[random.nextInt(level.getRow())][random.nextInt(level.getColumn())];
                card3 = cards[random.nextInt(level.getRow())][random.nextInt(level.getColumn())];
                
            }while (card1.getBackValue() == card2.getBackValue() || card1.getBackValue() == card3.getBackValue() || card2.getBackValue() == card3.getBackValue());

            card1.setBonus(random.nextInt(7) + 1);
            card2.setBonus(random.nextInt(7) + 1);
            card3.setBonus(random.nextInt(7) + 1);
        }
    }

    /**
     * Advances every card by dt in row-major order.
     */
    public void update(float dt)
    {
        for (int i = 0; i < level.getRow(); i++)
            for (int j = 0; j < level.getColumn(); j++)
                cards[i][j].update(dt);
    }

    public void render(SpriteBatch sb) 
    {
        for (int i = 0; i < level.getRow(); i++)
            for (int j = 0; j < level.getColumn(); j++)
                cards[i][j].render(sb);
    }

    public Card[][] getCards() {
        return cards;
    }

    /**
     * Returns the list the constructor filled, so a caller's edits change the board's record.
     */
    public ArrayList<Integer> getFrontValues() {
        return frontValues;
    }

    public ArrayList<Integer> getBackValues() {
        return backValues;
    }

    /**
     * Exchanges the data and state flags of two cells rather than the Card objects, so both cards
     * keep their positions and sizes and the array itself is untouched. Any Card field not copied
     * here stays with its cell. Both index pairs must lie inside the grid.
     */
    private void swapTwoCards(int i, int j, int k, int l)
    {
        int frontValue = cards[i][j].getFrontValue();
        int backValue = cards[i][j].getBackValue();
        int bonus = cards[i][j].getBonus();
        boolean visible = cards[i][j].isVisible();
        boolean flipped = cards[i][j].isFlipped();
        boolean hinted = cards[i][j].isHinted();

        cards[i][j].setFrontValue(cards[k][l].getFrontValue());
        cards[i][j].setBackValue(cards[k][l].getBackValue());
        cards[i][j].setBonus(cards[k][l].getBonus());
        cards[i][j].setVisible(cards[k][l].isVisible());
        cards[i][j].setFlipped(cards[k][l].isFlipped());
        cards[i][j].setHinted(cards[k][l].isHinted());

        cards[k][l].setFrontValue(frontValue);
        cards[k][l].setBackValue(backValue);
        cards[k][l].setBonus(bonus);
        cards[k][l].setVisible(visible);
        cards[k][l].setFlipped(flipped);
        cards[k][l].setHinted(hinted);
    }

    /*
     *	The following methods will adjust values and bonuses of each card.
     *  An invisible card is swapped with its neighbour towards the named side, so visible cards
     *  move to that side, here's left, and invisible ones to the opposite side.
     *  The loops run in two passes.
     */
    public void pullToLeft()
    {
        // Scanning left to right, an invisible card swapped into j + 1 is checked again at the
        // next j, so one pass can carry it to the row's end; a run of invisible cards lets a
        // visible card behind it move only one place per pass. Row [I, I, V] becomes [I, V, I]
        // after the first pass and [V, I, I] after the second.
        for (int i = 0; i < level.getRow(); i++)
            for (int j = 0; j < level.getColumn(); j++)
            {
                // The bound check skips the last column, which has no right neighbour; swapping
                // two invisible cards still trades their values and bonuses.
                if (j + 1 < level.getColumn())
                    if (!cards[i][j].isVisible())
                        swapTwoCards(i, j, i, j + 1);
            }

        //  Second pass to move the cards further.
        for (int i = 0; i < level.getRow(); i++)
            for (int j = 0; j < level.getColumn(); j++)
            {
                if (j + 1 < level.getColumn())
                    if (!cards[i][j].isVisible())
                        swapTwoCards(i, j, i, j + 1);
            }
    }

    public void pullToRight()
    {
        // Mirrors pullToLeft: scanning from the right end carries an invisible card leftward
        // within a pass, packing visible cards into the high column indices.
        for (int i = 0; i < level.getRow(); i++)
            for (int j = level.getColumn() - 1; j >= 0; j--)
            {
                if (j - 1 >= 0)
                    if (!cards[i][j].isVisible())
                        swapTwoCards(i, j, i, j - 1);
            }

        for (int i = 0; i < level.getRow(); i++)
            for (int j = level.getColumn() - 1; j >= 0; j--)
            {
                if (j - 1 >= 0)
                    if (!cards[i][j].isVisible())
                        swapTwoCards(i, j, i, j - 1);
            }
    }

    public void pullToTop()
    {
        // The outer loop walks rows top to bottom, so an invisible card swapped into row i + 1 is
        // met again on the next row and can sink several rows in one pass; visible cards gather in
        // the low row indices, which the constructor places highest.
        for (int i = 0; i < level.getRow(); i++)
            for (int j = 0; j < level.getColumn(); j++)
            {
                if (i + 1 < level.getRow())
                    if (!cards[i][j].isVisible())
                        swapTwoCards(i, j, i + 1, j);
            }

        for (int i = 0; i < level.getRow(); i++)
            for (int j = 0; j < level.getColumn(); j++)
            {
                if (i + 1 < level.getRow())
                    if (!cards[i][j].isVisible())
                        swapTwoCards(i, j, i + 1, j);
            }
    }

    public void pullToBottom()
    {
        // Rows are walked from the last one upward, carrying invisible cards toward row 0 so
        // visible ones collect in the highest indices, placed lowest on screen.
        for (int i = level.getRow() - 1; i >= 0; i--)
            for (int j = 0; j < level.getColumn(); j++)
            {
                if (i - 1 >= 0)
                    if (!cards[i][j].isVisible())
                        swapTwoCards(i, j, i - 1, j);
            }

        for (int i = level.getRow() - 1; i >= 0; i--)
            for (int j = 0; j < level.getColumn(); j++)
            {
                if (i - 1 >= 0)
                    if (!cards[i][j].isVisible())
                        swapTwoCards(i, j, i - 1, j);
            }
    }
}
