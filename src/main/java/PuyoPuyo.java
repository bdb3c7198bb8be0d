import javax.swing.JFrame;

/**
 * A simple Puyo-Puyo style tile-drop game.
 */
public class PuyoPuyo 
{
	/**
	 * Constructs a frame and adds GamePanel to it.
	 * <p>
	 * @param args Any program arguments, ignored.
	 */
    public static void main(String[] args)   
    {
            JFrame frame = new JFrame("Puyo by Alex Morgan");		 
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		                 
            frame.getContentPane().add(new GamePanel());
		                 
            // pack sizes the frame to GamePanel's preferred size, so it must run before the frame
            // is shown.
            frame.pack();
            frame.setVisible(true);
    }
}
