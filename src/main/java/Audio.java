import java.util.Random;
import java.util.Vector;

/**
 * The world of a wave: the player, the enemies, the weapons, and the stage whose layers bring the
 * enemy groups one at a time. Progress rises by one as each layer spawns its last enemy; the next
 * layer starts once none of the previous one is left.
 */
public final class Audio {
	public static Random random = new Random();
	public static Player player;
	/** World time of the wave in milliseconds; it stands still while the wave is frozen. */
	public static long clock;

	private static final Health health = new Health();
	private static final EnemyList enemies = new EnemyList();
	private static final Vector field = new Vector();
	private static final Point aim = new Point();
	private static Stats[] weapons = new Stats[3];
	private static SoundParams[] layers;
	private static int wave, layer, spawned, spawnTimer, progress, loaded;
	private static boolean finalStage;
	private static Sprite background;
	private static int horizon;

	private Audio() {
	}

	/** Sets the points of each enemy type and the kill quota of each wave. */
	public static void init() {
		for (int type = 2; type < 20; type++) {
			GameContext.killPoints[type] = 10 + 5 * type;
		}
		GameContext.killPoints[20] = GameContext.killPoints[22] = GameContext.killPoints[24] = 1000;
		int[] quota = { 24, 27, 29, 30, 33, 32, 33, 36, 38 };
		System.arraycopy(quota, 0, GameContext.requiredKills, 0, quota.length);
	}

	public static void loadStage(int waveIndex, ParamSource stage) {
		wave = waveIndex;
		progress = 0;
		loaded = 0;
		clock = 0;
		finalStage = false;
		startLayers(stage);
	}

	/** Loads the models of one more stage; returns how many stages are still to load. */
	public static int loadNext(ParamSource[] stages) {
		if (loaded < stages.length) {
			SoundParams[] stageLayers = stages[loaded].getLayers();
			for (int i = 0; i < stageLayers.length; i++) {
				Resources.get(6000 + typeOf(stageLayers[i]));
			}
			loaded++;
		}
		return stages.length - loaded;
	}

	public static void startStage(ParamSource stage) {
		finalStage = true;
		startLayers(stage);
	}

	private static void startLayers(ParamSource stage) {
		layers = stage.getLayers();
		layer = 0;
		spawned = 0;
		spawnTimer = 0;
	}

	public static void setBackground(Sprite sprite) {
		background = sprite;
	}

	public static void setHorizon(int y) {
		horizon = y;
	}

	public static void setPrimary(Stats weapon) {
		weapons[0] = weapon;
	}

	public static void setSecondary(Stats weapon) {
		weapons[1] = weapon;
	}

	public static void setSpecial(Stats weapon) {
		weapons[2] = weapon;
	}

	public static void firePrimary() {
		fire(0);
	}

	public static void fireSecondary() {
		fire(1);
	}

	public static void fireSpecial() {
		fire(2);
	}

	/**
	 * Fires weapon i when it is ready: the shot hits the nearest live enemy within range whose
	 * place lies near the aim line, unless it misses by the weapon's accuracy. An area weapon also
	 * hits every enemy near that one.
	 */
	public static void fire(int i) {
		Weapon weapon = (Weapon) weapons[i];
		if (!weapon.isReady()) {
			return;
		}
		weapon.fire();
		Enemy target = null;
		int nearest = weapon.range;
		int s = SineTable.sin(player.heading), c = SineTable.cos(player.heading);
		for (int n = 0; n < enemies.list.length; n++) {
			Enemy e = enemies.list[n];
			int side = (e.getX() * c - e.getZ() * s) >> 12;
			int depth = (e.getX() * s + e.getZ() * c) >> 12;
			if (e.health > 0 && depth > 0 && depth <= nearest && Math.abs(side) <= weapon.spread + (e.sprite.size << 2)) {
				target = e;
				nearest = depth;
			}
		}
		if (target == null || random.nextInt(100) >= weapon.accuracy) {
			return;
		}
		weapon.flash.show(target.getX(), target.getY(), target.getZ());
		for (int n = 0; n < enemies.list.length; n++) {
			Enemy e = enemies.list[n];
			if (e == target || weapon instanceof Launcher && ((Launcher) weapon).area && e.health > 0
					&& Math.abs(e.getX() - target.getX()) + Math.abs(e.getZ() - target.getZ()) <= weapon.spread << 2) {
				e.hit(weapon.damage);
			}
		}
	}

