import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game's 3D renderer (not the real engine). It draws every visible node as a
 * small filled box at its projected place, seen from the camera (a Transform: its place, its turn
 * about y and its scroll). Nodes handed to add are drawn by the next draw(Graphics) or
 * drawOverlay, then dropped.
 */
public final class ViewPort {
	private static final int FOCAL = 160;

	private final Game game;
	private Transform camera;
	private final Transform eye = new Transform();
	private boolean visible = true;
	private final Vector queue = new Vector();
	private final Point work = new Point();
	private long clock;

	public ViewPort(Game game) {
		this.game = game;
		eye.moveTo(0, -300, -800);
	}

	/** A visible view port clears its area before it draws; an invisible one draws over it. */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setCamera(Transform camera) {
		this.camera = camera;
	}

	public void add(Transform node) {
		queue.addElement(node);
	}

	public void draw(Graphics g) {
		if (visible) {
			g.setColor(0);
			g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
		}
		for (int i = 0; i < queue.size(); i++) {
			drawNode(g, (Transform) queue.elementAt(i), 0, 0, 0, 0);
		}
		queue.removeAllElements();
	}

	public void draw(Transform node) {
		if (game.target != null) {
			drawNode(game.target, node, 0, 0, 0, 0);
		}
	}

	public void drawOverlay(long time) {
		clock = time;
		if (game.target != null) {
			draw(game.target);
		}
	}

	/** Turns p into screen coordinates (z keeps the depth); true when it lies ahead and on screen. */
	public boolean project(Point p) {
		Transform c = camera != null ? camera : eye;
		int dx = p.x - c.x, dy = p.y - c.y, dz = p.z - c.z;
		int s = SineTable.sin(c.turnY), k = SineTable.cos(c.turnY);
		int side = (dx * k - dz * s) >> 12;
		int depth = ((dx * s + dz * k) >> 12) + c.scroll;
		if (depth < 10) {
			return false;
		}
		p.set((GameContext.screenWidth >> 1) + side * FOCAL / depth,
				(GameContext.screenHeight >> 1) - dy * FOCAL / depth, depth);
		return p.x >= 0 && p.x < GameContext.screenWidth && p.y >= 0 && p.y < GameContext.screenHeight;
	}

	private void drawNode(Graphics g, Transform node, int px, int py, int pz, int turn) {
		int s = SineTable.sin(turn), k = SineTable.cos(turn);
		int x = px + ((node.x * k + node.z * s) >> 12);
		int y = py + node.y;
		int z = pz + ((node.z * k - node.x * s) >> 12);
		if (node instanceof SceneNode) {
			Vector children = ((SceneNode) node).children;
			for (int i = 0; i < children.size(); i++) {
				drawNode(g, (Transform) children.elementAt(i), x, y, z, turn + node.turnY);
			}
		} else if (node instanceof ParticleSystem) {
			ParticleSystem system = (ParticleSystem) node;
			for (int i = 0; i < system.count; i++) {
				system.particle(i, clock, work);
				drawBox(g, x + work.x, y + work.y, z + work.z, system.size, 0xE0E0E0);
			}
		} else if (node instanceof Sprite) {
			Sprite sprite = (Sprite) node;
			sprite.remaining -= Timing.frameTime;
			if (!sprite.visible) {
				return;
			}
			int colour = 0x404040 | ((sprite.id * 0x9E3779B1) & 0xBFBFBF);
			if (sprite.frame != 0) {
				colour ^= 0x202020;
			}
			if (sprite.offset > 0) {
				g.setColor(colour);
				g.fillRect((GameContext.screenWidth >> 1) - 8, GameContext.screenHeight * sprite.offset / 100, 16, 8);
			} else {
				drawBox(g, x, y, z, node.size, colour);
			}
		}
	}

	private void drawBox(Graphics g, int x, int y, int z, int size, int colour) {
		work.set(x, y, z);
		if (project(work)) {
			int side = Math.max(1, size * FOCAL / work.z);
			g.setColor(colour);
			g.fillRect(work.x - (side >> 1), work.y - (side >> 1), side, side);
		}
	}
}
