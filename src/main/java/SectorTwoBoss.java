/**
 * The closing stage of wave 5: its last layer brings the sector's boss.
 */
public final class SectorTwoBoss extends Stage {
	public SectorTwoBoss() {
		super("WFWF");
	}
}
