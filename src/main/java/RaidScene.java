import javax.microedition.lcdui.Graphics;

/**
 * Title screen that builds the menu pages and a rotating vehicle scene, and gates key input with a
 * countdown.
 */
public final class RaidScene extends GameState {

	private Menu menu;
	private ParticleSystem particleSystem;

	private static SceneNode rootNode;
	private static SceneNode subRoot;
	private static SceneNode bodyNode;
	private static SceneNode armNode;
	private static SceneNode clawNode;
	private static SceneNode sceneNode;
	private static Vec3 frontOffset;
	private static Vec3 rearOffset;
	private static Vec3 sideOffset;
	private static Vec3 tiltOffset;
	private static Vec3 liftOffset;
	private static SegmentTimer camera;
	private static Stats vehicleModel;
	
	private String[][] menuLabels = new String[3][];
	
	private String versionText;
	
	/**
	 * Key input is ignored while this is above zero. start and every accepted key set it to 100,
	 * and tick lowers it by deltaTime.
	 */
	private static int tickBudget;
	/**
	 * Lets the music start in tick run only once after each start.
	 */
	private static boolean firstFrame;

	public final int start() {
		Timing.begin();
		menu = new Menu();
		Theme style = new Theme();

		// Main menu
		Page mainPage = new ListPage();
		mainPage.style = style;

		ItemList mainGroup = new ItemGroup();

		mainGroup.add(new MenuItem(new Action() {

			public final void run() {
				// The chosen level is capped at 8, whatever reachedLevel holds.
				Nexus.level = Nexus.reachedLevel > 8 ? 8 : (int) Nexus.reachedLevel;
				Nexus.sound.stop();
				Nexus.effects.play(Nexus.effectIds[3]);
			}

			public final boolean isEnabled() {
				return true;
			}

		}, Progress.text(48)));
		
		mainGroup.add(new MenuItem(new Action() {

			public final void run() {
				Nexus.sound.stop();
				Nexus.effects.play(Nexus.effectIds[4]);
			}

			public final boolean isEnabled() {
				return true;
			}

		}, Progress.text(49)));
		mainGroup.add(new MenuItem(new MenuAction(menu, 1), Progress
				.text(14)));
		mainGroup.add(new MenuItem(new MenuAction(menu, 2), Progress
				.text(13)));
		mainGroup.add(new MenuItem(new MenuAction(menu, 3), Progress
				.text(25)));

		// Bit 1 of platformFlags adds the store entry, and bit 2 also closes the MIDlet after the
		// request. A failed request is ignored.
		if ((Nexus.platformFlags & 1) != 0) {
			mainGroup.add(new MenuItem(new Action() {

				public final void run() {
					if ((Nexus.platformFlags & 2) != 0) {
						try {
							Nexus.midlet.platformRequest(Nexus.storeUrl);
							Nexus.midlet.notifyDestroyed();
						} catch (Exception e) {
						}
					} else {
						try {
							Nexus.midlet.platformRequest(Nexus.storeUrl);
						} catch (Exception e) {
						}
					}
				}

				public final boolean isEnabled() {
					return true;
				}

			}, Nexus.storeLabel));
		}

		mainGroup.add(new MenuItem(new MenuAction(menu, 4), Progress
				.text(11)));

		mainPage.content = mainGroup;
		mainPage.leftCommand = new Softkey(null, false);
		menu.setPage(mainPage);

		String on = Progress.text(7) + " - "
				+ Progress.text(4);
		String off = Progress.text(7) + " - "
				+ Progress.text(5);
		String onVib = Progress.text(3) + " - "
				+ Progress.text(4);
		String offVib = Progress.text(3) + " - "
				+ Progress.text(5);

		// Settings menu
		Page settingsPage = new ListPage();
		settingsPage.style = style;

		ItemList settingsGroup = new ItemGroup();
		// The label order follows the setting at build time, so the first label matches it. Both
		// actions are identical.
		if (Nexus.soundOn) {
			settingsGroup.add(new ToggleItem(new Action() {

				public final void run() {
					if (Nexus.soundOn) {
						Nexus.soundOn = false;
						Nexus.sound.stop();
					} else {
						Nexus.soundOn = true;
						Nexus.sound.play();
					}
					// sfxOn flips on every toggle, so it stays in step with soundOn only if both
					// start equal.
					Nexus.sfxOn = !Nexus.sfxOn;
				}

				public final boolean isEnabled() {
					return true;
				}
			}, on, off));
		} else {
			settingsGroup.add(new ToggleItem(new Action() {

				public final void run() {
					if (Nexus.soundOn) {
						Nexus.soundOn = false;
						Nexus.sound.stop();
					} else {
						Nexus.soundOn = true;
						Nexus.sound.play();
					}
					Nexus.sfxOn = !Nexus.sfxOn;
				}

				public final boolean isEnabled() {
					return true;
				}

			}, off, on));
		}

		if (Nexus.vibrationOn) {
			settingsGroup.add(new ToggleItem(new Action() {

				public final void run() {
					Nexus.vibrationOn = !Nexus.vibrationOn;
				}

				public final boolean isEnabled() {
					return true;
				}

			}, onVib, offVib));
		} else {
			settingsGroup.add(new ToggleItem(new Action() {

				public final void run() {
					Nexus.vibrationOn = !Nexus.vibrationOn;
				}

				public final boolean isEnabled() {
					return true;
				}
			}, offVib, onVib));
		}

		// Labels are clipped to the screen width less 20 pixels.
		settingsGroup.add(new MenuItem(new MenuAction(menu, 5), fitText(
				Nexus.screenWidth - 20, Progress.text(45))));
		settingsGroup.add(new MenuItem(new MenuAction(menu, 6), fitText(
				Nexus.screenWidth - 20, Progress.text(46))));

		settingsPage.content = settingsGroup;
		settingsPage.rightCommand = new Softkey(new MenuAction(menu, 0), true);
		settingsPage.leftCommand = new Softkey(null, false);
		menu.setPage(settingsPage);

		// Intro menu
		Page introPage = new ListPage();
		introPage.style = style;

		ItemList introGroup = new ItemGroup();

		introGroup.add(new MenuItem(new MenuAction(menu, 7), Progress
				.text(23)));
		introGroup.add(new MenuItem(new MenuAction(menu, 8), Progress
				.text(24)));

		introPage.content = introGroup;
		introPage.rightCommand = new Softkey(new MenuAction(menu, 0), true);
		introPage.leftCommand = new Softkey(null, false);
		menu.setPage(introPage);

		Page outroPage = new ListPage();
		outroPage.style = style;

		ItemList outroGroup = new ItemGroup();

		TextBlock textOutro = new TextBlock();
		// menuLabels keeps the wrapped lines of the three text pages: 0 for this one, 1 and 2 for
		// the intro pages.
		menuLabels[0] = ImageCache.wrap(Progress.text(33), TextBlock.defaultStyle);
		textOutro.setLines(menuLabels[0]);
		outroGroup.textBlock = textOutro;
		outroPage.content = outroGroup;
		outroPage.rightCommand = new Softkey(new MenuAction(menu, 0), true);
		menu.setPage(outroPage);

		versionText="v. "+Nexus.midlet.getAppProperty("MIDlet-Version");
		
		// Progress is saved first, because the MIDlet is told to end right after.
		Commands.bind(new Action() {

			public final void run() {
				Nexus.saveProgress();
				Nexus.midlet.notifyDestroyed();
			}

			public final boolean isEnabled() {
				return true;
			}
		}, menu, 0, style, 36);

		// Resets all progress. levelScores and levelRecords must hold at least levelCount entries.
		Commands.bind(new Action() {

			private final RaidScene scene;

			{
				// The enclosing scene is captured so run can reach its menu through getMenu.
				scene = RaidScene.this;
			}

			public final void run() {
				Nexus.score = 0;
				Nexus.level = 0;
				Playback.stopAll();
				Nexus.stage = 0;
				for (int i = 0; i < Nexus.levelCount; i++)
					Nexus.levelScores[i] = 0;
				for (int i = 0; i < Nexus.levelCount; i++)
					Nexus.levelRecords[i] = 0;

				Nexus.reachedLevel = 0;

				RaidScene.getMenu(scene).openPage(1);
			}

			public final boolean isEnabled() {
				return true;
			}
		}, menu, 1, style, 36);

		Commands.bind(new Action() {

			private final RaidScene scene;

			{
				scene = RaidScene.this;
			}

			public final void run() {
				for (int i = 0; i < Nexus.rankCount; i++) {
					Nexus.rankNames[i] = "...";
					// Default times fall by 1000 per rank; with rankCount 5 they are 5000, 4000,
					// 3000, 2000, 1000.
					Nexus.rankTimes[i] = Nexus.rankCount * 1000 - i * 1000;
				}

				RaidScene.getMenu(scene).openPage(1);
			}

			public final boolean isEnabled() {
				return true;
			}
		}, menu, 1, style, 36);

		Page introPage1 = new ListPage();
		introPage1.style = style;

		ItemList introGroup1 = new ItemGroup();

		TextBlock textIntro1 = new TextBlock();
		menuLabels[1] = ImageCache.wrap(Progress.text(31), TextBlock.defaultStyle);
		textIntro1.setLines(menuLabels[1]);

		introGroup1.textBlock = textIntro1;
		introPage1.content = introGroup1;
		introPage1.rightCommand = new Softkey(new MenuAction(menu, 2), true);
		menu.setPage(introPage1);

		Page introPage2 = new ListPage();
		introPage2.style = style;

		ItemList introGroup2 = new ItemGroup();

		TextBlock textIntro2 = new TextBlock();
		menuLabels[2] = ImageCache.wrap(Progress.text(32), TextBlock.defaultStyle);
		textIntro2.setLines(menuLabels[2]);

		introGroup2.textBlock = textIntro2;
		introPage2.content = introGroup2;
		introPage2.rightCommand = new Softkey(new MenuAction(menu, 2), true);
		menu.setPage(introPage2);

		// setup rendering module
		particleSystem = ParticleSystem.create(Nexus.screenWidth,
				Nexus.screenHeight, 0x300, 10, 0x2000);
		particleSystem.setSpread(80, 0, 500);
		particleSystem.setOrigin(200, 0, 0);
		Nexus.renderer.add(particleSystem);

		Mesh mech = ModelLoader.load(7000);
		Mesh tracks = ModelLoader.load(7001);
		// These ids must load as Transform objects, or the cast throws ClassCastException.
		Transform turnFrame = (Transform) ModelLoader.load(7003);
		Transform turretFrame = (Transform) ModelLoader.load(7004);
		Transform cannonFrame = (Transform) ModelLoader.load(7002);
		Transform recoilAmmo = (Transform) ModelLoader.load(7005);
		Mesh talons = ModelLoader.load(7006);
		Transform recoilClaw = (Transform) ModelLoader.load(7007);
		
		// sceneNode holds the particles and bodyNode. The tick spin on subRoot turns tracks, arm,
		// turret, cannon and recoil parts, but not mech or talons.
		rootNode = new SceneNode();
		rootNode.attach(particleSystem);
		rootNode.setPriority((short) 2);
		
		clawNode = new SceneNode();
		// The claw sits 65 units from turnFrame on z, and a select key makes it the vehicle's
		// target.
		clawNode.translate(turnFrame.getX(), turnFrame.getY(), turnFrame.getZ() - 65);
		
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
		
		frontOffset = new Vec3(-1, 108, -50);
		rearOffset = new Vec3(51, 135, -12);
		sideOffset = new Vec3(-16, 105, -79);
		tiltOffset = new Vec3(0, 124, 13);
		liftOffset = new Vec3(0, 135, 31);
		
		turretFrame.translate(rearOffset.x, rearOffset.y, rearOffset.z);
		cannonFrame.translate(sideOffset.x, sideOffset.y, sideOffset.z);
		armNode.translate(frontOffset.x, frontOffset.y, frontOffset.z);
		
		recoilAmmo.setPivot(tiltOffset);
		
		recoilClaw.rotate(2048, 0, 0);
		recoilClaw.setPivot(liftOffset);

		camera = new SegmentTimer(-750, 0);
		
		Mesh turret = ModelLoader.load(9910);
		Turret turretW = new Turret(turret);
		((Mesh)turretW.model).renderMode = 1;
		
		// Low-end devices get model 9900 instead of 9901.
		Mesh body = ModelLoader.load(!Nexus.lowEnd ? 9901 : 9900);

		vehicleModel = new Stats(5, 4000, 3000, 100, 2000, body, Nexus.renderer, turretW);
		
		tickBudget=100;
		firstFrame=false;
		
		return 0;
	}

