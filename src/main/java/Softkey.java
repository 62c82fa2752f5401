/**
 * A soft key command of a page: its action, whether its plate shows, and an optional label.
 */
public final class Softkey {
	public final Action action;
	public final boolean visible;
	public String label;

	public Softkey(Action action, boolean visible) {
		this.action = action;
		this.visible = visible;
	}
}
