import java.util.Vector;

/**
 * Pages in the order they are added; the first added is open at the start. select runs the chosen
 * item; on a page without items it pages the text on, then runs the left command, or goes back
 * when there is none. goBack runs the right command.
 */
public final class Menu {
	public final Vector pages = new Vector();
	private int current;

	public void setPage(Page page) {
		pages.addElement(page);
	}

	private Page page() {
		return (Page) pages.elementAt(current);
	}

	public void openPage(int index) {
		current = index;
		if (page().content.textBlock != null) {
			page().content.textBlock.first = 0;
		}
	}

	/** The open page's index. */
	public int getState() {
		return current;
	}

	public void moveUp() {
		page().content.move(-1);
	}

	public void moveDown() {
		page().content.move(1);
	}

	public void setSelection(int index) {
		page().content.selection = index;
	}

	public void select() {
		Page page = page();
		MenuList list = page.content;
		if (!list.items.isEmpty()) {
			((MenuItem) list.items.elementAt(list.selection)).select();
		} else if (list.textBlock != null && list.textBlock.hasMore()) {
			list.textBlock.nextPage();
		} else if (page.leftCommand != null && page.leftCommand.action != null) {
			page.leftCommand.action.run();
		} else {
			goBack();
		}
	}

	public void goBack() {
		Page page = page();
		if (page.rightCommand != null && page.rightCommand.action != null) {
			page.rightCommand.action.run();
		}
	}

	public void draw() {
		page().draw();
	}
}
