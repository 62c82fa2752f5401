/**
 * Opens a page of a menu.
 */
public final class MenuAction implements Action {
	private final Menu menu;
	private final int page;

	public MenuAction(Menu menu, int page) {
		this.menu = menu;
		this.page = page;
	}

	public final void run() {
		menu.openPage(page);
	}

	public final boolean isEnabled() {
		return true;
	}
}
