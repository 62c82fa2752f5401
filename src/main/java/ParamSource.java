/**
 * Supplies an array of sound parameter layers and a way to release them.
 */
public interface ParamSource {
	SoundParams[] getLayers();

	void clear();
}
