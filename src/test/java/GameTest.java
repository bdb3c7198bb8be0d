import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * Tests the game's jobs through GamePanel's own key listener and timer
 * methods, and the Board rules that they rest on.
 */
public class GameTest
{
	/**
	 * Reads a private field of an object.
	 * @param object Object holding the field.
	 * @param name Name of the field.
	 * @return The field's value.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) throws Exception
	{
		Field f = object.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(object);
	}
	
	/**
	 * Presses a key on the panel through its key listener.
	 * @param panel Panel to press the key on.
	 * @param code Key code of the key.
	 */
	static void key(GamePanel panel, int code)
	{
		panel.getKeyListeners()[0].keyPressed(new KeyEvent(panel, KEY_PRESSED, 0, 0, code, CHAR_UNDEFINED));
	}
	
	/**
	 * Creates a panel and starts a game with Space, then stops the timer
	 * so that ticks come only from the test.
	 * @return Panel in game.
	 */
	static GamePanel started() throws Exception
	{
		GamePanel panel = new GamePanel();
		key(panel, VK_SPACE);
		Timer timer = field(panel, "timer");
		assertTrue(timer.isRunning());
		timer.stop();
		return panel;
	}
	
	/**
	 * Paints the panel, or a board, into an image of the panel's size.
	 * @param thing GamePanel or Board to paint.
	 * @return The painted image.
	 */
	static BufferedImage image(Object thing)
	{
		BufferedImage image = new BufferedImage(212, 404, BufferedImage.TYPE_INT_RGB);
		Graphics page = image.getGraphics();
		page.setColor(Color.white);
		page.fillRect(0, 0, 212, 404);
		if(thing instanceof Board)
			((Board) thing).draw(page);
		else
		{
			((GamePanel) thing).setSize(212, 404);
			((GamePanel) thing).paint(page);
		}
		return image;
	}
	
	/**
	 * Returns the colour painted in the middle of a cell of a board drawn at (10,10).
	 * @param thing GamePanel or Board to paint.
	 * @param i Column of the cell.
	 * @param j Row of the cell.
	 * @return Colour at the cell's centre.
	 */
	static Color at(Object thing, int i, int j)
	{
		return new Color(image(thing).getRGB(26 + i * Board.CELL_SIZE, 26 + j * Board.CELL_SIZE));
	}
	
	/**
	 * Returns true if a ball is painted in a cell.
	 * @param thing GamePanel or Board to paint.
	 * @param i Column of the cell.
	 * @param j Row of the cell.
	 * @return True if the cell is not white.
	 */
	static boolean drawn(Object thing, int i, int j)
	{
		return !at(thing, i, j).equals(Color.white);
	}
	
	/**
	 * Makes balls until one has the colour wanted.
	 * @param color Color constant wanted.
	 * @return A ball of that colour.
	 */
	static Ball ball(Color color)
	{
		Ball ball = new Ball();
		while(ball.getColor() != color)
			ball = new Ball();
		return ball;
	}
	
	/**
	 * Fills rows from..11 of a column with blue and green in turn, which
	 * makes no chain.
	 * @param board Board to fill.
	 * @param i Column to fill.
	 * @param from Top row to fill.
	 */
	static void fillColumn(Board board, int i, int from)
	{
		for(int j=from; j<Board.CELLS_HIGH; j++)
			board.addBall(ball(j % 2 == 0 ? Color.blue : Color.green), i, j);
	}
	
	/**
	 * Stacks balls up to the top row and lets a piece land, which ends the game.
	 * @param panel Panel in game.
	 */
	static void topOut(GamePanel panel) throws Exception
	{
		fillColumn(field(panel, "board"), 0, 0);
		key(panel, VK_DOWN);
		panel.timedDrop();
	}

	/** The panel asks for 212x404 and paints the board outline and the title. */
	@Test
	public void titleScreen()
	{
		GamePanel panel = new GamePanel();
		assertEquals(new Dimension(212, 404), panel.getPreferredSize());
		BufferedImage image = image(panel);
		assertNotEquals(Color.white.getRGB(), image.getRGB(10, 300));
		assertTrue(Arrays.stream(image.getRGB(20, 125, 150, 25, null, 0, 150)).anyMatch(rgb -> rgb != Color.white.getRGB()));
	}
	
