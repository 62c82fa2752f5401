/**
 * A gun: its model follows the point it aims at.
 */
public final class Gun extends Weapon {
	/**
	 * Shared by every Gun: aimAt sets it, and render uses it as the model's x.
	 */
	private static int aimX;
	private static final Point aim = new Point();

	public Gun(int accuracy, int ammo, int damage, int range, int speed, int spread, int reload, Sprite model,
			ViewPort view, Effect flash) {
		super(accuracy, ammo, damage, range, speed, spread, reload, model, view, flash);
	}

	public static void aimAt(int x) {
		aimX = x;
	}

	public final void render() {
		// Only the z of the point Player.aim writes into aim is used here; x comes from aimAt and
		// the height stays 0.
		Player.aim(3000, aim);
		model.moveTo(aimX, 0, aim.z);
		super.render();
	}
}
