/**
 * The closing stage of the normal waves of sector 2.
 */
public final class SectorTwoFinale extends Stage {
	public SectorTwoFinale() {
		super("WFWF");
	}
}
