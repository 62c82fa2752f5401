/**
 * The first stage of wave 5 (sector 2): sixteen layers, seven of them WaveParams groups.
 */
public final class Stage6 extends Stage {
	public Stage6() {
		super("FWFWFWFFWFWFFWFW");
	}
}
