/**
 * The player's vehicle, at the origin of the field. Its heading (4096 a turn) turns at a speed
 * that a SineOscillator eases; camera is the view the ViewPort draws from. The intro brings the
 * camera up to the vehicle; introState is 0 during it, 1 when it is done, 2 once the wave runs.
 */
public final class Player {
	public static final int INTRO_TIME = 1500;
	/** The camera's height. */
	public static final int EYE = 150;

	public static boolean flashing;
	private static Point[] layout;

	public Transform camera = new Transform();
	public int introState;
	public boolean stopped;
	private final Sprite[] parts;
	private final SceneNode body = new SceneNode();
	private final Sprite hud, hint;
	private final SineOscillator turnSpeed = new SineOscillator(0, 2048, 0);
	private boolean turned;
	public int heading;
	private int introTimer;
	private Boss focus;

	public Player(Sprite hull, Sprite tracks, Sprite base, Sprite turret, Sprite cannon, Sprite ammo, Sprite claw,
			Sprite hud, Sprite hint) {
		parts = new Sprite[] { hull, tracks, base, turret, cannon, ammo, claw };
		for (int i = 0; i < parts.length; i++) {
			body.attach(parts[i]);
		}
		this.hud = hud;
		this.hint = hint;
	}

	/** Takes five part offsets as (x, depth, height) triples; depth counts toward the camera. */
	public static void setLayout(int x1, int z1, int y1, int x2, int z2, int y2, int x3, int z3, int y3, int x4,
			int z4, int y4, int x5, int z5, int y5) {
		layout = new Point[] { new Point(x1, y1, -z1), new Point(x2, y2, -z2), new Point(x3, y3, -z3),
				new Point(x4, y4, -z4), new Point(x5, y5, -z5) };
	}

	/** Puts the parts in place and starts the intro. */
	public static void prepare() {
		Player p = Audio.player;
		p.parts[2].moveTo(layout[0].x, layout[0].y, layout[0].z);
		p.parts[3].moveTo(layout[1].x, layout[1].y, layout[1].z);
		p.parts[4].moveTo(layout[2].x, layout[2].y, layout[2].z);
		p.parts[5].setPivot(layout[3]);
		p.parts[6].setPivot(layout[4]);
		p.camera.size = 1000;
		p.camera.moveTo(0, EYE, -INTRO_TIME);
		p.introTimer = INTRO_TIME;
		flashing = false;
	}

	public static void cleanup() {
		layout = null;
		flashing = false;
	}

	public static boolean isBusy() {
		return Boss.introTime > 0 || Audio.player == null || Audio.player.introState != 2;
	}

	/** Brings the camera up to the vehicle; when it arrives the intro is done. */
	public final void tickIntro(int delta) {
		introTimer = Math.max(0, introTimer - delta);
		camera.moveTo(0, EYE, -introTimer);
		if (introTimer == 0) {
			introState = 1;
		}
	}

	public final void begin() {
		introState = 2;
		stopped = false;
	}

	public final void stop() {
		stopped = true;
	}

	public final void focus(Boss boss) {
		focus = boss;
	}

	public final void turnLeft(int delta) {
		turn(-delta);
	}

	public final void turnRight(int delta) {
		turn(delta);
	}

	private void turn(int delta) {
		turnSpeed.advance(Math.abs(delta) * 6);
		heading += turnSpeed.output * delta >> 10;
		turned = true;
	}

	public final void update(int delta) {
		if (!turned) {
			turnSpeed.seek(delta * 6);
		}
		turned = false;
		Health health = Audio.getHealth();
		health.flashTime -= delta;
		flashing = health.flashTime > 0;
		camera.rotate(0, heading, 0);
	}

	/** Turns the camera toward the focused boss as the shared intro clock runs down; false when done. */
	public final boolean updateIntro(int delta) {
		Boss.introTime = Math.max(0, Boss.introTime - delta);
		if (focus != null) {
			heading += (((focus.angle - heading + 2048) & 4095) - 2048) / 4;
			focus.scrollBy(Boss.introTime);
		}
		camera.rotate(0, heading, 0);
		return Boss.introTime > 0;
	}

	public final boolean isJammed() {
		return flashing;
	}

	public static void pressFire() {
		Audio.player.parts[4].start((byte) 1);
	}

	public static void holdFire() {
		Audio.fire(GameScene.activeIndex);
	}

	public static Point aim(int dist, Point p) {
		int heading = Audio.player.heading;
		p.set(SineTable.sin(heading) * dist >> 12, 0, SineTable.cos(heading) * dist >> 12);
		return p;
	}

	public final void draw(ViewPort view) {
		if (introState == 0) {
			view.add(body);
		}
		if (hud.visible) {
			view.add(hud);
		}
		if (hint.visible) {
			view.add(hint);
		}
	}
}
