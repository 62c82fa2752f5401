/**
 * The first stage of wave 4 (sector 2): sixteen layers, six of them WaveParams groups.
 */
public final class Stage5 extends Stage {
	public Stage5() {
		super("FWFWFFWFWFFWFWFF");
	}
}
