/**
 * The first stage of wave 3 (sector 2): sixteen layers, five of them WaveParams groups.
 */
public final class Stage4 extends Stage {
	public Stage4() {
		super("FWFFWFFWFFWFFWFF");
	}
}
