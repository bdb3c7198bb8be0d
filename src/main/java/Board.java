import java.awt.Color;
import java.awt.Graphics;

public class Board 
{
	/** Number of cells wide the board is */
	public static final int CELLS_WIDE = 6;
	
	/** Number of cells high the board is */
	public static final int CELLS_HIGH = 12;
	
	/** Size of cells in pixels (e.g. 16 would make a 16x16 cell */
	public static final int CELL_SIZE = 32;
	
	/** The number of like Balls required to be chained together for a scoring hit */
	public static final int CHAIN_SIZE = 4;
	
	/** X position this board is drawn at, in pixels */
	private int x;
	
	/** Y position this board is drawn at, in pixels */
	private int y;
	
	/** Stack of balls that make up the play board contents.
	 * Stack[x][y] is column x, row y
	 * (0,0) is top left
	 * (CELLS_WIDE-1, CELLS_HIGH-1) is bottom right */
	private Ball[][] stack;
	
	/**
	 * Creates a board at screen coordinates (x,y).  (0,0) is top-left.
	 * Board width/height is determined by class constants.  The board
	 * is constructed empty of balls.
	 * 
	 * @param x Screen x location of the board (in pixels).
	 * @param y Screen y location of the board (in pixels).
	 */
	public Board(int x, int y) 
	{
		this.x = x;
		this.y = y;
		// The array is indexed column first, as stack[column][row]. Every cell starts null, and
		// null means empty.
		stack = new Ball[CELLS_WIDE][CELLS_HIGH];
	}
	
//====================================================================================================================
//  Drawing Methods
//====================================================================================================================
	
	/**
	 * Draws the game board to graphics page, then draws the contents
	 * of the stack of Balls.
	 * 
	 * @param page Graphics page to draw to.
	 */
	public void draw(Graphics page)
	{
		// The outline is CELLS_WIDE*CELL_SIZE by CELLS_HIGH*CELL_SIZE pixels, here 6*32=192 by
		// 12*32=384.
		page.drawRect(x, y, CELLS_WIDE * CELL_SIZE, CELLS_HIGH * CELL_SIZE);
		
		for(int i=0; i<CELLS_WIDE; i++) 
		{
			for(int j=0; j<CELLS_HIGH; j++)
			{
				if(stack[i][j] != null) 
				{
					// Each ball's pixel position is set from its cell on every draw, so a ball
					// moved by settling appears in its new cell without separate bookkeeping.
					stack[i][j].setX(getCellX(i));
					stack[i][j].setY(getCellY(j));
					stack[i][j].draw(page);
				}
			}
		}
	}
	
	/**
	 * Retrieves the screen coordinate of a column on the board.
	 * @param i Horizontal (column) location on the board.
	 * @return Top-left x pixel location of column i.
	 */
	public int getCellX(int i)
	{
		// For example, with the board at x=10, column 2 starts at 10 + 2*32 = 74.
		return x + (i * CELL_SIZE);
	}
	
	/**
	 * Retrieves the screen coordinate of a row on the board.
	 * @param j Vertical (row) location on the board.
	 * @return Top-left y pixel location of row j.
	 */
	public int getCellY(int j)
	{
		return y + (j * CELL_SIZE);
	}

//====================================================================================================================
//  Game Play Methods
//====================================================================================================================
	
	/**
	 * Returns true if the column and row indexes are valid.
	 * @param i Horizontal (column) location on the board.
	 * @param j Vertical (row) location on the board.
	 * @return True if both arguments are within range for array indexes, false otherwise.  
	 */
	public boolean isValidCell(int i, int j) 
	{
		return i >= 0 && i < CELLS_WIDE && j >= 0 && j < CELLS_HIGH;
	}
	
	/**
	 * Returns true address is valid AND that cell is not yet occupied
	 * by a Ball.
	 * @param i Horizontal (column) location on the board.
	 * @param j Vertical (row) location on the board.
	 * @return True if the cell is a valid array index and is empty, false otherwise.
	 */
	public boolean isOpenCell(int i, int j) 
	{
		// The && short-circuits, so stack is indexed only after the indexes pass isValidCell.
		return isValidCell(i,j) && stack[i][j] == null;
	}
	
	/**
	 * Returns true if the current game is over, by testing if
	 * there are any balls in the top row of the board.
	 * 
	 * @return True if the highest Ball placed does not fit, false otherwise.
	 */
	public boolean isToppedOut()
	{
		for(int i=0; i<CELLS_WIDE; i++) 
		{
			// Only row 0 is checked, after settling and scoring, so a ball still left in the top
			// row ends the game.
			if(stack[i][0] != null)
				return true;
		}
		return false;
	}

	/**
	 * Adds a Ball to the board.  The Ball must be placed into an open
	 * cell, as validated by the isOpenCell method.
	 * @param ball Ball to insert.
	 * @param i x/column index to insert Ball into.
	 * @param j y/row index to insert Ball into.
	 */
	public void addBall(Ball ball, int i, int j) 
	{
		// The assert runs only when assertions are enabled; otherwise whatever the cell held is
		// replaced.
		assert isOpenCell(i,j);
		stack[i][j] = ball;
	}

