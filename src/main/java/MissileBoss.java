/**
 * The boss of sector 3: it fires at the player and, every fifth attack, launches a missile (type
 * 27), which flies at the player, hits hard and can be shot down.
 */
public final class MissileBoss extends Boss {
	private int attacks;

	public MissileBoss(int angle, int distance) {
		super(24, 120, Resources.get(6701), angle, distance, 1200);
	}

	protected final void attack() {
		if (++attacks % 5 == 0) {
			Audio.add(new Enemy(MISSILE, 20, Resources.get(6702), angle, distance));
		} else {
			fire();
		}
	}
}
