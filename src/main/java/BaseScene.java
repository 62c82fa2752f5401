import java.util.Random;

/**
 * A boss made of a body (origin) and segments, its gun towers, run through phase flags. Only an
 * active (raised) tower that still stands can be hit or fire; when every tower is gone the
 * segments are released, and setting flag 16 destroys the boss. It stands at angle and
 * distance, radius wide; each tower withstands towerHealth damage.
 */
public abstract class BaseScene extends Boss {
	protected static Random random = new Random();

	protected Transform position;
	protected Transform origin;
	protected Transform camera;
	protected Sprite[] segments;
	protected int segmentCount;
	protected Sprite overlay;
	protected int overlayId;
	protected long flags;
	protected short scrollSpeed;
	private Effect effect;

	public BaseScene(Transform position, Transform origin, Transform camera, Sprite[] segments, int offsetX,
			int offsetY, int radius, int spacing, int towerHealth, int angle, int drop, int chase, int lunge,
			int distance, Effect effect, Stats progress, int[] model, int wallLeft, long flags) {
		super(20, segments.length * towerHealth, (Sprite) origin, angle, distance, 900);
		this.position = position;
		this.origin = origin;
		origin.size = radius;
		this.camera = camera;
		this.segments = segments;
		this.segmentCount = segments.length;
		this.effect = effect;
		this.flags = flags;
		overlay = Resources.get(model[2]);
		// Animation 2 of the overlay is the boss's warning.
		overlayId = 2;
		for (int i = 0; i < segments.length; i++) {
			segments[i].moveTo(origin.getX() + offsetX + i * spacing, origin.getY() + offsetY, origin.getZ());
		}
	}

	/** Sets and clears flags, then hands both to applyFlags. Flag 16 destroys the boss. */
	public final void changeState(long set, long clear) {
		flags = (flags | set) & ~clear;
		if ((set & 16) != 0) {
			health = 0;
		}
		applyFlags(set, clear);
	}

	public abstract void applyFlags(long set, long clear);

	/** The first raised tower that still stands, or null. */
	private Segment standingTower() {
		for (int i = 0; segments != null && i < segments.length; i++) {
			Segment segment = (Segment) segments[i];
			if (segment.active && segment.health > 0) {
				return segment;
			}
		}
		return null;
	}

	public final void hit(int damage) {
		Segment tower = standingTower();
		if (tower == null) {
			return;
		}
		tower.health -= damage;
		if (tower.health <= 0 && --segmentCount == 0) {
			segments = null;
		}
	}

	protected final void attack() {
		Segment tower = standingTower();
		if (tower != null) {
			effect.show(tower.transform.x, tower.transform.y, tower.transform.z);
			fire();
		}
	}

	public final void draw(ViewPort view) {
		view.add(origin);
		for (int i = 0; segments != null && i < segments.length; i++) {
			view.add(((Segment) segments[i]).transform);
		}
		if (effect.sprite.isRunning()) {
			view.add(effect.sprite);
		}
		if (overlay.isRunning()) {
			view.add(overlay);
		}
	}

	public void release() {
		super.release();
		segments = null;
		overlay = null;
		effect = null;
		position = origin = camera = null;
	}
}
