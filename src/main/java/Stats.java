/**
 * A turret: its model, the view it is drawn in and the flash its shots show. After a shot it
 * waits reload ms; given a target it fires at it once the wait is over.
 */
public class Stats {
	public Sprite model;
	public ViewPort view;
	public Effect flash;
	public final int damage, range, spread, reload;
	protected int wait;
	private Transform target;

	public Stats(int damage, int range, int speed, int spread, int reload, Sprite model, ViewPort view, Effect flash) {
		this.damage = damage;
		this.range = range;
		this.spread = spread;
		this.reload = reload;
		this.model = model;
		this.view = view;
		this.flash = flash;
	}

	public final void setTarget(Transform target) {
		this.target = target;
	}

	public final void tick(int delta) {
		wait -= delta;
		if (target != null && wait <= 0) {
			flash.show(target.getX(), target.getY(), target.getZ());
			wait = reload;
			target = null;
		}
	}

	public void render() {
		view.add(model);
		if (flash.sprite.isRunning()) {
			view.add(flash.sprite);
		}
	}

	public final void release() {
		model = null;
		view = null;
		flash = null;
		target = null;
	}
}