	/**
	 * Settles the stack on the board, checking for any chains.
	 * If a chain is found, the above code repeats, causing any
	 * balls over the chain to settle.  This is repeated until
	 * no chains are found, then the Ball count of all destroyed
	 * chains is returned.
	 * 
	 * @return Accumulated Ball count for all chains found; 0 if none found.
	 */
	public int settleAndScore() 
	{
		int score = 0, addScore = 0;
		
		// Settle before searching so balls rest on the floor or on other balls. The loop repeats
		// because removing a chain lets balls fall into new chains. It ends on the first pass that
		// removes nothing.
		do
		{
			settleStack();			
			addScore = searchAndDestroyChain();
			score += addScore;
		} while(addScore > 0);
		
		return score;
	}
	
	/**
	 * Scans through the board from bottom to top and left to right, 
	 * compacting the stack by removing empty (i,j) pairs from 
	 * being below non-empty (i, j) pairs within the same column.
	 */
	private void settleStack() 
	{
		// Rows go bottom-up, and row 0 is skipped because nothing lies above it. Each empty cell
		// pulls down the nearest ball above it. For example, with balls in rows 3 and 5 of a
		// column, row 11 takes the row 5 ball and row 10 takes the row 3 ball.
		for(int j=CELLS_HIGH-1; j>0; j--) 
		{
			for(int i=0; i<CELLS_WIDE; i++)
			{
				if(stack[i][j] == null) 
				{
					for(int k=j-1; k>=0; k--)
					{
						if(stack[i][k] != null) 
						{
							stack[i][j] = stack[i][k];
							stack[i][k] = null;
							// Only the nearest ball moves; balls higher up are pulled into the
							// next rows up as the scan continues.
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Scans through the board column by column, top to bottom, 
	 * looking for a Ball chain of CHAIN_SIZE or more that should be destroyed.
	 * If a chain is found it is destroyed and the resulting score is returned.
	 * If no chain is found, a score of 0 is returned.
	 * 
	 * @return Ball count of the chain destroyed; 0 if none destroyed.
	 */
	private int searchAndDestroyChain() 
	{	
		for(int i=0; i<CELLS_WIDE; i++)
		{
			for(int j=0; j<CELLS_HIGH; j++)
			{
				if(stack[i][j] != null)
				{
					// A fresh matrix for each start cell keeps marks from an earlier group that
					// was too small from blocking this search.
					boolean[][] chain = new boolean[CELLS_WIDE][CELLS_HIGH];
					extendChain(i, j, stack[i][j].getColor(), chain);
					int count = countChain(chain);
					if(count >= CHAIN_SIZE) 
					{
						removeChain(chain);
						// Only the first chain found is removed. settleAndScore calls again after
						// settling, so several chains are removed one per pass.
						return count;
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Extends a single chain of Balls that are the same color,
	 * by marking the chains matrix with true whenever a Ball is
	 * added to the chain.  This method starts at a single Ball
	 * and searches right, left, down, and up for other Balls within
	 * the same color.
	 * 
	 * @param i Horizontal (column) location on the board.
	 * @param j Vertical (row) location on the board.
	 * @param c Color to search for.
	 * @param chain Matrix containing a chain of Balls.
	 */
	private void extendChain(int i, int j, Color c, boolean[][] chain)
	{
		// Recursion stops at the board edges, at empty cells, and at cells already marked, which
		// keeps neighbours from revisiting each other forever.
		if(isValidCell(i,j)  && !chain[i][j] && stack[i][j] != null)		
		{
			// Colors are compared with ==, so only the identical Color object matches.
			if(stack[i][j].getColor() == c) 
			{
				// The cell is marked before recursing so the neighbours' calls do not come back
				// into it.
				chain[i][j] = true;
				extendChain(i+1, j, c, chain);
				extendChain(i-1, j, c,  chain);
				extendChain(i, j+1, c,  chain);
				extendChain(i, j-1, c,  chain);
			}
		}
	}
	
	/**
	 * Counts the size of a chain by counting the number of 'true' values in
	 * a matrix.
	 * 
	 * @param chain Matrix containing a chain of Balls.
	 * @return Ball count of the matrix values.
	 */
	private int countChain(boolean[][] chain)
	{
		int count = 0;
		for(int i=0; i<CELLS_WIDE; i++) 
		{
			for(int j=0; j<CELLS_HIGH; j++)
			{
				// The start ball counts too, so a lone ball gives 1.
				if(chain[i][j]) count++;
			}
		}
		return count;
	}

	/**
	 * Removes a chain of Balls from the board.
	 * 
	 * @param chain Matrix containing a chain of Balls.
	 */
	private void removeChain(boolean[][] chain) 
	{
		for(int i=0; i<CELLS_WIDE; i++) 
		{
			for(int j=0; j<CELLS_HIGH; j++)
			{
				if(chain[i][j]) 
				{
					stack[i][j] = null;
				}
			}
		}
	}
		
	/**
	 * Empties the board of all Balls.
	 */
	public void empty()
	{
		for(int i=0; i<CELLS_WIDE; i++)
			for(int j=0; j<CELLS_HIGH; j++)
				stack[i][j] = null;
	}
}
