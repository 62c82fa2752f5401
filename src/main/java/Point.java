/**
 * A point in the world, or on the screen once a ViewPort has projected it.
 */
public final class Point {
	public int x, y, z;

	public Point() {
	}

	public Point(int x, int y, int z) {
		set(x, y, z);
	}

	public final void set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
