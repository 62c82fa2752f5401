import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Turns key codes into action bits: the bits of the keys held down, and a queue of the bits of
 * keys pressed since the last frame. A key pressed and released within one frame still counts as
 * held for that frame.
 */
public final class InputQueue {
	public static final int UP = 4, LEFT = 16, FIRE = 32, RIGHT = 64, DOWN = 256, KEY5 = 4096,
			KEY4 = 8192, KEY6 = 16384, KEY2 = 32768, KEY8 = 65536, LEFT_SOFT = 131072,
			RIGHT_SOFT = 262144;

	private static InputQueue current;

	private int held, tapped;
	private final Vector queue = new Vector();

	public InputQueue() {
		current = this;
	}

	public static int toBit(int keyCode) {
		switch (keyCode) {
			case -1:
				return UP;
			case -2:
				return DOWN;
			case -3:
				return LEFT;
			case -4:
				return RIGHT;
			case -5:
				return FIRE;
			case -6:
				return LEFT_SOFT;
			case -7:
				return RIGHT_SOFT;
			case Canvas.KEY_NUM2:
				return KEY2;
			case Canvas.KEY_NUM4:
				return KEY4;
			case Canvas.KEY_NUM5:
				return KEY5;
			case Canvas.KEY_NUM6:
				return KEY6;
			case Canvas.KEY_NUM8:
				return KEY8;
			default:
				return 0;
		}
	}

	public synchronized void keyPressed(int keyCode) {
		int bit = toBit(keyCode);
		if (bit != 0) {
			held |= bit;
			tapped |= bit;
			queue.addElement(new Integer(bit));
		}
	}

	public synchronized void keyReleased(int keyCode) {
		held &= ~toBit(keyCode);
	}

	/** The bits held down in this frame; the taps are then forgotten. */
	public synchronized int pressed() {
		int bits = held | tapped;
		tapped = 0;
		return bits;
	}

	/** Returns the oldest queued bit, or 0 when the queue is empty. */
	public synchronized int next() {
		if (queue.isEmpty()) {
			return 0;
		}
		int bit = ((Integer) queue.elementAt(0)).intValue();
		queue.removeElementAt(0);
		return bit;
	}

	public synchronized void clear() {
		held = tapped = 0;
		queue.removeAllElements();
	}

	/** Queues a press of the left (0) or right (1) soft key. */
	public static void handlePointer(int index) {
		synchronized (current) {
			current.queue.addElement(new Integer(index == 0 ? LEFT_SOFT : RIGHT_SOFT));
		}
	}
}
