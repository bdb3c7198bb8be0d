import java.awt.Graphics;

/**
 * Dropper is a combo of two Ball objects.  It is "dropped" onto
 * the game play Board by the player with directional arrows.  The
 * Dropper can be rotated 4 directions, and moved left, right, and
 * down.  There must always be room for the Dropper to be rotated
 * and moved where the player requests, otherwise those commands
 * have no effect.
 * 
 */
public class Dropper
{
	/**
	 * Defines constants for the possible Dropper orientations as a 
	 * group of balls.
	 * 
	 * up: ball2 is directly above ball1.
	 * down: ball2 is directly below ball1.
	 * left: ball2 is directly to the left of ball1.
	 * right: ball2 is directly to the right of ball1.
	 */
	enum Orient { up, down, left, right };
	
	/** Reference to the Board the Dropper is playing on */
	private Board board;
	
	/** X position of ball1 (in board cells) */
	private int boardX;
	
	/** Y position of ball1 (in board cells) */
	private int boardY;
	
	/** First ball in the group */
	private Ball ball1;
	
	/** Second ball in the group */
	private Ball ball2;
	
	/** Orientation of the Ball objects */
	private Orient orient;
	
	/**
	 * Creates a Dropper in the default center-right configuration, connected
	 * with the passed Board object.
	 * 
	 * @param board Board that this Dropper plays on.
	 */
	public Dropper(Board board) {
		this.board = board;
		// The spawn column is CELLS_WIDE/2 - 1 = 2. With right orientation, ball2 sits in column
		// 3, and both balls are in row 0.
		boardX = Board.CELLS_WIDE / 2 - 1;
		boardY = 0;
		ball1 = new Ball();
		ball2 = new Ball();
		orient = Orient.right;
	}
	
	/**
	 * Draws the Dropper by drawing each Ball object in its correct cell 
	 * on the play Board.
	 * 
	 * @param page Graphics page to draw to.
	 */
	public void draw(Graphics page) 
	{
		ball1.setX(board.getCellX(boardX));
		ball1.setY(board.getCellY(boardY));
		ball1.draw(page);
		
		ball2.setX(board.getCellX(getBoardX2()));
		ball2.setY(board.getCellY(getBoardY2()));
		ball2.draw(page);
	}
	
	/**
	 * Drops the balls that this Dropper is holding onto the board.
	 */
	public void stackOnBoard()
	{
		// addBall asserts each cell is open, so this is called only where isValidPosition held.
		board.addBall(ball1, boardX, boardY);
		board.addBall(ball2, getBoardX2(), getBoardY2());
	}

	/**
	 * Rotates the game piece in a clockwise fashion.  If it fails
	 * a validity test, the rotation is reverted.
	 * 
	 * Rotation is valid if both ball1 and ball2 after rotating are
	 * over an open cell.
	 */
	public void rotate() 
	{
		Orient oldOrient = orient;
		// The rotation is applied first, validated, and undone if invalid. Clockwise order is up,
		// right, down, left.
		orient = nextOrient();
		if(!isValidPosition()) 
			orient = oldOrient;
	}
	
	/**
	 * Moves the entire game piece to the left one column.  If
	 * either ball1 or ball2 after the move are over a non-open
	 * cell, the move is considered invalid and is thusly not
	 * performed.
	 */
	public void moveLeft()
	{
		boardX--;
		if(!isValidPosition()) boardX++;
	}
	
	/**
	 * Moves the entire game piece to the right one column.  If
	 * either ball1 or ball2 after the move are over a non-open
	 * cell, the move is considered invalid and is thusly not
	 * performed.
	 */
	public void moveRight()
	{
		boardX++;
		if(!isValidPosition()) boardX--;
	}
	
	/**
	 * Moves the entire game piece down one cell - but only if possible,
	 * which is true if both ball1 and ball2 are over open cells after
	 * the move.  To validate, a test for isOpenCell is performed on both
	 * balls.
	 */
	public void moveDown() 
	{
		boardY++;
		if(!isValidPosition()) boardY--;
	}
	
	/**
	 * Moves the entire game piece down as far as possible.
	 */
	public void drop() 
	{
		// This only moves the piece; it stays unstacked until the next timer tick finds it cannot
		// move down.
		while(canMoveDown()) 
			moveDown();
	}
	
	/**
	 * Returns true if both balls are directly above open cells.
	 * 
	 * @return True if both balls are directly above open cells.
	 */
	public boolean canMoveDown() 
	{
		// The move is probed by shifting boardY temporarily, and it must be restored before
		// returning.
		boardY++;
		boolean retval = isValidPosition();
		boardY--;
		return retval;
	}
	
	/**
	 * Returns the next orientation in clockwise order relative to orient.
	 * @return Next orientation in clockwise order compared to orient.
	 */
	private Orient nextOrient() 
	{
		switch(orient) 
		{
		case up: return Orient.right;
		case down: return Orient.left;
		case left: return Orient.up;
		case right: return Orient.down;
		default: return null;
		}		
	}
	
	/**
	 * Returns ball2's x Board cell address.  This method takes
	 * the orientation of the Dropper into account, so ball2's
	 * x address may be different than ball1's.
	 * 
	 * @return ball2's x Board cell address.
	 */
	private int getBoardX2()
	{
		switch(orient) 
		{
		case left: return boardX-1;
		case right: return boardX+1;
		default: return boardX;
		}
	}
	
	/**
	 * Returns ball2's y Board cell address.  This method takes
	 * the orientation of the Dropper into account, so ball2's
	 * y address may be different than ball1's.
	 * 
	 * @return ball2's y Board cell address.
	 */
	private int getBoardY2()
	{
		switch(orient) 
		{
		// With up orientation in row 0, ball2 would be in row -1. That cell is invalid, so such a
		// rotation is reverted.
		case up: return boardY-1;
		case down: return boardY+1;
		default: return boardY;
		}
	}
	
	/**
	 * Validates the Dropper's position - it is valid if both ball1 and
	 * ball2 are on open cells.
	 * 
	 * @return True if both ball1 and ball2 are above open cells.
	 */
	private boolean isValidPosition() 
	{
		// Both cells must be inside the board and empty.
		return board.isOpenCell(boardX, boardY) && board.isOpenCell(getBoardX2(), getBoardY2());		
	}
}
