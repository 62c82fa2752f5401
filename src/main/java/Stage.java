/**
 * A stage built from a table of layers: each W is a WaveParams group and each F an FxParams one.
 */
public abstract class Stage implements ParamSource {
	private SoundParams[] layers;

	protected Stage(String table) {
		layers = new SoundParams[table.length()];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = table.charAt(i) == 'W' ? new WaveParams() : new FxParams();
		}
	}

	public final SoundParams[] getLayers() {
		return layers;
	}

	public final void clear() {
		for (int i = 0; i < layers.length; i++) {
			layers[i].clear();
		}
		layers = null;
	}
}
