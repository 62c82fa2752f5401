/**
 * The props standing in a ring around the field, one model per sector.
 */
public final class Scenery {
	public static SceneNode props;

	private Scenery() {
	}

	public static void load(int wave) {
		props = new SceneNode();
		for (int i = 0; i < 8; i++) {
			Sprite prop = Resources.get(910 + wave / 3);
			int angle = i * 512 + 256;
			prop.moveTo(SineTable.sin(angle) * 7000 >> 12, 0, SineTable.cos(angle) * 7000 >> 12);
			props.attach(prop);
		}
	}

	public static void unload() {
		props = null;
	}
}
