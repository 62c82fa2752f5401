/**
 * A turret of the player's. Ammo -1 never runs out; a weapon is ready when it has a round left
 * and its reload is over. accuracy is the percentage of shots that find their target.
 */
public class Weapon extends Stats {
	public final int accuracy;
	public int ammo;

	public Weapon(int accuracy, int ammo, int damage, int range, int speed, int spread, int reload, Sprite model,
			ViewPort view, Effect flash) {
		super(damage, range, speed, spread, reload, model, view, flash);
		this.accuracy = accuracy;
		this.ammo = ammo;
	}

	public final boolean isReady() {
		return ammo != 0 && wait <= 0;
	}

	public final void fire() {
		if (ammo > 0) {
			ammo--;
		}
		wait = reload;
	}

	/** Takes amount rounds away; unlimited ammo is not touched. */
	public final void apply(int amount) {
		if (ammo > 0) {
			ammo = Math.max(0, ammo - amount);
		}
	}
}
