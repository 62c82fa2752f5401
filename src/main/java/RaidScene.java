/*
 * Main-menu game state that builds a paged menu and draws a spinning vehicle scene with particles
 * behind it. initGame registers the pages in order (main, settings, intro, outro and two text
 * pages) and binds two confirm actions. It then assembles the scene graph, the camera timer and
 * the Stats model. Each tick, update advances the timers, turns the nodes and plays the music
 * once. render draws the background, scene and model, and drawOverlays draws the menu and version
 * text. Key input is throttled through keyDelay, and release drops every reference built by
 * initGame.
 */
import javax.microedition.lcdui.Graphics;

public final class RaidScene extends GameState {

	private Menu menu;
	private ParticleSystem particleSystem;

	private static SceneNode rootNode;
	private static SceneNode subRoot;
	private static SceneNode bodyNode;
	private static SceneNode armNode;
	private static SceneNode clawNode;
	private static SceneNode sceneNode;
	private static Point frontOffset;
	private static Point rearOffset;
	private static Point sideOffset;
	private static Point tiltOffset;
	private static Point liftOffset;
	private static SegmentTimer camera;
	private static Stats vehicleModel;
	
	private String[][] menuLabels = new String[3][];
	
	private String versionText;
	
	/**
	 * Key input is ignored while this is above zero. initGame and every accepted key set it to
	 * 100, and update lowers it by delta.
	 */
	private static int keyDelay;
	/**
	 * Lets update start the music only once after each initGame.
	 */
	private static boolean musicStarted;

