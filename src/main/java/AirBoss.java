/**
 * The boss of sector 2: a flyer that sweeps across its lane and fires bursts of three shots.
 */
public final class AirBoss extends Boss {
	private final Sprite rotor, pod;
	private final int lane;

	public AirBoss(int angle, int distance) {
		super(22, 120, Resources.get(6601), angle, distance, 1800);
		rotor = Resources.get(6602);
		pod = Resources.get(6604);
		lane = angle;
	}

	public final void update(int delta) {
		angle = lane + (SineTable.sin((int) (Audio.clock >> 2)) * 300 >> 12);
		super.update(delta);
		rotor.moveTo(position.x, 120, position.z);
		pod.moveTo(position.x, -60, position.z);
	}

	protected final void attack() {
		for (int i = 0; i < 3; i++) {
			fire();
		}
	}

	public final void draw(ViewPort view) {
		super.draw(view);
		view.add(rotor);
		view.add(pod);
	}
}
