/**
 * The first stage of wave 6 (sector 3): sixteen layers, six of them WaveParams groups.
 */
public final class Stage7 extends Stage {
	public Stage7() {
		super("FWFWFFWFWFFWFWFF");
	}
}
