/**
 * A menu page: its content, its soft key commands and the theme it is drawn with (null for the
 * default).
 */
public abstract class Page {
	public Theme style;
	public MenuList content;
	public Softkey leftCommand;
	public Softkey rightCommand;

	public abstract void draw();
}
