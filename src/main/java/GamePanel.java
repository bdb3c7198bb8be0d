import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * 
 * GamePanel implements the game, and is initially added to a 
 * frame to display the game to the user.
 * 
 */
public class GamePanel extends JPanel 
{
	/**
	 * State of the current game - may be:
	 * pregame: Title screen is being displayed, nothing playing.
	 * ingame: A game is currently being played.
	 * postgame: The previous game ended - a score is being displayed.
	 */
	enum State { pregame, ingame, postgame };
	
	/** X pixel to draw the game board */
	private final int BOARD_X = 10;
	
	/** Y pixel to draw the game board */
	private final int BOARD_Y = 10;
	
	/** Initial time step value - controls timer's delay */
	private final int TIME_STEP_INIT = 500;
	
	/** Time step value decrement - reduces delay on timer */
	private final int TIME_STEP_DEC = 50;
	
	/** Number of timer ticks between each acceleration */
	private final int TIME_STEP_EACH_ACCEL = 100;
	
	/** Current state of the board - starts as pregame */
	private State state = State.pregame;
	
	/** Current game play Board */
	private Board board = new Board(BOARD_X, BOARD_Y);
	
	/** Current Dropper controlled by the player */
	private Dropper dropper = new Dropper(board);
	
	/** Internal timer that controls how fast the Dropper drops until it
	 * touches down on the Board.  Action listener is TimerListener. */
	private Timer timer = new Timer(TIME_STEP_INIT, new TimerListener());
	
	/** Number of timer ticks since the last timer acceleration. */
	private int timeSteps = 0; 
	
	/** Current game score */
	private int score = 0;

	/**
	 * Creates the game panel, adds a Key Listener to the panel, 
	 * and colors the background white.
	 */
	public GamePanel() 
	{
		// Key events reach the panel only if it can take focus.
		setFocusable(true);
		addKeyListener(new GameKeyListener());
		// The extra 20 pixels give a 10-pixel margin on each side, matching BOARD_X and BOARD_Y.
		// That makes 6*32+20=212 by 12*32+20=404.
		setPreferredSize(new Dimension(Board.CELLS_WIDE * Board.CELL_SIZE + 20
		                             , Board.CELLS_HIGH * Board.CELL_SIZE + 20));
		setBackground(Color.white);
	}
	
//====================================================================================================================
//  Overridden Methods
//====================================================================================================================	
	
	/**
	 * Draws the game board and either pregame text, the Dropper,
	 * or postgame text depending on game state.
	 * 
	 * @param page Graphics page to draw to.
	 */
	@Override
	public void paintComponent(Graphics page)
	{
		// super clears the panel to the white background before the board is drawn.
		super.paintComponent(page);
		
		board.draw(page);
		
		// The board is drawn in every state, and the overlay depends on the state. The Dropper is
		// drawn only in game.
		switch(state) {
		case pregame: drawPregameText(page); break;
		case ingame: dropper.draw(page); break;
		case postgame: drawPostgameText(page); break;
		}
	}
	
	/**
	 * Draws the program title to the game board using Helvetica font.
	 * 
	 * @param page Graphics page to draw to.
	 */
	public void drawPregameText(Graphics page)
	{
		page.setFont(new Font("Helvetica",Font.BOLD,36));
		page.drawString("Puyo-Puyo", 15, 150);
		page.setFont(new Font("Helvetica",Font.BOLD,18));
		page.drawString("By Alex Morgan", 20, 190);
		page.setFont(new Font("Helvetica",Font.BOLD | Font.ITALIC,16));
		page.drawString("author@studio.example", 18, 220);
		page.setFont(new Font("Helvetica",Font.BOLD,14));
		page.drawString("Control with arrow keys", 25, 275);
		page.drawString("Press <Space> to begin", 25, 300);
	}
	
	/**
	 * Draws the game-over text and score to the game board, using
	 * Helvetica font.
	 * 
	 * @param page Graphics page to draw to.
	 */
	public void drawPostgameText(Graphics page)
	{
		page.setFont(new Font("Helvetica",Font.BOLD,30));
		page.drawString("Game Over!",20, 150);
		page.setFont(new Font("Helvetica",Font.BOLD,25));
		page.drawString("Score: " + score, 45, 190);
		page.setFont(new Font("Helvetica",Font.BOLD,14));
		page.drawString("Press <Space> to try again", 15, 225);
	}	
	
//====================================================================================================================
//  Sub Classes (Private Listeners)
//====================================================================================================================

	/**
	 * Listener for keyboard events.  Controls input handling
	 * based on game state (in-game vs. at title screen vs. done).
	 */
	private class GameKeyListener implements KeyListener
	{		
		public void keyPressed(KeyEvent event)
		{
			switch(state) {
			case pregame: keyPregame(event); break;
			case ingame: keyIngame(event); break;
			case postgame: keyPostgame(event); break;
			}
		}
		
