/**
 * A labelled menu entry that runs its action when chosen and enabled.
 */
public class MenuItem {
	public final Action action;
	public String label;

	public MenuItem(Action action, String label) {
		this.action = action;
		this.label = label;
	}

	public void select() {
		if (action.isEnabled()) {
			action.run();
		}
	}
}
