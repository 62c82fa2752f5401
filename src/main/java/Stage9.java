/**
 * The first stage of wave 8 (sector 3): sixteen layers, eight of them WaveParams groups.
 */
public final class Stage9 extends Stage {
	public Stage9() {
		super("FWFWFWFWFWFWFWFW");
	}
}
