/**
 * The first stage of wave 0 (sector 1): sixteen layers, four of them WaveParams groups.
 */
public final class Stage1 extends Stage {
	public Stage1() {
		super("FFWFFFWFFFWFFFWF");
	}
}
