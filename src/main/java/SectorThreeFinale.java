/**
 * The closing stage of the normal waves of sector 3.
 */
public final class SectorThreeFinale extends Stage {
	public SectorThreeFinale() {
		super("WWFW");
	}
}
