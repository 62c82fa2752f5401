/**
 * An enemy that ends a hard wave. It closes in to its range and holds there; act, called each
 * frame of the fight, attacks once every interval of world time. The boss intro shares one
 * clock, introTime, which Player.updateIntro runs down.
 */
public class Boss extends Enemy {
	public static final int INTRO_TIME = 2500;
	public static int introTime;

	private final int interval;
	private long nextAttack;

	public Boss(int type, int health, Sprite sprite, int angle, int distance, int interval) {
		super(type, health, sprite, angle, distance);
		this.interval = interval;
		range = 4000;
	}

	public static void resetIntro() {
		introTime = INTRO_TIME;
	}

	public void update(int delta) {
		if (distance > range) {
			distance = Math.max(range, distance - delta);
		}
		place();
	}

	public final void act() {
		if (health > 0 && Audio.clock >= nextAttack) {
			nextAttack = Audio.clock + interval;
			attack();
		}
	}

	protected void attack() {
		fire();
	}

	/** Places the boss dist beyond its range, so it closes in as the intro runs down. */
	public void scrollBy(int dist) {
		distance = range + dist;
		place();
	}
}
