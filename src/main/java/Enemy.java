/**
 * An enemy on the field, at an angle and a distance from the player, who sits at the origin. It
 * closes in to its firing range and fires now and then; after PATIENCE shots, or once the player
 * stops, it withdraws and leaves the field. A missile (type 27) flies straight at the player.
 */
public class Enemy {
	public static final int MISSILE = 27;
	/** The hit type and damage of a missile that reaches the player. */
	public static final int HEAVY_HIT = 4096, MISSILE_DAMAGE = 60;
	public static final int PATIENCE = 8;
	/** A withdrawing enemy leaves the field past this distance. */
	public static final int FIELD = 10000;

	public int type, health;
	public Point position = new Point();
	public Sprite sprite;
	public int angle, distance, range;
	/** The layer that brought the enemy, counted over the wave; -1 for missiles. */
	public int group = -1;
	/** How long the enemy has been destroyed, in milliseconds. */
	public int deadTime;
	private int fireTimer, shots;

	public Enemy(int type, int health, Sprite sprite, int angle, int distance) {
		this.type = type;
		this.health = health;
		this.sprite = sprite;
		this.angle = angle;
		this.distance = distance;
		range = 2500 + Audio.random.nextInt(1000);
		fireTimer = 1000 + Audio.random.nextInt(2000);
		place();
	}

	public final int getType() {
		return type;
	}

	public final int getHealth() {
		return health;
	}

	public int getX() {
		return position.x;
	}

	public int getY() {
		return position.y;
	}

	public int getZ() {
		return position.z;
	}

	public void update(int delta) {
		if (type == MISSILE) {
			distance -= delta * 3;
			if (distance < 300) {
				Audio.hitPlayer(HEAVY_HIT, MISSILE_DAMAGE);
				health = 0;
			}
		} else if (Audio.player.stopped || shots >= PATIENCE) {
			distance += delta * 2;
		} else if (distance > range) {
			distance -= delta;
		} else if ((fireTimer -= delta) < 0) {
			fireTimer = 1500 + Audio.random.nextInt(1500);
			shots++;
			fire();
		}
		place();
	}

	/** A shot at the player: three in four hit, for 6 plus a quarter of the type (less 20 for a boss) in damage. */
	protected final void fire() {
		if (Audio.random.nextInt(4) < 3) {
			Audio.hitPlayer(type, 6 + type % 20 / 4);
		}
	}

	public final boolean isGone() {
		return distance > FIELD;
	}

	public void hit(int damage) {
		health -= damage;
	}

	public void draw(ViewPort view) {
		view.add(sprite);
	}

	public void release() {
		sprite = null;
	}

	protected final void place() {
		position.set(SineTable.sin(angle) * distance >> 12, 0, SineTable.cos(angle) * distance >> 12);
		sprite.moveTo(position.x, position.y, position.z);
	}
}
