import java.util.Vector;

/**
 * The content of a page: menu items with a selection, and an optional text block.
 */
public abstract class MenuList {
	public TextBox textBlock;
	public final Vector items = new Vector();
	public int selection;

	public void add(MenuItem item) {
		items.addElement(item);
	}

	/** Moves the selection by step items. */
	public abstract void move(int step);

	public abstract void draw(Theme theme);
}
