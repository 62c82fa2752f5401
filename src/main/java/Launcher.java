/**
 * The launcher: a salvo of rounds per shot, each doing damage; an area launcher also hits
 * every enemy near its target.
 */
public final class Launcher extends Weapon {
	public final boolean area;

	public Launcher(int ammo, int damage, int salvo, int range, int speed, int spread, int reload, boolean area,
			boolean guided, Sprite model, ViewPort view, Effect flash) {
		super(100, ammo, damage * salvo, range, speed, spread, reload, model, view, flash);
		this.area = area;
	}
}