	/** Space on the title starts a game at score 0 with the timer at 500 ms. */
	@Test
	public void spaceStartsGame() throws Exception
	{
		GamePanel panel = started();
		assertEquals(GamePanel.State.ingame, field(panel, "state"));
		assertEquals(0, (int) field(panel, "score"));
		assertEquals(500, ((Timer) field(panel, "timer")).getDelay());
		assertTrue(drawn(panel, 2, 0) && drawn(panel, 3, 0));
	}
	
	/** Left and Right move one column and stop at the edge and at a stacked ball. */
	@Test
	public void leftAndRight() throws Exception
	{
		GamePanel panel = started();
		Board board = field(panel, "board");
		key(panel, VK_RIGHT);
		assertTrue(!drawn(panel, 2, 0) && drawn(panel, 3, 0) && drawn(panel, 4, 0));
		key(panel, VK_RIGHT);
		key(panel, VK_RIGHT);
		assertTrue(!drawn(panel, 3, 0) && drawn(panel, 4, 0) && drawn(panel, 5, 0));
		board.addBall(new Ball(), 3, 0);
		key(panel, VK_LEFT);
		assertTrue(drawn(panel, 4, 0) && drawn(panel, 5, 0));
		board.empty();
		key(panel, VK_LEFT);
		assertTrue(drawn(panel, 3, 0) && drawn(panel, 4, 0) && !drawn(panel, 5, 0));
	}
	
	/** Up turns clockwise, and a turn off the board or onto a ball is undone. */
	@Test
	public void upRotates() throws Exception
	{
		GamePanel panel = started();
		key(panel, VK_UP);
		assertTrue(drawn(panel, 2, 1) && !drawn(panel, 3, 0));
		key(panel, VK_UP);
		assertTrue(drawn(panel, 1, 0) && !drawn(panel, 2, 1));
		key(panel, VK_UP);
		assertTrue(drawn(panel, 1, 0) && drawn(panel, 2, 0));
		panel.timedDrop();
		key(panel, VK_UP);
		assertTrue(drawn(panel, 2, 0) && drawn(panel, 2, 1) && !drawn(panel, 1, 1));
		key(panel, VK_UP);
		assertTrue(drawn(panel, 3, 1) && !drawn(panel, 2, 0));
		((Board) field(panel, "board")).addBall(new Ball(), 2, 2);
		key(panel, VK_UP);
		assertTrue(drawn(panel, 3, 1));
	}
	
	/** Down drops the piece to the floor unstacked; the next tick stacks it. */
	@Test
	public void downDrops() throws Exception
	{
		GamePanel panel = started();
		Board board = field(panel, "board");
		key(panel, VK_DOWN);
		assertTrue(drawn(panel, 2, 11) && drawn(panel, 3, 11) && board.isOpenCell(2, 11));
		panel.timedDrop();
		assertFalse(board.isOpenCell(2, 11) || board.isOpenCell(3, 11));
	}
	
	/** Ticks move the piece down; on landing it is stacked, chains score and a new piece appears. */
	@Test
	public void tickStacksAndScores() throws Exception
	{
		GamePanel panel = started();
		Board board = field(panel, "board");
		for(int j : new int[] { 3, 5, 10, 11 })
			board.addBall(ball(Color.red), 0, j);
		panel.timedDrop();
		assertTrue(drawn(panel, 2, 1) && !drawn(panel, 2, 0));
		for(int tick=0; tick<11; tick++)
			panel.timedDrop();
		assertEquals(4, (int) field(panel, "score"));
		assertTrue(board.isOpenCell(0, 11));
		assertFalse(board.isOpenCell(2, 11) || board.isOpenCell(3, 11));
		assertTrue(drawn(panel, 2, 0) && drawn(panel, 3, 0));
	}
	
	/** After 100 ticks the delay falls from 500 to 450 ms, and it stops at 50 ms. */
	@Test
	public void timerAccelerates() throws Exception
	{
		GamePanel panel = started();
		Timer timer = field(panel, "timer");
		for(int tick=0; tick<99; tick++)
			panel.checkForTimerAccelerate();
		assertEquals(500, timer.getDelay());
		panel.checkForTimerAccelerate();
		assertEquals(450, timer.getDelay());
		for(int tick=0; tick<1000; tick++)
			panel.checkForTimerAccelerate();
		assertEquals(50, timer.getDelay());
	}
	
