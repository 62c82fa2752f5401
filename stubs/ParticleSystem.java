/**
 * Stand-in for the game's 3D renderer (not the real engine): a few particles that drift from
 * their origin across the spread and start again when their life runs out.
 */
public final class ParticleSystem extends Transform {
	public int count, life, spreadX, spreadY, spreadZ;

	public static ParticleSystem create(int width, int height, int size, int count, int life) {
		ParticleSystem system = new ParticleSystem();
		system.size = size * 40 / (width + height);
		system.count = count;
		system.life = life;
		return system;
	}

	public void setSpread(int x, int y, int z) {
		spreadX = x;
		spreadY = y;
		spreadZ = z;
	}

	public void setOrigin(int x, int y, int z) {
		moveTo(x, y, z);
	}

	/** Fills p with particle i's place relative to the origin at the given time. */
	public Point particle(int i, long time, Point p) {
		int t = (int) ((time + i * life / count) % life);
		int side = (i * 37 % 21) - 10;
		p.set(spreadX * side / 10 - spreadX * t / life, spreadY * side / 10, spreadZ * t / life);
		return p;
	}
}
