/**
 * The closing stage of the normal waves of sector 1.
 */
public final class SectorOneFinale extends Stage {
	public SectorOneFinale() {
		super("FWFW");
	}
}
