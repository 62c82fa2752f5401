/**
 * The first stage of wave 2 (sector 1): sixteen layers, six of them WaveParams groups.
 */
public final class Stage3 extends Stage {
	public Stage3() {
		super("FWFWFFWFWFFWFWFF");
	}
}
