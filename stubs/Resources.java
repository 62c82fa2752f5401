import java.util.Hashtable;

/**
 * Stand-in for the game's model loader (not the real engine). A model is loaded once, on its
 * first use, and each get hands out a new Sprite of it, placed at the origin.
 */
public final class Resources {
	private static Hashtable models = new Hashtable();

	private Resources() {
	}

	public static void init() {
		models = new Hashtable();
	}

	public static Sprite get(int id) {
		if (!models.containsKey(new Integer(id))) {
			models.put(new Integer(id), new Sprite(id));
		}
		return new Sprite(id);
	}

	public static boolean isLoaded(int id) {
		return models.containsKey(new Integer(id));
	}

	public static void unload(int id) {
		models.remove(new Integer(id));
	}
}