	public final int initGame() {
		// Paired with Timing.end in release.
		Timing.begin();
		menu = new Menu();
		Theme style = new Theme();

		// Main menu
		Page mainPage = new ListPage();
		mainPage.style = style;

		MenuList mainGroup = new MenuPanel();

		// First entry sets waveCount from unlockedStages, stops the music and switches the state
		// machine to states[3].
		mainGroup.add(new MenuItem(new Action() {

			public final void run() {
				// The chosen level is capped at 8, whatever unlockedStages holds.
				GameContext.waveCount = GameContext.unlockedStages > 8 ? 8 : (int) GameContext.unlockedStages;
				GameContext.sequencer.stop();
				GameContext.stateMachine.setState(GameContext.states[3]);
			}

			public final boolean isEnabled() {
				return true;
			}

		}, Progress.getText(48)));
		
		// Second entry stops the music and switches to states[4].
		mainGroup.add(new MenuItem(new Action() {

			public final void run() {
				GameContext.sequencer.stop();
				GameContext.stateMachine.setState(GameContext.states[4]);
			}

			public final boolean isEnabled() {
				return true;
			}

		}, Progress.getText(49)));
		// The remaining entries open other menu pages through MenuAction with a page number.
		mainGroup.add(new MenuItem(new MenuAction(menu, 1), Progress
				.getText(14)));
		mainGroup.add(new MenuItem(new MenuAction(menu, 2), Progress
				.getText(13)));
		mainGroup.add(new MenuItem(new MenuAction(menu, 3), Progress
				.getText(25)));

		// Bit 1 of catalogFlags adds the store entry, and bit 2 also closes the MIDlet after the
		// request. A failed request is ignored.
		if ((GameContext.catalogFlags & 1) != 0) {
			mainGroup.add(new MenuItem(new Action() {

				public final void run() {
					if ((GameContext.catalogFlags & 2) != 0) {
						try {
							GameContext.midlet.platformRequest(GameContext.catalogUrl);
							GameContext.midlet.notifyDestroyed();
						} catch (Exception e) {
						}
					} else {
						try {
							GameContext.midlet.platformRequest(GameContext.catalogUrl);
						} catch (Exception e) {
						}
					}
				}

				public final boolean isEnabled() {
					return true;
				}

			}, GameContext.catalogText));
		}

		mainGroup.add(new MenuItem(new MenuAction(menu, 4), Progress
				.getText(11)));

		mainPage.content = mainGroup;
		mainPage.leftCommand = new Softkey(null, false);
		menu.setPage(mainPage);

		// Label pairs for the music toggle (text 7) and the vibration toggle (text 3), each joined
		// with text 4 or text 5.
		String on = Progress.getText(7) + " - "
				+ Progress.getText(4);
		String off = Progress.getText(7) + " - "
				+ Progress.getText(5);
		String onVib = Progress.getText(3) + " - "
				+ Progress.getText(4);
		String offVib = Progress.getText(3) + " - "
				+ Progress.getText(5);

		// Settings menu
		Page settingsPage = new ListPage();
		settingsPage.style = style;

		MenuList settingsGroup = new MenuPanel();
		// The two branches share one action and differ only in label order, so the first label
		// passed always matches the current musicOn value.
		if (GameContext.musicOn) {
			settingsGroup.add(new ToggleItem(new Action() {

				public final void run() {
					if (GameContext.musicOn) {
						GameContext.musicOn = false;
						GameContext.sequencer.stop();
					} else {
						GameContext.musicOn = true;
						GameContext.sequencer.play();
					}
					// soundOn flips on every toggle, so it stays in step with musicOn only if both
					// start equal.
					GameContext.soundOn = !GameContext.soundOn;
				}

				public final boolean isEnabled() {
					return true;
				}
			}, on, off));
		} else {
			settingsGroup.add(new ToggleItem(new Action() {

				public final void run() {
					if (GameContext.musicOn) {
						GameContext.musicOn = false;
						GameContext.sequencer.stop();
					} else {
						GameContext.musicOn = true;
						GameContext.sequencer.play();
					}
					GameContext.soundOn = !GameContext.soundOn;
				}

				public final boolean isEnabled() {
					return true;
				}

			}, off, on));
		}

		// Same pattern for fxOn: the label order follows the current setting and the action only
		// flips the flag.
		if (GameContext.fxOn) {
			settingsGroup.add(new ToggleItem(new Action() {

				public final void run() {
					GameContext.fxOn = !GameContext.fxOn;
				}

				public final boolean isEnabled() {
					return true;
				}

			}, onVib, offVib));
		} else {
			settingsGroup.add(new ToggleItem(new Action() {

				public final void run() {
					GameContext.fxOn = !GameContext.fxOn;
				}

				public final boolean isEnabled() {
					return true;
				}
			}, offVib, onVib));
		}

		// Both labels are clipped to the screen width minus 20 px by fitText.
		settingsGroup.add(new MenuItem(new MenuAction(menu, 5), fitText(
				GameContext.screenWidth - 20, Progress.getText(45))));
		settingsGroup.add(new MenuItem(new MenuAction(menu, 6), fitText(
				GameContext.screenWidth - 20, Progress.getText(46))));

		settingsPage.content = settingsGroup;
		// The right softkey returns through MenuAction with page 0.
		settingsPage.rightCommand = new Softkey(new MenuAction(menu, 0), true);
		settingsPage.leftCommand = new Softkey(null, false);
		menu.setPage(settingsPage);

		// Intro menu
		Page introPage = new ListPage();
		introPage.style = style;

		MenuList introGroup = new MenuPanel();

		introGroup.add(new MenuItem(new MenuAction(menu, 7), Progress
				.getText(23)));
		introGroup.add(new MenuItem(new MenuAction(menu, 8), Progress
				.getText(24)));

		introPage.content = introGroup;
		introPage.rightCommand = new Softkey(new MenuAction(menu, 0), true);
		introPage.leftCommand = new Softkey(null, false);
		menu.setPage(introPage);

		Page outroPage = new ListPage();
		outroPage.style = style;

		MenuList outroGroup = new MenuPanel();

		TextBox textOutro = new TextBox();
		// Long texts are wrapped to TextBox.lineWidth and the line arrays are kept in menuLabels.
		menuLabels[0] = ImageCache.wrap(Progress.getText(33), TextBox.lineWidth);
		textOutro.show(menuLabels[0], true);
		outroGroup.textBlock = textOutro;
		outroPage.content = outroGroup;
		outroPage.rightCommand = new Softkey(new MenuAction(menu, 0), true);
		menu.setPage(outroPage);

		// Read from the MIDlet-Version application property.
		versionText="v. "+GameContext.midlet.getAppProperty("MIDlet-Version");
		
		// Confirm action for menu 0 with text 36: saves progress and then ends the MIDlet.
		Commands.bind(new Action() {

			public final void run() {
				GameContext.save();
				GameContext.midlet.notifyDestroyed();
			}

			public final boolean isEnabled() {
				return true;
			}
		}, menu, 0, style, 36);

		// Resets all progress. bestScores and bestStars must hold at least levelCount entries.
		Commands.bind(new Action() {

			// Keeps the enclosing scene so run can reach its menu through getMenu and return to
			// page 1.
			private final RaidScene scene;

			{
				scene = RaidScene.this;
			}

			public final void run() {
				GameContext.savedScore = 0;
				GameContext.waveCount = 0;
				GameScene.setDemoMode(false);
				GameContext.demoRound = 0;
				for (int i = 0; i < GameContext.levelCount; i++)
					GameContext.bestScores[i] = 0;
				for (int i = 0; i < GameContext.levelCount; i++)
					GameContext.bestStars[i] = 0;

				GameContext.unlockedStages = 0;

				RaidScene.getMenu(scene).openPage(1);
			}

			public final boolean isEnabled() {
				return true;
			}
		}, menu, 1, style, 36);

		// Refills the high-score table with "..." names and default scores, then opens page 1.
		Commands.bind(new Action() {

			private final RaidScene scene;

			{
				scene = RaidScene.this;
			}

			public final void run() {
				for (int i = 0; i < HighScores.count; i++) {
					HighScores.names[i] = "...";
					// Default scores fall by 1000 per rank; with count 5 they are 5000, 4000,
					// 3000, 2000, 1000.
					HighScores.scores[i] = HighScores.count * 1000 - i * 1000;
				}

				RaidScene.getMenu(scene).openPage(1);
			}

			public final boolean isEnabled() {
				return true;
			}
		}, menu, 1, style, 36);

		Page introPage1 = new ListPage();
		introPage1.style = style;

		MenuList introGroup1 = new MenuPanel();

		TextBox textIntro1 = new TextBox();
		menuLabels[1] = ImageCache.wrap(Progress.getText(31), TextBox.lineWidth);
		textIntro1.show(menuLabels[1], true);

		introGroup1.textBlock = textIntro1;
		introPage1.content = introGroup1;
		introPage1.rightCommand = new Softkey(new MenuAction(menu, 2), true);
		menu.setPage(introPage1);

		Page introPage2 = new ListPage();
		introPage2.style = style;

		MenuList introGroup2 = new MenuPanel();

		TextBox textIntro2 = new TextBox();
		menuLabels[2] = ImageCache.wrap(Progress.getText(32), TextBox.lineWidth);
		textIntro2.show(menuLabels[2], true);

		introGroup2.textBlock = textIntro2;
		introPage2.content = introGroup2;
		introPage2.rightCommand = new Softkey(new MenuAction(menu, 2), true);
		menu.setPage(introPage2);

		// setup rendering module
		particleSystem = ParticleSystem.create(GameContext.screenWidth,
				GameContext.screenHeight, 0x300, 10, 0x2000);
		particleSystem.setSpread(80, 0, 500);
		particleSystem.setOrigin(200, 0, 0);
		GameContext.viewPort.add(particleSystem);

		// Scene parts are fetched by resource id, and those that need moving or pivoting are cast
		// to Transform.
		Sprite mech = Resources.get(7000);
		Sprite tracks = Resources.get(7001);
		Transform turnFrame = (Transform) Resources.get(7003);
		Transform turretFrame = (Transform) Resources.get(7004);
		Transform cannonFrame = (Transform) Resources.get(7002);
		Transform recoilAmmo = (Transform) Resources.get(7005);
		Sprite talons = Resources.get(7006);
		Transform recoilClaw = (Transform) Resources.get(7007);
		
		// sceneNode holds the particles and bodyNode. The update spin on subRoot turns tracks, arm,
		// turret, cannon and recoil parts, but not mech or talons.
		rootNode = new SceneNode();
		rootNode.attach(particleSystem);
		rootNode.setPriority((short) 2);
		
		clawNode = new SceneNode();
		// clawNode sits at turnFrame's position shifted by -65 on z. handleKey aims vehicleModel
		// at this node before each select.
		clawNode.moveTo(turnFrame.getX(), turnFrame.getY(), turnFrame.getZ() - 65);
		
		armNode = new SceneNode();
		armNode.attach(turnFrame);
		armNode.attach(clawNode);
		
		subRoot = new SceneNode();
		subRoot.attach(tracks);
		subRoot.attach(armNode);
		subRoot.attach(turretFrame);
		subRoot.attach(cannonFrame);
		subRoot.attach(recoilAmmo);
		subRoot.attach(recoilClaw);
		
		bodyNode = new SceneNode();
		bodyNode.attach(mech);
		bodyNode.attach(subRoot);
		bodyNode.attach(talons);
		
		sceneNode = new SceneNode();
		sceneNode.attach(rootNode);
		sceneNode.attach(bodyNode);
		
		// These points place turretFrame, cannonFrame and armNode, and serve as pivots for
		// recoilAmmo and recoilClaw.
		frontOffset = new Point(-1, 108, -50);
		rearOffset = new Point(51, 135, -12);
		sideOffset = new Point(-16, 105, -79);
		tiltOffset = new Point(0, 124, 13);
		liftOffset = new Point(0, 135, 31);
		
		turretFrame.moveTo(rearOffset.x, rearOffset.y, rearOffset.z);
		cannonFrame.moveTo(sideOffset.x, sideOffset.y, sideOffset.z);
		armNode.moveTo(frontOffset.x, frontOffset.y, frontOffset.z);
		
		recoilAmmo.setPivot(tiltOffset);
		
		recoilClaw.rotate(2048, 0, 0);
		recoilClaw.setPivot(liftOffset);

		// update advances this timer by delta and moves bodyNode to z = -elapsed. drawOverlays
		// closes panels once elapsed is -5 or lower.
		camera = new SegmentTimer(-750, 0);
		
		Sprite turret = Resources.get(9910);
		// The turret sprite is wrapped in an Effect showing frame 1.
		Effect turretW = new Effect(turret);
		((Sprite)turretW.sprite).frame = 1;
		
		// Low-end devices get body sprite 9900, others 9901.
		Sprite body = Resources.get(!GameContext.lowEnd ? 9901 : 9900);

		vehicleModel = new Stats(5, 4000, 3000, 100, 2000, body, GameContext.viewPort, turretW);
		
		// Blocks key input until update has subtracted 100 units of delta.
		keyDelay=100;
		musicStarted=false;
		
		return 0;
	}

