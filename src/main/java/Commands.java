/**
 * Confirm pages: a question with Yes on the left soft key and No on the right.
 */
public final class Commands {
	private Commands() {
	}

	/** Adds a page that asks text textId; Yes runs action, No opens page backPage. */
	public static void bind(Action action, Menu menu, int backPage, Theme style, int textId) {
		Page page = new ListPage();
		page.style = style;
		page.content = new MenuPanel();
		page.content.textBlock = new TextBox();
		page.content.textBlock.show(ImageCache.wrap(Progress.getText(textId), TextBox.lineWidth), true);
		page.leftCommand = new Softkey(action, true);
		page.leftCommand.label = Progress.getText(38);
		page.rightCommand = new Softkey(new MenuAction(menu, backPage), true);
		page.rightCommand.label = Progress.getText(40);
		menu.setPage(page);
	}
}