	public final void handleKey(int code) {
		// A key that arrives during the countdown is dropped and does not restart it.
		if (tickBudget > 0)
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
		
		// Any key past the gate restarts the countdown, even one with no action.
		tickBudget = 100;
	}

	public final void handlePointer(int index) {
		// Pointer input reaches Input only in menu state 3, the same state in which update draws
		// the version text.
		if (menu.getState() == 3)
			Input.handlePointer(index);
	}

	public final void release() {
		Timing.end();
		menu = null;
		particleSystem = null;
		rootNode = null;
		// These fields are static and outlive the instance, so they are cleared here to free the
		// models.
		subRoot = bodyNode = armNode = clawNode = null;
		sceneNode = null;
		frontOffset = rearOffset = sideOffset = tiltOffset = liftOffset = null;
		camera = null;
		if (vehicleModel!=null)
			vehicleModel.release();
		vehicleModel = null;
		versionText=null;
		System.gc();
	}

	public final void update() {
		menu.update();
		if (camera.value <= -5)
			ItemGroup.setClosed(true);
		if (menu.getState() == 3) {
			ImageCache.drawText(versionText, 2,
					Nexus.screenHeight - 14 - 1, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	public final void render() {
		// setColor ignores the top byte. The whole screen is filled before the 3D frame is drawn.
		Nexus.graphics.setColor(0xFF343606);
		Nexus.graphics.fillRect(0, 0, Nexus.screenWidth, Nexus.screenHeight);
		Nexus.frame.begin(Nexus.graphics);
		Nexus.renderer.draw(sceneNode);
		vehicleModel.render();
		Nexus.renderer.drawOverlay(super.time);
		Nexus.frame.end();
	}

	public final void handleEvent(long type, long sound) {
	}

	public final void tick() {
		// start the music once, on the first tick
		if (!firstFrame) {
			if (Nexus.soundOn && !Nexus.sound.isPlaying())
				Nexus.sound.play();
			firstFrame = true;
		}
		
		// Lowering the countdown here is what reopens key input.
		tickBudget -= super.deltaTime;
		Timing.frameTime = (int) super.deltaTime;
		camera.update((int) super.deltaTime);
		rootNode.rotate(-320, -1436, 0);
		bodyNode.translate(0, 30, -camera.value);
		// Yaw grows with elapsed time; e.g. time 1000 gives (2348 + 1000) >> 2 = 837.
		subRoot.rotate(0, (2348 + (int) super.time) >> 2, 0);
		vehicleModel.tick((int) super.deltaTime);
	}

	public static String fitText(int pixelWidth, String text) {
		String res;

		// Text that clip leaves unchanged fits. Otherwise it is cut short by the width of one "."
		// so that the added dot stays within pixelWidth.
		if (text.equals(ImageCache.clip(text, pixelWidth, true))) {
			res = text;
		} else {
			int chw = ImageCache.textWidth(".");
			res = ImageCache.clip(text, pixelWidth - chw, true) + ".";
		}

		return res;
	}
	
	public static Menu getMenu(RaidScene instance) {
		return instance.menu;
	}
}
