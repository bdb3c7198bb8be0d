import java.awt.Color;
import java.awt.Graphics;

/**
 * Ball is a single coloured ball, either held by a Dropper or
 * stacked on the Board.  Its colour is one of the four that
 * MediaLoader has an image for.
 */
public class Ball
{
	/** The colours a Ball may take; MediaLoader matches them by reference */
	private static final Color[] COLORS = { Color.blue, Color.green, Color.red, Color.yellow };
	
	/** Colour of this ball */
	private Color color;
	
	/** X position this ball is drawn at, in pixels */
	private int x;
	
	/** Y position this ball is drawn at, in pixels */
	private int y;
	
	/**
	 * Creates a Ball of a colour picked at random.
	 */
	public Ball()
	{
		color = COLORS[(int) (Math.random() * COLORS.length)];
	}
	
	/**
	 * Sets the x pixel position the ball is drawn at.
	 * @param x Screen x location of the ball (in pixels).
	 */
	public void setX(int x)
	{
		this.x = x;
	}
	
	/**
	 * Sets the y pixel position the ball is drawn at.
	 * @param y Screen y location of the ball (in pixels).
	 */
	public void setY(int y)
	{
		this.y = y;
	}
	
	/**
	 * Returns the colour of this ball.
	 * @return One of the Color constants blue, green, red or yellow.
	 */
	public Color getColor()
	{
		return color;
	}
	
	/**
	 * Draws the ball's image at its pixel position.
	 * @param page Graphics page to draw to.
	 */
	public void draw(Graphics page)
	{
		MediaLoader.getInstance().getPuyoImage(color).paintIcon(null, page, x, y);
	}
}
