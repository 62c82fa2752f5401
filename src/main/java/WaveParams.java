/**
 * Holds a second fixed SoundParams set, built and read the same way as FxParams but with different
 * constants. It has rate 33, depth 5 and density 4, a 90-entry steps array, and one pitch.
 * Velocities, offsets, volumes and durations hold three entries each, and coefficients and gains
 * nine each.
 */
public final class WaveParams implements SoundParams {
	private int rate;
	private int phase;
	private int depth;
	private int density;
	private int level;
	private int[] steps;
	private int[] pitches;
	private int[] velocities;
	private int[] offsets;
	private int[] volumes;
	private int[] durations;
	private int[] coefficients;
	private int[] gains;

	/**
	 * Each array is a new literal per instance, and clear() is the only method here that replaces
	 * them.
	 */
	public WaveParams() {
		this.rate = 33;
		this.phase = 0;
		this.depth = 5;
		this.density = 4;
		this.level = 0;
		this.steps = new int[]{0, -2047, 0, 0, 0, 0, -4096, 99, -100, 339, -1713, 0, -58, -711, 0, -4033, 99, -99, 763, -1307, 0, -180, -1400, 0, -3848, 98, -98, 1105, -1002, 0, -334, -2048, 0, -3547, 96, -96, 1445, -713, 0, -514, -2632, 0, -3137, 98, -98, 1775, -464, 0, -731, -2896, 0, -2896, 99, -99, 2158, -201, 0, -1010, -3355, 0, -2349, 96, -96, 2496, 0, 0, -1281, -3712, 0, -1731, 96, -96, 2900, 162, 0, -1650, -4033, 0, -711, 99, -99, 3299, 199, 0, -2048, -4096, 0, 0, 100, -100};
		this.pitches = new int[]{2101};
		this.velocities = new int[]{0, 0, 0};
		this.offsets = new int[]{0, 0, 0};
		this.volumes = new int[]{4096, 4096, 4096};
		this.durations = new int[]{4011, 4001, 4001};
		this.coefficients = new int[]{158, 0, -136, 444, 0, -1138, -125, 0, 224};
		this.gains = new int[]{0, 0, 0, 0, -1365, 0, 0, -1365, 0};
	}

	public final int getLevel() {
		return this.level;
	}

	public final int getDensity() {
		return this.density;
	}

	public final int getPhase() {
		return this.phase;
	}

	public final int getDepth() {
		return this.depth;
	}

	public final int getRate() {
		return this.rate;
	}

	/**
	 * Array getters hand out the field itself, so a caller's writes change what every later call
	 * on this object sees.
	 */
	public final int[] getSteps() {
		return this.steps;
	}

	public final int[] getPitches() {
		return this.pitches;
	}

	public final int[] getDurations() {
		return this.durations;
	}

	public final int[] getGains() {
		return this.gains;
	}

	public final int[] getCoefficients() {
		return this.coefficients;
	}

	public final int[] getOffsets() {
		return this.offsets;
	}

	public final int[] getVolumes() {
		return this.volumes;
	}

	public final int[] getVelocities() {
		return this.velocities;
	}

	/**
	 * Afterwards only the array getters change, and they return null. Rate, phase, depth, density
	 * and level keep their values.
	 */
	public final void clear() {
		this.steps = null;
		this.pitches = null;
		this.velocities = null;
		this.offsets = null;
		this.volumes = null;
		this.durations = null;
		this.coefficients = null;
		this.gains = null;
	}
}
