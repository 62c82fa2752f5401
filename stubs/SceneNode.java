import java.util.Vector;

/**
 * Stand-in for the game's 3D renderer (not the real engine): a group node whose children are
 * placed relative to it and turned with it.
 */
public class SceneNode extends Transform {
	public Vector children = new Vector();
	public short priority;

	public void attach(Transform child) {
		children.addElement(child);
	}

	/** Higher priorities are drawn later, over the others. */
	public void setPriority(short priority) {
		this.priority = priority;
	}
}
