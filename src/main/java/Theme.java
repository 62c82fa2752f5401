/**
 * The colours a ListPage draws with.
 */
public final class Theme {
	public static final Theme DEFAULT = new Theme();

	public int panel = 0x202830;
	public int highlight = 0x4060A0;
	public int disabled = 0x505050;
}
