/**
 * Offsets each segment's y by a per-segment timer, with the update pattern chosen by bits in
 * flags. Bit 32 drives all four indexed segments through the shuffled order. Bits 1, 4 and 8
 * select fixed or shuffled patterns, and bit 2 flips their direction. Two countdowns call
 * changeState: modeCountdown with arguments picked by bit 2, and spawnCountdown through
 * scheduleNextPhase. The static order array is shared by all instances and rewritten by the
 * constructor and shuffleOrder.
 */
public final class ScrollController extends BaseScene {
	private SegmentTimer[] timers;
	private int spawnCountdown;
	private int modeCountdown;
	/**
	 * Static, so every instance shares one permutation of 0 to 3.
	 */
	private static byte[] order = new byte[4];

	/**
	 * Each timer starts disabled as SegmentTimer(-100, 0), and each segment's transform is shifted
	 * by that timer's elapsed value and marked inactive. The countdowns start at 25000 and 8000,
	 * and the shared order is reset to 0, 1, 2, 3. Position then jumps to origin, and origin is
	 * pushed back along z by twice camera.size.
	 */
	public ScrollController(Transform position, Transform origin, Transform camera, Sprite[] segments, SoundParams balance, int offsetX, int offsetY, int radius, int spacing, int towerHealth, int angle, int drop, int chase, int lunge, int distance, Effect effect, Stats progress, int[] model, int wallLeft, long flags) {
		super(position, origin, camera, segments, offsetX, offsetY, radius, spacing, towerHealth, angle, drop, chase, lunge, distance, effect, progress, model, wallLeft, flags);
		scrollSpeed = (short) Layout.scale(70);
		timers = new SegmentTimer[segments.length];
		for (int i = 0; i < segments.length; i++) {
			timers[i] = new SegmentTimer(-100, 0);
			timers[i].setEnabled(false);
			Transform transform = ((Segment) segments[i]).transform;
			transform.moveTo(transform.getX(), transform.getY() + timers[i].elapsed, transform.getZ());
			((Segment) segments[i]).active = false;
		}
		changeState(1, 0);
		spawnCountdown = 25000;
		modeCountdown = 8000;
		for (int i2 = 0; i2 < 4; i2++) {
			order[i2] = (byte) i2;
		}
		position.moveTo(origin.getX(), origin.getY(), origin.getZ());
		origin.moveTo(position.x, position.y, position.z - (camera.size << 1));
	}

	public final void update(int elapsed) {
		// Bits 32 and 16 each restart the overlay when segmentCount is positive. With both set,
		// start is called twice in one update.
		if ((this.flags & 32) != 0 && this.segmentCount > 0) {
			this.overlay.start((byte) this.overlayId);
		}
		if ((this.flags & 16) != 0) {
			if (this.segmentCount > 0) {
				this.overlay.start((byte) this.overlayId);
			}
		} else if (this.segments == null) {
			changeState(16, 0);
		}
		if (this.segments != null) {
			for (int i = 0; i < this.segments.length; i++) {
				((Segment) this.segments[i]).advance();
			}
			// Every timer step is elapsed shifted left by 3, so an elapsed of 20 gives a step of
			// 160.
			if ((this.flags & 32) != 0) {
				updateSegment(order[0], true, elapsed << 3);
				updateSegment(order[1], true, elapsed << 3);
				updateSegment(order[2], true, elapsed << 3);
				updateSegment(order[3], true, elapsed << 3);
			} else {
				if ((this.flags & 1) != 0) {
					// Bits 1 and 4 give mirrored patterns: segments 0 and 1 take one direction and
					// 3 and 2 the other. Bit 2 swaps which pair goes which way.
					boolean flip = (this.flags & 2) != 0;
					updateSegment((byte) 0, flip, elapsed << 3);
					updateSegment((byte) 3, !flip, elapsed << 3);
					updateSegment((byte) 1, flip, elapsed << 3);
					updateSegment((byte) 2, !flip, elapsed << 3);
				}
				if ((this.flags & 4) != 0) {
					boolean flip2 = (this.flags & 2) != 0;
					updateSegment((byte) 0, !flip2, elapsed << 3);
					updateSegment((byte) 3, flip2, elapsed << 3);
					updateSegment((byte) 1, !flip2, elapsed << 3);
					updateSegment((byte) 2, flip2, elapsed << 3);
				}
				// Bit 8 walks the shuffled order, with the last entry driven opposite to the first
				// three.
				if ((this.flags & 8) != 0) {
					boolean flip3 = (this.flags & 2) != 0;
					updateSegment(order[0], flip3, elapsed << 3);
					updateSegment(order[1], flip3, elapsed << 3);
					updateSegment(order[2], flip3, elapsed << 3);
					updateSegment(order[3], !flip3, elapsed << 3);
				}
				// The countdown is tested before it is decreased, so the call fires on the first
				// update after it has gone negative. update never resets it; applyFlags does.
				if (this.modeCountdown < 0) {
					if ((this.flags & 2) != 0) {
						changeState(0, 2);
					} else {
						changeState(2, 0);
					}
				}
				this.modeCountdown -= elapsed;
			}
			// Each position is rebuilt from the segment's base coordinates plus the timer value,
			// so the offset never builds up in the base y.
			for (int i2 = 0; i2 < this.segments.length; i2++) {
				Segment segment = (Segment) this.segments[i2];
				segment.transform.moveTo(segment.x, segment.y + this.timers[i2].elapsed, segment.z);
			}
		}
		if (this.spawnCountdown < 0) {
			scheduleNextPhase();
		}
		this.spawnCountdown -= elapsed;
	}

