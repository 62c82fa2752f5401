/**
 * The closing stage of wave 2: its last layer brings the sector's boss.
 */
public final class SectorOneBoss extends Stage {
	public SectorOneBoss() {
		super("FWFF");
	}
}