	/**
	 * Codes 4 and 32768 move up, 32, 4096 and 131072 select, 256 and 65536 move down, and 262144
	 * goes back.
	 */
	public final void handleKey(int code) {
		if (keyDelay > 0)
			return;
		
		switch (code) {
		case 4:
		case 32768:
			menu.moveUp();
			break;
		case 32:
		case 4096:
		case 131072:
			vehicleModel.setTarget(clawNode);
			menu.select();
			break;
		case 256:
		case 65536:
			menu.moveDown();
			break;
		case 262144:
			menu.goBack();
			break;
		default:
			break;
		}
		
		// Any code that gets past the delay check restarts the delay, including codes the switch
		// ignores.
		keyDelay = 100;
	}

	public final void handlePointer(int index) {
		// Pointer input reaches InputQueue only in menu state 3, the same state in which
		// drawOverlays draws the version text.
		if (menu.getState() == 3)
			InputQueue.handlePointer(index);
	}

	public final void release() {
		Timing.end();
		menu = null;
		particleSystem = null;
		rootNode = null;
		subRoot = bodyNode = armNode = clawNode = null;
		sceneNode = null;
		frontOffset = rearOffset = sideOffset = tiltOffset = liftOffset = null;
		camera = null;
		// vehicleModel is released only if initGame created it.
		if (vehicleModel!=null)
			vehicleModel.release();
		vehicleModel = null;
		versionText=null;
		System.gc();
	}

