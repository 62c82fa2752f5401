/**
 * Holds one fixed set of sound parameters behind the SoundParams getters: five scalar values and
 * eight integer arrays, all filled with constants by the constructor. Within this class, only
 * clear() changes a field after construction, so until it is called the getters report the
 * constructor's values.
 */
public final class FxParams implements SoundParams {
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
	 * Every array is a new literal per instance, so two FxParams objects never share an array.
	 * Volumes start at 4096 in all six slots, and velocities, offsets and gains start at zero.
	 */
	public FxParams() {
		this.rate = 65;
		this.phase = 2;
		this.depth = 0;
		this.density = 1;
		this.level = 0;
		this.steps = new int[]{0, -2048, 0, 0, 0, 0, -4096, 100, -100, 4096, 2048, 0, 0, 0, 0, -4096, 100, -100};
		this.pitches = new int[]{9906, 1901};
		this.velocities = new int[]{0, 0, 0, 0, 0, 0};
		this.offsets = new int[]{0, 0, 0, 0, 0, 0};
		this.volumes = new int[]{4096, 4096, 4096, 4096, 4096, 4096};
		this.durations = new int[]{9000, 9000, 9000, 9000};
		this.coefficients = new int[]{-1620, 0, -427, -1265, 0, 497, 1250, 0, 421, 1250, 0, -447};
		this.gains = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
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
	 * Returns the field itself, not a copy, so a caller writing into it changes what later calls
	 * see. The same holds for every array getter below.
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
	 * Drops only the eight arrays, so afterwards each array getter returns null while the five
	 * scalar getters keep their values.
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
