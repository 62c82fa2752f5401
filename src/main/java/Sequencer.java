import java.io.InputStream;

import javax.microedition.media.Manager;

/**
 * Plays the music in a loop through MMAPI. When the music cannot be played it stays silent: no
 * failure leaves this class.
 */
public final class Sequencer {
	private static final String MUSIC = "/contentTankRaid/music/theme.mid";

	private javax.microedition.media.Player player;
	private boolean playing;
	/** Whether the music was playing when it was last stopped. */
	private boolean resume;

	public void play() {
		try {
			if (player == null) {
				InputStream in = Sequencer.class.getResourceAsStream(MUSIC);
				player = Manager.createPlayer(in, "audio/midi");
				player.realize();
				player.setLoopCount(-1);
				player.prefetch();
			}
			player.start();
			playing = true;
		} catch (Exception e) {
			player = null;
			playing = false;
		}
	}

	public void stop() {
		resume = playing;
		playing = false;
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				player = null;
			}
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	/** Plays again what the last stop interrupted; true once it plays, or when nothing is to resume. */
	public boolean tryResume() {
		if (resume) {
			play();
			resume = !playing;
		}
		return !resume;
	}
}