	/** A hit on the player; a heavy one (4096) also costs the launcher a round. */
	public static void hitPlayer(int hitType, int damage) {
		health.hitType = hitType;
		health.change(-damage);
		if (hitType == Enemy.HEAVY_HIT) {
			GameScene.applyDamage((short) 2, 1);
		}
	}

	public static void add(Enemy enemy) {
		field.addElement(enemy);
		enemies.list = new Enemy[field.size()];
		field.copyInto(enemies.list);
	}

	private static void remove(Enemy enemy) {
		field.removeElement(enemy);
		enemy.release();
		enemies.list = new Enemy[field.size()];
		field.copyInto(enemies.list);
	}

	/** The type a layer brings: two per wave, 2 to 19 over the nine waves, the single ones odd. */
	private static int typeOf(SoundParams params) {
		return 2 + 6 * (wave / 3) + 2 * (wave % 3) + (params.getDensity() == 1 ? 1 : 0);
	}

	public static void tick(int delta) {
		clock += delta;
		Timing.frameTime = delta;
		if (player.introState == 0) {
			player.tickIntro(delta);
		}
		for (int i = 0; i < weapons.length; i++) {
			weapons[i].tick(delta);
		}
		if (player.introState == 2 && !player.stopped) {
			spawn(delta);
		}
		Enemy[] list = enemies.list;
		for (int i = 0; i < list.length; i++) {
			Enemy e = list[i];
			if (e.health > 0) {
				e.update(delta);
				if (e.isGone()) {
					remove(e);
				}
			} else {
				if (e.deadTime == 0 && e.type < Enemy.MISSILE) {
					GameContext.kills[e.type]++;
				}
				e.deadTime += delta;
				if (e.deadTime > 600) {
					remove(e);
				}
			}
		}
	}

	private static void spawn(int delta) {
		if (layers == null || layer >= layers.length) {
			return;
		}
		if (spawned == 0) {
			for (int i = 0; i < enemies.list.length; i++) {
				if (enemies.list[i].group == progress - 1) {
					return;
				}
			}
		}
		if ((spawnTimer -= delta) > 0) {
			return;
		}
		SoundParams params = layers[layer];
		spawnTimer = params.getRate() * 10;
		int angle = player.heading + (params.getPhase() - 1) * 256 + (spawned - (params.getDensity() >> 1)) * 128;
		int distance = 5000 + params.getDepth() * 600;
		Enemy enemy;
		boolean boss = finalStage && layer == layers.length - 1 && (wave + 1) % 3 == 0;
		if (boss && wave == 2) {
			enemy = newScrollController(angle, distance);
		} else if (boss && wave == 5) {
			enemy = new AirBoss(angle, distance);
		} else if (boss) {
			enemy = new MissileBoss(angle, distance);
		} else {
			int type = typeOf(params);
			enemy = new Enemy(type, (type & 1) == 1 ? 60 + 2 * type : 20 + 2 * type, Resources.get(6000 + type), angle,
					distance);
		}
		enemy.group = progress;
		add(enemy);
		if (++spawned == params.getDensity()) {
			progress++;
			layer++;
			spawned = 0;
		}
	}

	private static Enemy newScrollController(int angle, int distance) {
		Sprite[] towers = new Sprite[4];
		for (int i = 0; i < towers.length; i++) {
			towers[i] = new Segment(Resources.get(6502), 30);
		}
		return new ScrollController(new Transform(), Resources.get(6501), player.camera, towers, layers[layer], -300,
				150, 200, 200, 30, angle, 0, 0, 0, distance, new Effect(Resources.get(6503)), null,
				new int[] { 6501, 6502, 6503 }, 0, 0);
	}

	public static void draw() {
		ViewPort view = GameContext.viewPort;
		if (background != null) {
			Player.aim(20000, aim);
			background.moveTo(aim.x, horizon, aim.z);
			background.size = 1500;
			view.add(background);
		}
		if (Scenery.props != null) {
			view.add(Scenery.props);
		}
		for (int i = 0; i < enemies.list.length; i++) {
			enemies.list[i].draw(view);
		}
		weapons[GameScene.activeIndex].render();
		player.draw(view);
	}

	public static EnemyList getEnemies() {
		return enemies;
	}

	public static Health getHealth() {
		return health;
	}

	public static boolean isLost() {
		return health.getValue() <= 0;
	}

	public static int getProgress() {
		return progress;
	}

	public static void clear() {
		for (int i = enemies.list.length - 1; i >= 0; i--) {
			remove(enemies.list[i]);
		}
		weapons = new Stats[3];
		layers = null;
		background = null;
		player = null;
	}
}
