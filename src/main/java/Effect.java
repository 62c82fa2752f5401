/**
 * A short visual effect, such as a muzzle flash, played by its sprite where it is shown.
 */
public final class Effect {
	public Sprite sprite;

	public Effect(Sprite sprite) {
		this.sprite = sprite;
	}

	public final void show(int x, int y, int z) {
		sprite.moveTo(x, y, z);
		sprite.start((byte) 1);
	}
}
