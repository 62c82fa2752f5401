/**
 * The first stage of wave 1 (sector 1): sixteen layers, five of them WaveParams groups.
 */
public final class Stage2 extends Stage {
	public Stage2() {
		super("FWFFWFFWFFWFFWFF");
	}
}