	private static void shuffleOrder() {
		for (int i = 0; i < 4; i++) {
			order[i] = (byte) i;
		}
		// Starts from the identity and applies 1 to 8 random swaps.
		int swaps = random.nextInt(8) + 1;
		for (int i2 = 0; i2 < swaps; i2++) {
			int a = random.nextInt(4);
			int b = random.nextInt(4);
			// b is redrawn until it differs from a, because the XOR swap below would zero an entry
			// swapped with itself.
			while (b == a) {
				b = random.nextInt(4);
			}
			// swap the two distinct entries in place
			order[a] = (byte) (order[a] ^ order[b]);
			order[b] = (byte) (order[b] ^ order[a]);
			order[a] = (byte) (order[a] ^ order[b]);
		}
	}

	/**
	 * A set containing bit 4 or 8 (mask 12) reshuffles the order. Unless set includes bit 32,
	 * modeCountdown restarts at a value from 8000 to 8999.
	 */
	public final void applyFlags(long set, long clear) {
		if ((set & 12) != 0) {
			shuffleOrder();
		}
		if ((set & 32) == 0) {
			this.modeCountdown = random.nextInt(1000) + 8000;
		}
	}

	/**
	 * Bits 4 and 1 each pair with bit 32. With 32 set, the call is changeState(8, 36) or
	 * changeState(4, 33), followed by a countdown of 25000 to 26999. Without it, the call is
	 * changeState(32, 0) with a 3000 countdown. The four tests run in turn against this.flags as
	 * it stands at each test.
	 */
	private void scheduleNextPhase() {
		if ((this.flags & 4) != 0 && (this.flags & 32) != 0) {
			changeState(8, 36);
			this.spawnCountdown = random.nextInt(2000) + 25000;
		}
		if ((this.flags & 4) != 0 && (this.flags & 32) == 0) {
			changeState(32, 0);
			this.spawnCountdown = 3000;
		}
		if ((this.flags & 1) != 0 && (this.flags & 32) != 0) {
			changeState(4, 33);
			this.spawnCountdown = random.nextInt(2000) + 25000;
		}
		if ((this.flags & 1) != 0 && (this.flags & 32) == 0) {
			changeState(32, 0);
			this.spawnCountdown = 3000;
		}
	}

	/**
	 * With cw false, the timer advances by step until it equals its limit, and only then is the
	 * segment marked active. With cw true, the timer is reset with step unless it already sits at
	 * its limit, and the segment ends inactive.
	 */
	private void updateSegment(byte col, boolean cw, int step) {
		if (!cw) {
			if (this.timers[col].elapsed == this.timers[col].getLimit()) {
				((Segment) this.segments[col]).active = true;
				return;
			}
			this.timers[col].advance(step);
			((Segment) this.segments[col]).active = false;
			return;
		}
		if (this.timers[col].elapsed != this.timers[col].limit) {
			this.timers[col].reset(step);
		}
		((Segment) this.segments[col]).active = false;
	}

	public final void release() {
		super.release();
		if (this.timers != null) {
			for (int i = 0; i < this.timers.length; i++) {
				this.timers[i] = null;
			}
		}
		this.timers = null;
	}

	/**
	 * Unlike the constructor, this places origin one camera.size behind position rather than two.
	 * The camera scroll gets half the distance, and the shift rounds toward negative infinity, so
	 * 7 gives 3 and -7 gives -4.
	 */
	public final void scrollBy(int dist) {
		this.origin.moveTo(this.position.x, this.position.y, this.position.z - this.camera.size);
		this.camera.setScroll(dist >> 1);
	}

	public final int getX() {
		return this.position.x;
	}

	public final int getY() {
		return this.position.y;
	}

	public final int getZ() {
		return this.position.z;
	}
}