		/**
		 * Handler for pregame key events - waits
		 * for the user to press <Space> to start a new game.
		 * @param event The KeyEvent that triggered the handler.
		 */
		public void keyPregame(KeyEvent event)
		{
			if(event.getKeyCode() == KeyEvent.VK_SPACE)
			{
				// A new game resets the score, the timer delay and the tick count. The board is
				// emptied when leaving postgame, not here.
				state = State.ingame;
				score = 0;
				// The delay is reset because the previous game may have shortened it.
				timer.setDelay(TIME_STEP_INIT);
				timer.start();
				timeSteps = 0;
				repaint();
			}
		}
		
		/**
		 * Handler for in-game key events - the user uses the arrow
		 * keys to move and rotate the Dropper piece on the board.
		 * @param event The KeyEvent that triggered the handler.
		 */
		public void keyIngame(KeyEvent event)
		{
			switch(event.getKeyCode()) 
			{
			case KeyEvent.VK_LEFT: dropper.moveLeft(); break;
			case KeyEvent.VK_RIGHT: dropper.moveRight(); break;
			case KeyEvent.VK_UP: dropper.rotate(); break;
			// The Down key drops the piece as far as it goes but does not stack it; the next timer
			// tick stacks it.
			case KeyEvent.VK_DOWN: 
				dropper.drop(); 
				MediaLoader.getInstance().getAudioClip(MediaLoader.Audio.drop).play();	
				break;
			// Other keys return here without a repaint.
			default: return;
			}
			repaint();
		}
		
		/**
		 * Handler for post-game key events - the game has ended.
		 * The player can press <Space> to return to the title page.
		 * @param event The KeyEvent that triggered the handler.
		 */
		public void keyPostgame(KeyEvent event) 
		{
			if(event.getKeyCode() == KeyEvent.VK_SPACE)
			{
				state = State.pregame;
				// The board is emptied only on leaving postgame, so the final board stays visible
				// behind the Game Over text.
				board.empty();
				repaint();
			}
		}
		
		public void keyTyped(KeyEvent event)
		{
		}
		
		public void keyReleased(KeyEvent event)
		{
		}	
	}
	
	/**
	 * Listener for internal timer events - the timer event handler
	 * forces the Dropper to fall down by one grid.  If the Dropper
	 * can continue to fall it falls, otherwise it stacks up on the
	 * board and a new Dropper is created.  If the Dropper stacks
	 * over the top of the board, game state goes to postgame.
	 */
	private class TimerListener implements ActionListener {
		
		public void actionPerformed(ActionEvent event)
		{
			// The timer runs only in game: it is started on Space and stopped at game over.
			assert state==State.ingame;
			checkForTimerAccelerate();
			timedDrop();
			repaint();
		}
	}
	
//====================================================================================================================
//  General helper methods
//====================================================================================================================	
		
	/**
	 * Drops the Dropper piece down one grid if possible.  It is
	 * possible if the piece is not above the floor or another ball.
	 * If the Dropper cannot drop, it's added to the Board and a new
	 * Dropper is created.
	 */
	public void timedDrop() 
	{
		if(dropper.canMoveDown())
		{
			dropper.moveDown();
		} else {
			// Scoring runs before the game-over check, so chains cleared from the top row can keep
			// the game going.
			dropper.stackOnBoard();
			checkForNewScore();
			checkForGameOver();
			// A new Dropper spawns at the top centre even after game over; it is not drawn outside
			// ingame.
			dropper = new Dropper(board);
		}
	}
	
	/**
	 * Checks the board to see if any new score chains have been 
	 * created.  The Board check is stacking them properly and
	 * look for chains.  If a chain is found, it increments the
	 * player's score accordingly.
	 */
	public void checkForNewScore()
	{
		int addScore = board.settleAndScore();
		if(addScore > 0) 
		{
			score += addScore;
			MediaLoader.getInstance().getAudioClip(MediaLoader.Audio.score).play();
		}
	}
	
	/**
	 * Checks to see if the game is over by seeing if a ball was
	 * stacked in the top row of the Board.  If so, the
	 * game is over and the state is set to postgame.
	 */
	public void checkForGameOver()
	{
		if(board.isToppedOut()) 
		{
			state = State.postgame;
			timer.stop();
			MediaLoader.getInstance().getAudioClip(MediaLoader.Audio.gameover).play();
		}		
	}
	
	/**
	 * Checks for an acceleration of the timer.  Every TIME_STEP_EACH_ACCEL
	 * iterations of this function will increase the rate of the timer by 
	 * decreasing the delay between TimerListener events.  This is done by 
	 * incrementing timeSteps, then when it gets too many steps it decreases
	 * the time delay.
	 */
	public void checkForTimerAccelerate()
	{
		timeSteps++;
		if(timeSteps >= TIME_STEP_EACH_ACCEL) {
			// For example, after 100 ticks at 500 ms the delay becomes 450 ms. The next step to
			// 400 comes after another 100 ticks at 450 ms. The delay stops at TIME_STEP_DEC.
			timer.setDelay(Math.max(TIME_STEP_DEC, timer.getDelay() - TIME_STEP_DEC));
			timeSteps = 0;
		}
	}
}
