/*
 * Loads the four ball images and three sound clips from classpath resources and keeps them in one
 * shared instance. Callers such as the game panel get that instance through getInstance and then
 * ask for a clip by Audio value or an image by color.
 */
import java.applet.AudioClip;
import java.awt.Color;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JApplet;

/**
 * MediaLoader serves as a single static container for all external media 
 * used in the project: images, sounds, etc.
 */
public class MediaLoader {
	
	/** Enumeration of the sounds the game can play */
	public enum Audio {
		drop, score, gameover
	}
	
	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static MediaLoader instance;
	
	private ImageIcon puyoBlue;
	private ImageIcon puyoGreen;
	private ImageIcon puyoRed;
	private ImageIcon puyoYellow;
	
	private AudioClip audioDrop;
	private AudioClip audioScore;
	private AudioClip audioGameOver;
	
	protected MediaLoader()
	{
		puyoBlue = new ImageIcon(getUrl("puyo_blue.png"));
		puyoGreen = new ImageIcon(getUrl("puyo_green.png"));
		puyoRed = new ImageIcon(getUrl("puyo_red.png"));
		puyoYellow = new ImageIcon(getUrl("puyo_yellow.png"));

		audioDrop = JApplet.newAudioClip(getUrl("drop.wav"));
		audioScore = JApplet.newAudioClip(getUrl("score.wav"));
		audioGameOver = JApplet.newAudioClip(getUrl("gameover.wav"));
	}
	
	public static MediaLoader getInstance() 
	{ 
		if(instance == null)
			instance = new MediaLoader();
		return instance; 
	}
	
	private URL getUrl(String fileName)
	{
		// The name is resolved relative to this class's package. A missing file yields null.
		return getClass().getResource(fileName);
	}
	
	public ImageIcon getPuyoImage(Color color)
	{
		// Compares references, so only the Color constants themselves match. An equal color built
		// separately gets null.
		if(color == Color.blue) return puyoBlue;
		if(color == Color.green) return puyoGreen;
		if(color == Color.red) return puyoRed;
		if(color == Color.yellow) return puyoYellow;
		
		return null;
	}
	
	public AudioClip getAudioClip(Audio audio)
	{
		switch(audio)
		{
		case drop: return audioDrop;
		case score: return audioScore;
		case gameover: return audioGameOver;
		default: return null;
		}
	}
}
