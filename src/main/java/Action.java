/**
 * What a menu item or soft key does when chosen.
 */
public interface Action {
	void run();

	boolean isEnabled();
}
