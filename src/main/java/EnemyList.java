/**
 * The enemies on the field: list holds exactly the ones present.
 */
public final class EnemyList {
	public Enemy[] list = new Enemy[0];

	public final boolean isEmpty() {
		return list.length == 0;
	}
}
