/**
 * Stand-in for the game's 3D renderer (not the real engine): a node's place, turn, pivot, size
 * and scroll, as the game code sets them. ViewPort reads them to draw the node as a box.
 */
public class Transform {
	public int x, y, z;
	public int size = 60;
	public int turnX, turnY, turnZ;
	public int scroll;
	public Point pivot;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public void moveTo(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Sets the turn about each axis, 4096 to a full turn. */
	public void rotate(int ax, int ay, int az) {
		turnX = ax;
		turnY = ay;
		turnZ = az;
	}

	public void setPivot(Point pivot) {
		this.pivot = pivot;
	}

	/** Pulls the node back along its view by the given distance. */
	public void setScroll(int scroll) {
		this.scroll = scroll;
	}
}
