/**
 * One part of a boss: x, y and z are its base place, transform is the model drawn there, and
 * active marks it as raised, so it can fire and be hit.
 */
public final class Segment extends Sprite {
	public Transform transform;
	public boolean active;
	public int health;

	public Segment(Sprite transform, int health) {
		super(transform.id);
		this.transform = transform;
		this.health = health;
	}

	/** Keeps the model shown while the segment stands and turns it while it is raised. */
	public final void advance() {
		((Sprite) transform).visible = health > 0;
		transform.rotate(0, active ? transform.turnY + 64 : 0, 0);
	}
}
