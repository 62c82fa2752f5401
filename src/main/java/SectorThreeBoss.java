/**
 * The closing stage of wave 8: its last layer brings the sector's boss.
 */
public final class SectorThreeBoss extends Stage {
	public SectorThreeBoss() {
		super("WWFF");
	}
}