	/** A chain cleared from the top row, or a ball in row 1, keeps the game going; a ball in row 0 ends it. */
	@Test
	public void gameOver() throws Exception
	{
		GamePanel panel = started();
		Board board = field(panel, "board");
		fillColumn(board, 0, 4);
		fillColumn(board, 5, 1);
		for(int j=0; j<4; j++)
			board.addBall(ball(Color.red), 0, j);
		key(panel, VK_DOWN);
		panel.timedDrop();
		assertEquals(GamePanel.State.ingame, field(panel, "state"));
		assertEquals(4, (int) field(panel, "score"));
		board.empty();
		Timer timer = field(panel, "timer");
		timer.start();
		topOut(panel);
		assertEquals(GamePanel.State.postgame, field(panel, "state"));
		assertFalse(timer.isRunning());
		assertFalse(board.isOpenCell(0, 0));
	}
	
	/** Space after game over shows the title on an empty board; Space starts afresh. */
	@Test
	public void spaceAfterGameOver() throws Exception
	{
		GamePanel panel = started();
		Board board = field(panel, "board");
		for(int tick=0; tick<100; tick++)
			panel.checkForTimerAccelerate();
		for(int j=8; j<12; j++)
			board.addBall(ball(Color.red), 5, j);
		topOut(panel);
		assertEquals(4, (int) field(panel, "score"));
		key(panel, VK_SPACE);
		assertEquals(GamePanel.State.pregame, field(panel, "state"));
		assertTrue(board.isOpenCell(0, 11));
		key(panel, VK_SPACE);
		Timer timer = field(panel, "timer");
		assertEquals(500, timer.getDelay());
		timer.stop();
		assertEquals(0, (int) field(panel, "score"));
	}
	
	/** Enter on the title and a letter in play change nothing. */
	@Test
	public void idleKeys() throws Exception
	{
		GamePanel panel = new GamePanel();
		key(panel, VK_ENTER);
		assertEquals(GamePanel.State.pregame, field(panel, "state"));
		assertFalse(((Timer) field(panel, "timer")).isRunning());
		panel = started();
		BufferedImage before = image(panel);
		key(panel, VK_A);
		assertArrayEquals(before.getRGB(0, 0, 212, 404, null, 0, 212), image(panel).getRGB(0, 0, 212, 404, null, 0, 212));
	}
	
	/** MediaLoader has an image for each ball colour and a clip for each sound. */
	@Test
	public void media()
	{
		for(Color color : new Color[] { Color.blue, Color.green, Color.red, Color.yellow })
			assertEquals(Board.CELL_SIZE, MediaLoader.getInstance().getPuyoImage(color).getIconWidth());
		for(MediaLoader.Audio audio : MediaLoader.Audio.values())
			assertNotNull(MediaLoader.getInstance().getAudioClip(audio));
	}
	
	/** Settling, chains too short or only diagonal, and a cascade of two chains. */
	@Test
	public void boardRules()
	{
		Board board = new Board(10, 10);
		board.addBall(ball(Color.red), 0, 3);
		board.addBall(ball(Color.blue), 0, 5);
		assertEquals(0, board.settleAndScore());
		assertEquals(Color.blue, at(board, 0, 11));
		assertEquals(Color.red, at(board, 0, 10));
		assertTrue(board.isOpenCell(0, 3) && board.isOpenCell(0, 5));
		
		board.empty();
		for(int j=9; j<12; j++)
			board.addBall(ball(Color.red), 0, j);
		assertEquals(0, board.settleAndScore());
		
		board.addBall(ball(Color.blue), 1, 11);
		board.addBall(ball(Color.blue), 1, 10);
		board.addBall(ball(Color.green), 1, 9);
		board.addBall(ball(Color.red), 1, 8);
		assertEquals(0, board.settleAndScore());
		
		board.empty();
		board.addBall(ball(Color.red), 0, 4);
		for(int j=5; j<12; j++)
			board.addBall(ball(j < 9 ? Color.blue : Color.red), 0, j);
		assertEquals(8, board.settleAndScore());
		assertTrue(board.isOpenCell(0, 11));
	}
}