	public final void drawOverlays() {
		menu.draw();
		// Closes the menu panels once the camera timer has reached -5 or lower.
		if (camera.elapsed <= -5)
			MenuPanel.setClosed(true);
		if (menu.getState() == 3) {
			// The version text is centred horizontally with its bottom at screenHeight - 15.
			ImageCache.drawString(versionText, GameContext.screenWidth >> 1,
					GameContext.screenHeight - 14 - 1, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	public final void render() {
		// Graphics.setColor uses only the low 24 bits, so the top byte of this value has no
		// effect.
		GameContext.graphics.setColor(0xFF343606);
		GameContext.graphics.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
		// Drawing order is background fill, then scene graph, then the vehicle model, then the
		// viewport overlay, all between game.begin and game.end.
		GameContext.game.begin(GameContext.graphics);
		GameContext.viewPort.draw(sceneNode);
		vehicleModel.render();
		GameContext.viewPort.drawOverlay(super.time);
		GameContext.game.end();
	}

	public final void handleEvent(long event, long previous) {
	}

	public final void update() {
		// start the music once, on the first tick
		if (!musicStarted) {
			if (GameContext.musicOn && !GameContext.sequencer.isPlaying())
				GameContext.sequencer.play();
			musicStarted = true;
		}
		
		// keyDelay can drop below zero, which handleKey treats the same as zero.
		keyDelay -= super.delta;
		Timing.frameTime = (int) super.delta;
		camera.advance((int) super.delta);
		rootNode.rotate(-320, -1436, 0);
		bodyNode.moveTo(0, 30, -camera.elapsed);
		// The y angle follows total time: at time 1000 it is (2348 + 1000) >> 2 = 837.
		subRoot.rotate(0, (2348 + (int) super.time) >> 2, 0);
		vehicleModel.tick((int) super.delta);
	}

	/**
	 * Returns text unchanged if it already fits. Otherwise it clips the text to the width minus
	 * the width of "." and appends ".", so with 200 px and a 4 px dot the text is clipped to 196
	 * px.
	 */
	public static String fitText(int pixelWidth, String text) {
		String res;

		if (text.equals(ImageCache.clip(text, pixelWidth, true))) {
			res = text;
		} else {
			int chw = ImageCache.stringWidth(".");
			res = ImageCache.clip(text, pixelWidth - chw, true) + ".";
		}

		return res;
	}
	
	/**
	 * Static accessor the anonymous actions use to reach the scene's menu.
	 */
	public static Menu getMenu(RaidScene instance) {
		return instance.menu;
	}
}
