/*
 * Wraps one shared MIDP Player that plays looping MIDI music. play(type) maps type 2, 1 and 0 to
 * /sound/0.mid, /sound/1.mid and /sound/2.mid. When no player exists it creates, realizes,
 * prefetches and starts the player with endless looping. When a player already exists it restarts
 * that player whatever the type, so changing tracks needs stop() first. stop() closes the player
 * and sets it to null. Exceptions are caught and ignored, so a failed load leaves the game silent.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundManager {
	static SoundManager instance = null;
	GameCanvas game;
	Player player = null;
	
	//single instance
	public static SoundManager getInstance(GameCanvas game) {
		if (SoundManager.instance == null)
			SoundManager.instance = new SoundManager(game);
		
		return SoundManager.instance;
	}
	
	/**
	 * Returns the given player unchanged if it is non-null; otherwise it creates one from the
	 * resource path, without realizing or starting it, and returns null if creation fails.
	 */
	Player loadPlayer(Player player, String path) {
		if (player != null)
			return player;
		
		try {
		    InputStream s = this.game.midlet.getClass().getResourceAsStream(path);
		    player = Manager.createPlayer(s, "audio/midi");
		    // The stream is closed once the player has been created from it.
		    s.close();
		} catch (Exception e) {
		}
		
		return player;
	}
	
	public SoundManager(GameCanvas game) {
		super();
		
		this.game = game;
	}
	
	//play sound
	public void play(byte type) {
		switch (type) {
		case 2:
			if (player == null) {
				InputStream s = game.midlet.getClass().getResourceAsStream("/sound/0.mid");
			    try {
					player = Manager.createPlayer(s, "audio/midi");
					if (player != null) {
						// A loop count of -1 makes the track repeat until it is stopped.
						player.setLoopCount(-1);
						player.realize();
						player.prefetch();
					}
					s.close();
					player.start();
				} catch (Exception e) {
				}				
			} else {
				// The type is not checked here, so the track that was loaded first keeps playing.
				try {
					player.start();
				} catch (MediaException e) {
				} 
			}
			break;
			
		case 1:
			if (player == null) {
				InputStream s = game.midlet.getClass().getResourceAsStream("/sound/1.mid");
			    try {
					player = Manager.createPlayer(s, "audio/midi");
					if (player != null) {
						player.setLoopCount(-1);
						player.realize();
						player.prefetch();
					}
					s.close();
					player.start();
				} catch (Exception e) {
				}				
			} else {
				try {
					player.start();
				} catch (MediaException e) {
				} 
			}
			break;
			
		case 0:
			if (player == null) {
				InputStream s = game.midlet.getClass().getResourceAsStream("/sound/2.mid");
			    try {
					player = Manager.createPlayer(s, "audio/midi");
					if (player != null) {
						player.setLoopCount(-1);
						player.realize();
						player.prefetch();
					}
					s.close();
					player.start();
				} catch (Exception e) {
				}				
			} else {
				try {
					player.start();
				} catch (MediaException e) {
				} 
			}
			break;		
		}		
	}
	
	//stop sound
	public void stop(byte type) {
		switch (type) {
		// All three types stop the same single player; other values do nothing.
		case 0: case 1: case 2:
			try {
				if (player != null) {
					player.stop();
					player.close();
				}
				
			} catch (MediaException e) {
			}
			// Set to null even if stop() throws, so the next play() loads a new player.
			player = null;
			break;	
		}
	}

}
