/**
 * Stand-in for the game's 3D renderer (not the real engine): a loaded model. ViewPort draws it
 * as a box in the model's colour; start plays an animation for a fixed time, counted down as the
 * sprite is drawn.
 */
public class Sprite extends Transform {
	public static final int ANIMATION_TIME = 600;

	public final int id;
	public int frame;
	public boolean visible = true;
	/** Above zero, the sprite is drawn on the screen at that percentage of its height. */
	public byte offset;
	public int remaining;

	public Sprite(int id) {
		this.id = id;
	}

	public void setOffset(byte offset) {
		this.offset = offset;
	}

	public void start(byte animation) {
		frame = animation;
		remaining = ANIMATION_TIME;
	}

	public boolean isRunning() {
		return remaining > 0;
	}
}
