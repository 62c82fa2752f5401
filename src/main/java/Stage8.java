/**
 * The first stage of wave 7 (sector 3): sixteen layers, seven of them WaveParams groups.
 */
public final class Stage8 extends Stage {
	public Stage8() {
		super("FWFWFWFFWFWFFWFW");
	}
}
