/**
 * A menu entry with two labels that swap each time it is chosen.
 */
public final class ToggleItem extends MenuItem {
	private String other;

	public ToggleItem(Action action, String label, String other) {
		super(action, label);
		this.other = other;
	}

	public final void select() {
		super.select();
		String shown = label;
		label = other;
		other = shown;
	}
}
