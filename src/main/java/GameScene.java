/*
 * Runs one wave of the shooting game as a state of the game's state machine. initGame loads the
 * sprites, texts, stage pair, weapons and player for GameContext.waveCount, and release frees them
 * again, so initGame has to run before any other instance method. Each frame, update advances the
 * player, Audio and the timers and steps through flag bits 4, 8, 16, 32, 64 and 128 as
 * Audio.getProgress reaches set values, while render and drawOverlays paint the scene and
 * whichever overlay the flags select. handleEvent reacts to event and previous values that match
 * those flag bits, and handleKey and handleFireKey turn key codes into menu moves, dialog paging,
 * scene switches and shots. Much of the state is static and shared between these methods, such as
 * the towers, activeIndex, score, demoMode and hardMode, and demo mode carries health, ammo and
 * score into the next round through GameContext.
 */
import java.util.Random;

public final class GameScene extends GameState
{
	/**
	 * Set per sector in initGame; render fills the upper half of the screen with skyColor and the
	 * lower half with groundColor.
	 */
	private int skyColor, groundColor;

	/**
	 * Starts at 0 in initGame and is only ever lowered in update, so it is negative after the
	 * first frame with a positive delta.
	 */
	private long phaseTimer;
	/**
	 * Input debounce in milliseconds. update lowers it every frame, and dialog, tutorial and fire
	 * handling act only while it is negative; a new dialog page sets 700, each handled dialog key
	 * 300, a menu select 500 and opening the menu 300.
	 */
	private long stateTimer;

	/**
	 * Holds two entries: [0] goes to Audio.loadStage at start, and [1] goes to Audio.startStage on
	 * event 64 outside demo mode.
	 */
	private ParamSource[] stages;

	/**
	 * Seeded with 0, so the failure texts picked in initGame follow the same sequence on every run
	 * of the program.
	 */
	private static Random random = new Random( 0 );

	/**
	 * Index into towers of the weapon a fire key uses: 0 and 1 are the Gun entries, 2 is the
	 * Launcher.
	 */
	public static int activeIndex;
	/**
	 * The order is fixed, because getLauncherAmmo, update, event 256 and handleFireKey cast
	 * entries by index, towers[0] to Gun and towers[2] to Launcher.
	 */
	private static Stats towers[];

	/**
	 * Shared scratch point: update stores the aim result in it and updateTargets overwrites it
	 * with projected popup positions, so its value only holds within one call.
	 */
	private static Point targetPoint = new Point();

	/**
	 * score is rebuilt in every update as baseScore plus each kill count times its kill points;
	 * baseScore is 0, or in demo mode the carried score.
	 */
	private static int score, baseScore;

	/**
	 * demoMode is set from outside and kept across waves. hardMode holds on waves 2, 5 and 8,
	 * which get four dialog slots, a boss intro and a kill check at progress 19.
	 */
	private static boolean demoMode, hardMode, shotsBlocked;

	private Menu menu;
	/**
	 * Length of dialogLines: 2 on normal waves, 4 on hard ones.
	 */
	private static byte slotCount;

	/**
	 * dialog shows pages from dialogLines, failureLines and tutorialLines; dialogIndex is the next
	 * dialogLines entry that event 1024 will show.
	 */
	private TextBox dialog;
	private String[][] dialogLines, failureLines;
	private byte dialogIndex;

	/**
	 * Blink clock for drawOverlays. It is lowered by the frame delta and jumps back to 400 once it
	 * reaches -400, so it is positive for about half of each 800 ms cycle.
	 */
	private static short warnTimer;

	/**
	 * Started and shown on a loss, on event bit 8192; the failure screen waits until hint stops
	 * running.
	 */
	private Sprite hud, hint;

	private String[][] tutorialLines;
	private byte tutorialPage;
	private boolean tutorial;

	/**
	 * Milliseconds until the next tutorial page; it is armed to 14000 whenever a tutorial page
	 * closes.
	 */
	private int tutorialTimer;

	/**
	 * Drive the blinking best-score line and the score and star panel in drawOverlays.
	 */
	private static boolean newBest, showResult;
	/**
	 * Kills above the wave's requirement; difficultyTier turns it into 0 to 3 stars.
	 */
	private static int surplus;

	/**
	 * Milliseconds before a held fire key starts repeating; it is reset to 250 on each fire press.
	 */
	private static short holdTimer;

	/**
	 * Switches the state machine to GameContext.states[targetScene].
	 */
	private static
	void showScreen(int targetScene)
	{
		// The music is stopped before every scene switch.
		GameContext.sequencer.stop();
		GameContext.stateMachine.setState( GameContext.states[targetScene] );

		return;
	}


	/**
	 * Builds everything a wave needs and returns 0 on every path, including the early return when
	 * music is already playing and the case where an exception is caught and printed. The order is
	 * menu, player sprites and layout, tutorial and dialog texts, the stage pair and colors for
	 * waveCount, stage loading, health, weapons, scores, then the first state and the timers.
	 */
	public final int initGame()
	{
		try
		{
			Sprites.load();
			DigitFont.loadDigits();

			menu = new Menu();
			// Labels for the two toggle items: each joins a setting text to its on or off word
			// with " - ".
			String musicOn = new StringBuffer().append( Progress.getText(7) ).append( " - " ).append(
					Progress.getText(4) ).toString();
			String musicOff = new StringBuffer().append( Progress.getText(7) ).append( " - " ).append(
					Progress.getText(5) ).toString();
			String fxOn = new StringBuffer().append( Progress.getText(3) ).append( " - " ).append(
					Progress.getText(4) ).toString();
			String fxOff = new StringBuffer().append( Progress.getText(3) ).append( " - " ).append(
					Progress.getText(5) ).toString();

			Page menuList = new ListPage();
			MenuList menu1 = new MenuPanel();
			// Runs changeState(0, 2), the same call the right softkey below makes.
			menu1.add( new MenuItem(
							new Action()
							{
								private final GameScene outer;

								{
									outer = GameScene.this;
								}

								public final void run()
								{
									outer.changeState( 0L, 2L );
									return;
								}

								public final boolean isEnabled()
								{
									return true;
								}
							},
							Progress.getText(1)) );

			// Demo mode gets no item that opens scene 2.
			if( !demoMode )
				menu1.add( new MenuItem(
								new Action()
								{
									private final GameScene outer;

									{
										outer = GameScene.this;
									}

									public final void run()
									{
										GameScene.openScreen( outer, 2 );
										return;
									}

									public final boolean isEnabled()
									{
										return true;
									}
								},
								Progress.getText(2)) );

			// Both branches build the same action and differ only in label order, so the current
			// setting's label is passed first. Each run flips musicOn, stops or plays the
			// sequencer to match, and also flips soundOn.
			if( GameContext.musicOn )
				menu1.add( new ToggleItem( new Action()
				{
					public final void run()
					{
						if( GameContext.musicOn )
						{
							GameContext.musicOn = false;
							GameContext.sequencer.stop();
						}
						else
						{
							GameContext.musicOn = true;
							GameContext.sequencer.play();
						}

						GameContext.soundOn = !GameContext.soundOn;
						return;
					}

					public final boolean isEnabled()
					{
						return true;
					}
				},
				musicOn,
				musicOff) );
			else
				menu1.add( new ToggleItem( new Action()
				{
					public final void run()
					{
						if( GameContext.musicOn )
						{
							GameContext.musicOn = false;
							GameContext.sequencer.stop();
						}
						else
						{
							GameContext.musicOn = true;
							GameContext.sequencer.play();
						}

						GameContext.soundOn = !GameContext.soundOn;
						return;
					}

					public final boolean isEnabled()
					{
						return true;
					}
				},
				musicOff,
				musicOn) );

			// Same pattern for effects: the current label goes first, and the action flips fxOn,
			// which update checks before vibrating.
			if( GameContext.fxOn )
				menu1.add( new ToggleItem( new Action()
				{
					public final void run()
					{
						GameContext.fxOn = !GameContext.fxOn;
						return;
					}

					public final boolean isEnabled()
					{
						return true;
					}
				},
				fxOn,
				fxOff) );
			else
				menu1.add( new ToggleItem( new Action()
				{
					public final void run()
					{
						GameContext.fxOn = !GameContext.fxOn;
						return;
					}

					public final boolean isEnabled()
					{
						return true;
					}
				},
				fxOff,
				fxOn) );


			// This item opens menu page 1 through MenuAction.
			menu1.add( new MenuItem(
							new MenuAction( menu, 1 ),
							Progress.getText(11)) );




			menuList.content = menu1;
			menuList.rightCommand = new Softkey(
								new Action()
								{
									private final GameScene outer;

									{
										outer = GameScene.this;
									}

									public final void run()
									{
										outer.changeState( 0L, 2L );
										return;
									}

									public final boolean isEnabled()
									{
										return true;
									}
								},
								true);

			// The left softkey gets no action.
			menuList.leftCommand = new Softkey( null, false );
			menu.setPage( menuList );

			Commands.bind( new Action()
			{
				private final GameScene outer;

				{
					outer = GameScene.this;
				}

				public final void run()
				{
					GameScene.openScreen( outer, 1 );
					return;
				}

				public final boolean isEnabled()
				{
					return true;
				}
			},
			menu,
			0,
			null,
			37);

			// Player sprites. hud and hint stay hidden and offset until a loss starts them in
			// handleEvent.
			Sprite hp1 = Resources.get( 7000 );
			Sprite guns = Resources.get( 7001 );
			Sprite base = Resources.get( 7003 );
			Sprite turret = Resources.get( 7004 );
			Sprite gun2 = Resources.get( 7002 );
			Sprite speeder = Resources.get( 7005 );
			Sprite mercy = Resources.get( 7007 );
			hud = Resources.get( 9913 );
			hint = Resources.get( 9912 );
			hud.visible = false;
			hud.setOffset( (byte) 70 );
			hint.visible = false;
			hint.setOffset( (byte) 64 );
			// The new Player is stored in Audio.player, which the rest of this class uses for
			// turning, updates, intros and stops.
			Audio.player = new Player( hp1, guns, base, turret, gun2, speeder, mercy,
							hud,
							hint );

			Player.setLayout( -1, 50, 108, 51, 12, 135, -16, 79, 105, 0, -13, 124, 0,
					-31, 135 );
			Player.prepare();


			tutorial = false;
			tutorialLines = null;
			// Only wave 0 builds the tutorial pages. On every other wave tutorialLines stays null and
			// tutorial stays false.
			if( GameContext.waveCount == 0 )
			{

				tutorialLines = new String[6][];
				tutorialLines[0] = ImageCache.wrap(
								Progress.getText(97),
								TextBox.lineWidth);
				tutorialLines[1] = ImageCache.wrap(
								Progress.getText(98),
								TextBox.lineWidth);
				tutorialLines[2] = ImageCache.wrap(
								Progress.getText(99),
								TextBox.lineWidth);
				tutorialLines[3] = ImageCache.wrap(
								Progress.getText(100),
								TextBox.lineWidth);
				tutorialLines[4] = ImageCache.wrap(
								Progress.getText(101),
								TextBox.lineWidth);
				tutorialLines[5] = ImageCache.wrap(
								Progress.getText(102),
								TextBox.lineWidth);
				tutorialPage = 0;

				tutorial = true;
			}


			// True for waveCount 2, 5 and 8, since (2 + 1) % 3, (5 + 1) % 3 and (8 + 1) % 3 are
			// all 0.
			hardMode = ( GameContext.waveCount + 1 ) % 3 == 0;

			slotCount = (byte) ( !hardMode ? 2 : 4 );
			dialog = new TextBox();
			this.dialogLines = new String[slotCount][];
			dialogIndex = 0;

			this.failureLines = new String[2][];
			// One of four loss texts goes into failureLines[0] and one of two shortfall texts into
			// failureLines[1].
			switch( random.nextInt( 4 ) )
			{
				case 0:
					this.failureLines[0] = ImageCache.wrap( Progress.getText(
							88), TextBox.lineWidth );
					break;

				case 1:
					this.failureLines[0] = ImageCache.wrap( Progress.getText(
							89), TextBox.lineWidth );
					break;

				case 2:
					this.failureLines[0] = ImageCache.wrap( Progress.getText(
							90), TextBox.lineWidth );
					break;

				case 3:
					this.failureLines[0] = ImageCache.wrap( Progress.getText(
							91), TextBox.lineWidth );
					break;

			}

			switch( random.nextInt( 2 ) )
			{
				case 0:
					this.failureLines[1] = ImageCache.wrap( Progress.getText(
							92), TextBox.lineWidth );
					break;

				case 1:
					this.failureLines[1] = ImageCache.wrap( Progress.getText(
							93), TextBox.lineWidth );
					break;						
			}


			stages = new ParamSource[2];

			// Each wave sets a stage pair, a background, two colors and its opening and closing
			// texts. Waves 2, 5 and 8 also fill slots 1 and 2, which exist only because slotCount
			// is 4 there. A waveCount outside 0 to 8 matches no case and leaves these entries
			// null.
			switch( GameContext.waveCount )
			{
				case 0:
					stages[0] = new Stage1();
					stages[1] = new SectorOneFinale();
					Audio.loadStage(
							GameContext.waveCount,
							stages[0] );
					Audio.setBackground( Resources.get( 900 ) );
					this.skyColor = 7582450;
					this.groundColor = 1791624;

					dialogLines[0] = ImageCache.wrap( Progress.getText(
							67),
							TextBox.lineWidth );
					// Slot slotCount - 1 holds the closing text: slot 1 on normal waves, slot 3 on
					// hard ones.
					dialogLines[( slotCount - 1 )] = ImageCache.wrap( Progress.getText(
							76),
							TextBox.lineWidth );
					break;

				case 1:
					stages[0] = new Stage2();
					stages[1] = new SectorOneFinale();
					Audio.loadStage(
							GameContext.waveCount,
							stages[0] );
					Audio.setBackground( Resources.get( 900 ) );
					this.skyColor = 7582450;
					this.groundColor = 1791624;

					dialogLines[0] = ImageCache.wrap( Progress.getText(
							68),
							TextBox.lineWidth );
					dialogLines[( slotCount - 1 )] = ImageCache.wrap( Progress.getText(
							77),
							TextBox.lineWidth );
					break;

				case 2:
					stages[0] = new Stage3();
					stages[1] = new SectorOneBoss();
					Audio.loadStage(
							GameContext.waveCount,
							stages[0] );
					Audio.setBackground( Resources.get( 900 ) );
					this.skyColor = 7582450;
					this.groundColor = 1791624;

					dialogLines[0] = ImageCache.wrap( Progress.getText(
							69),
							TextBox.lineWidth );
					dialogLines[( slotCount - 1 )] = ImageCache.wrap( Progress.getText(
							78),
							TextBox.lineWidth );

					dialogLines[1] = ImageCache.wrap( Progress.getText(
							85),
							TextBox.lineWidth );

					dialogLines[2] = ImageCache.wrap( Progress.getText(
							94),
							TextBox.lineWidth );
					break;

				case 3:
					stages[0] = new Stage4();
					stages[1] = new SectorTwoFinale();
					Audio.loadStage(
							GameContext.waveCount,
							stages[0] );
					Audio.setBackground( Resources.get( 901 ) );
					this.skyColor = 6066935;
					this.groundColor = 14396531;

					dialogLines[0] = ImageCache.wrap( Progress.getText(
							70),
							TextBox.lineWidth );
					dialogLines[( slotCount - 1 )] = ImageCache.wrap( Progress.getText(
							79),
							TextBox.lineWidth );
					break;

				case 4:
					stages[0] = new Stage5();
					stages[1] = new SectorTwoFinale();
					Audio.loadStage(
							GameContext.waveCount,
							stages[0] );
					Audio.setBackground( Resources.get( 901 ) );
					this.skyColor = 6066935;
					this.groundColor = 14396531;

					dialogLines[0] = ImageCache.wrap( Progress.getText(
							71),
							TextBox.lineWidth );
					dialogLines[( slotCount - 1 )] = ImageCache.wrap( Progress.getText(
							80),
							TextBox.lineWidth );
					break;

				case 5:
					stages[0] = new Stage6();
					stages[1] = new SectorTwoBoss();
					Audio.loadStage(
							GameContext.waveCount,
							stages[0] );
					Audio.setBackground( Resources.get( 901 ) );
					this.skyColor = 6066935;
					this.groundColor = 14396531;

					dialogLines[0] = ImageCache.wrap( Progress.getText(
							72),
							TextBox.lineWidth );
					dialogLines[( slotCount - 1 )] = ImageCache.wrap( Progress.getText(
							81),
							TextBox.lineWidth );

					dialogLines[1] = ImageCache.wrap( Progress.getText(
							86),
							TextBox.lineWidth );

					dialogLines[2] = ImageCache.wrap( Progress.getText(
							95),
							TextBox.lineWidth );
					break;

				case 6:
					stages[0] = new Stage7();
					stages[1] = new SectorThreeFinale();
					Audio.loadStage(
							GameContext.waveCount,
							stages[0] );
					Audio.setBackground( Resources.get( 902 ) );
					this.skyColor = 4881102;
					this.groundColor = 12218882;

					dialogLines[0] = ImageCache.wrap( Progress.getText(
							73),
							TextBox.lineWidth );
					dialogLines[( slotCount - 1 )] = ImageCache.wrap( Progress.getText(
							82),
							TextBox.lineWidth );
					break;

				case 7:
					stages[0] = new Stage8();
					stages[1] = new SectorThreeFinale();
					Audio.loadStage(
							GameContext.waveCount,
							stages[0] );
					Audio.setBackground( Resources.get( 902 ) );
					this.skyColor = 4881102;
					this.groundColor = 12218882;

					dialogLines[0] = ImageCache.wrap( Progress.getText(
							74),
							TextBox.lineWidth );
					dialogLines[( slotCount - 1 )] = ImageCache.wrap( Progress.getText(
							83),
							TextBox.lineWidth );
					break;

				case 8:
					stages[0] = new Stage9();
					stages[1] = new SectorThreeBoss();
					Audio.loadStage(
							GameContext.waveCount,
							stages[0] );
					Audio.setBackground( Resources.get( 902 ) );
					this.skyColor = 4881102;
					this.groundColor = 12218882;

					dialogLines[0] = ImageCache.wrap( Progress.getText(
							75),
							TextBox.lineWidth );
					dialogLines[( slotCount - 1 )] = ImageCache.wrap( Progress.getText(
							84),
							TextBox.lineWidth );
					dialogLines[1] = ImageCache.wrap( Progress.getText(
							87),
							TextBox.lineWidth );

					dialogLines[2] = ImageCache.wrap( Progress.getText(
							96),
							TextBox.lineWidth );
					break;

			}


			while( Audio.loadNext( stages ) != 0 ) ;

			// Runs after the loop above has called Audio.loadNext until it returned 0, so stage
			// loading is done before scenery and health are set.
			Scenery.load( GameContext.waveCount );
			Audio.getHealth().reset( 1000 );

			// In demo mode the 1000 just set is moved by -1000 + savedHealth, for example -360 for
			// a saved 640, so the round continues from the previous health.
			if( demoMode )
				Audio.getHealth().change( -1000
								+ GameContext.savedHealth );


			Health.flashDuration = 200;
			Audio.setHorizon( -80 );


			// The view port follows the player's camera.
			GameContext.viewPort.setCamera( Audio
							.player
							.camera );


			Sprite hq = Resources.get( 9901 );
			Sprite mc = Resources.get( 99021 );
			// Each weapon gets its own Effect, shown at frame 1 of the same sprite resource.
			Effect fp1 = new Effect(
							Resources.get( 9910));
			fp1.sprite.frame = 1;
			Effect fp2 = new Effect(
							Resources.get( 9910));
			fp2.sprite.frame = 1;
			Effect fp3 = new Effect(
							Resources.get( 9910));
			fp3.sprite.frame = 1;


			towers = new Stats[3];
			// The launcher starts with 3 ammo, or in demo mode with what the previous round left.
			// getLauncherAmmo reads this same ammo.
			short launcherAmmo = (short) 3;
			if( demoMode )
				launcherAmmo = GameContext.savedAmmo;

			// towers[0] and towers[1] share sprite hq, and towers[2] uses mc and the ammo set
			// above; Audio receives them below as primary, secondary and special.
			towers[0] = new Gun(
							99,
							-1,
							10,
							9000,
							3000,
							45,
							400,
							hq,
							GameContext.viewPort,
							fp1);
			towers[1] = new Gun(
							99,
							-1,
							30,
							12000,
							3000,
							25,
							400,
							hq,
							GameContext.viewPort,
							fp2);

			towers[2] = new Launcher(
							launcherAmmo,
							50,
							1,
							12000,
							2500,
							150,
							2500,
							true,
							false,
							mc,
							GameContext.viewPort,
							fp3);

			// The launcher is selected at start; update falls back to towers[0] while the launcher
			// is not ready.
			GameScene.activeIndex = 2;
			Audio.setPrimary( towers[0] );
			Audio.setSecondary( towers[1] );
			Audio.setSpecial( towers[2] );

			// Kill points are added onto baseScore in each update.
			baseScore = 0;
			if( demoMode )
				baseScore = GameContext.savedScore;

			// All 27 kill counters start at zero, so totalCount starts at 0 and score at
			// baseScore.
			resetCounts();

			// The wave starts on bit 4, which drawOverlays shows as the stage title and update
			// leaves once player.introState reaches 1.
			changeState( 4L,
						0L );

			Health.hit = false;
			this.stateTimer = 0L;
			this.phaseTimer = 0L;

			Hud.init();

			// Fresh timers for this wave: blink at 400, fire repeat at 250, and no result panel or
			// best-score line.
			warnTimer = 400;
			holdTimer = 250;
			showResult = false;
			newBest = false;

			// Music starts only when it is enabled and not already playing.
			if( GameContext.musicOn )
			{
				if( GameContext.sequencer.isPlaying() )
					return 0;

				GameContext.sequencer.play();
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}

		return 0;
	}

	/**
	 * Needs towers to have been built by initGame; release sets towers to null.
	 */
	public static
	int getLauncherAmmo()
	{

		return ( (Launcher) towers[2] ).ammo;
	}

	/**
	 * Passes amount to apply on the weapon at towers[id], so id must be 0 to 2, then selects the
	 * launcher again.
	 */
	public static
	void applyDamage(short id, int amount)
	{

		( (Weapon) towers[id] ).apply( amount );
		activeIndex = 2;
		return;
	}

	/**
	 * Zeroes all 27 entries of GameContext.kills.
	 */
	private static
	void resetCounts()
	{

		for( int i = 0; i < 27; i++ )
			GameContext.kills[i] = 0;

		return;
	}

	/**
	 * Takes effect in the next initGame, which reads the saved ammo, health and score only in demo
	 * mode.
	 */
	public static
	void setDemoMode(boolean mode)
	{

		GameScene.demoMode = mode;

		return;
	}

	public static
	boolean isDemoMode()
	{

		return demoMode;
	}

	/**
	 * Undoes initGame. It drops the dialog texts and sprites, releases the shared modules, unloads
	 * the extra resources of hard waves, clears stages and towers, then calls System.gc. dialog,
	 * failureLines, dialogLines and towers are used without null checks, so initGame must have run
	 * first.
	 */
	public final
	void release()
	{
		dialog.release();
		dialog = null;
		// Every text line is cleared entry by entry. tutorialLines exists only if wave 0 built it.
		for( int i = 0; i < this.failureLines.length; i++ )
			for( int j = 0; j < this.failureLines[i].length; j++ )
				this.failureLines[i][j] = null;
		this.failureLines = null;

		for( int i = 0; i < this.dialogLines.length; i++ )
			for( int j = 0; j < this.dialogLines[i].length; j++ )
				this.dialogLines[i][j] = null;
		this.dialogLines = null;

		if( this.tutorialLines != null )
			for( int i = 0; i < this.tutorialLines.length; i++ )
				for( int j = 0; j < this.tutorialLines[i].length; j++ )
					this.tutorialLines[i][j] = null;
		this.tutorialLines = null;

		hud = null;
		hint = null;

		Sprites.release();
		Scenery.unload();
		Audio.clear();
		Player.cleanup();
		Hud.release();
		DigitFont.releaseDigits();

		// Only hard waves outside demo mode unload the extra resource ids listed for wave 2, 5 or
		// 8.
		if( !demoMode && hardMode )
		{
			switch( GameContext.waveCount )
			{
				case 2:
					Resources.unload( 6501 );
					Resources.unload( 6502 );
					Resources.unload( 6503 );
					break;
				case 5:
					Resources.unload( 6601 );
					Resources.unload( 6602 );
					Resources.unload( 6604 );
					break;
				case 8:
					Resources.unload( 6701 );
					Resources.unload( 6702 );
					break;
			}
		}

		if( this.stages != null )
			for( int i = 0; i < this.stages.length; i++ )
			{
				if( this.stages[i] != null )
					this.stages[i].clear();

				this.stages[i] = null;
			}

		this.stages = null;

		// towers is static, so until the next initGame getLauncherAmmo and applyDamage have no
		// weapons to read.
		for( int i = 0; i < this.towers.length; i++ )
		{
			this.towers[i].release();
			this.towers[i] = null;
		}

		this.towers = null;
		this.menu = null;

		System.gc();
		return;
	}

	// Darkens the whole screen with one half-transparent row repeated down every line
	private static
	void clearScreen()
	{
		int colors[] = new int[GameContext.screenWidth];
		for( int i = 0; i < colors.length; i++ )
			colors[i] = 0x80000000;

		GameContext.graphics.drawRGB( colors,
				0,
				0,
				0,
				0,
				GameContext.screenWidth,
				GameContext.screenHeight,
				true );

		return;
	}

	/**
	 * Sums the kill counts at indices 2 to 26; entries 0 and 1 are not counted. For example,
	 * kills[2] = 3 and kills[5] = 4 give 7.
	 */
	private static
	short totalCount()
	{

		short count = 0;
		for( int i = 2; i < 27; i++ )
			count += GameContext.kills[i];

		return count;
	}

	/**
	 * Maps surplus to stars: up to 1 gives 0, 2 gives 1, 3 or 4 give 2, and 5 or more give 3. For
	 * example, 13 kills against 10 required is a surplus of 3, which gives 2 stars.
	 */
	private static
	byte difficultyTier()
	{

		if( surplus <= 1 )
			return 0;

		if( surplus <= 2 )
			return 1;

		if( surplus <= 4 )
			return 2;

		return 3;
	}

	/**
	 * For each enemy with health at or below 0, other than type 27, projects a point 250 above it
	 * in y. If project returns true and that type's kill points are not 0, those points are shown
	 * at the projected x and y. It runs on every overlay draw, so a popup repeats for as long as
	 * such an enemy stays in the list.
	 */
	private static
	void updateTargets()
	{
		if( !Audio.getEnemies().isEmpty() )
		{
			Enemy[] enemies = Audio.getEnemies().list;
			int type;

			for( int i = 0; i < enemies.length; i++ )
				if( enemies[i].getHealth() <= 0 )
				{
					type = enemies[i].getType();
					if( type != 27 )
					{
						GameScene
										.targetPoint
										.set( enemies[i].getX(),
												enemies[i].getY() + 250,
												enemies[i].getZ() );
						if( GameContext.viewPort.project( GameScene.targetPoint ) )
							if( GameContext.killPoints[type] != 0 )
								DigitFont
										.showPoints( GameContext.killPoints[type],
												GameScene.targetPoint.x,
												GameScene.targetPoint.y );
					}
				}
		}
	}

	/**
	 * Calls act on this sector's boss. (waveCount + 1) / 3 is 1 for waves 2 to 4 (type 20), 2 for
	 * waves 5 to 7 (type 22) and 3 for wave 8 (type 24); waves 0 and 1 give 0 and act on nothing.
	 */
	private static
	void tickSpecials()
	{

		if( !Audio.getEnemies().isEmpty() )
		{
			Enemy[] enemies = Audio.getEnemies().list;
			Boss enemyBoss;

			for( int i = 0; i < enemies.length; i++ )
			{
				enemyBoss = null;
				switch( ( GameContext.waveCount + 1 ) / 3 )
				{
					case 1:
						if( enemies[i].getType() == 20 )
							enemyBoss = (Boss) enemies[i];
						break;
					case 2:
						if( enemies[i].getType() == 22 )
							enemyBoss = (AirBoss) enemies[i];
						break;
					case 3:
						if( enemies[i].getType() == 24 )
							enemyBoss = (MissileBoss) enemies[i];
						break;
				}

				if( enemyBoss != null )
					enemyBoss.act();
			}
		}
	}

	/**
	 * Paints overlays in a fixed order, each later one on top. With bit 2 only the menu is drawn;
	 * otherwise score popups, tutorial page, boss title, Hud, kill counter, failure screen,
	 * best-score line, result panel, demo end screen, dialog and stage title follow. It also
	 * advances warnTimer, so the blinking depends on this method running every frame.
	 */
	public final
	void drawOverlays()
	{
		if( ( super.flags & 2L ) != 0L )
		{
			this.menu.draw();

			return;
		}

		updateTargets();

		// Tutorial page 1 is the opening prompt and shows two labels, texts 38 and 40, at left and
		// right; later pages show 26 while the dialog has more pages and 27 on the last.
		if( ( super.flags & 4096L ) != 0L )
		{
			ImageCache.setFont( 0 );

			this.dialog.draw();
			MenuPanel.drawSoftkeys( true );

			if( tutorialPage == 1 )
			{

				ImageCache.drawString( Progress.getText(38),
								Layout.fromLeft(
										5 ),
								GameContext.screenHeight - 7 - 1,
								5 );

				ImageCache.drawString( Progress.getText(40),
								GameContext.screenWidth
												- Layout.fromLeft( 5 ),
								GameContext.screenHeight - 7 - 1,
								6 );
			}
			else
			{
				ImageCache.drawString( Progress.getText( this.dialog
								.hasMore() ? 26
								: 27),
								Layout.fromLeft(
										5 ),
								GameContext.screenHeight - 7 - 1,
								5 );
			}
		}

		// Boss intro title per sector, using the same (waveCount + 1) / 3 mapping as tickSpecials;
		// bosses act only while no intro is running.
		if( ( super.flags & 2048L ) != 0L )
		{
			MenuPanel.drawSoftkeys( false );
			MenuPanel.drawSoftkeys( true );
			ImageCache.setFont( 2 );

			switch( ( GameContext.waveCount + 1 ) / 3 )
			{
				case 1:
					ImageCache.drawString( Progress.getText(103),
									GameContext.screenWidth >> 1,
									GameContext.screenHeight >> 1,
									12 );
					break;
				case 2:
					ImageCache.drawString( Progress.getText(104),
									GameContext.screenWidth >> 1,
									GameContext.screenHeight >> 1,
									12 );
					break;
				case 3:
					ImageCache.drawString( Progress.getText(105),
									GameContext.screenWidth >> 1,
									GameContext.screenHeight >> 1,
									12 );
					break;
			}

		}
		else if( ( super.flags & 0x80L ) != 0L )
			tickSpecials();

		// 0x1E06 covers bits 2, 4, 512, 1024, 2048 and 4096, so the Hud shows only during play.
		// Its first argument also needs none of bits 2, 256 and 512 (0x302), a player that is not
		// busy, and shots that are not blocked.
		if( ( super.flags & 0x1E06L ) == 0L )
			Hud.draw( ( ( super.flags & 0x302L ) == 0L )
							&& ( !Player.isBusy() )
							&& ( !shotsBlocked ),
					score,
					Player.isBusy() );

		// 0x1C06 is 0x1E06 without 512. During a failure the kill counter shows only on a
		// shortfall, where bit 8192 is clear, and blinks with warnTimer.
		if( !demoMode
						&& ( super.flags & 0x1C06L ) == 0L
						&& ( ( super.flags & 0x200L ) == 0L
										|| ( ( super.flags & 0x200L ) != 0L )
										&& ( ( super.flags & 0x2000L ) == 0L )
										&& ( warnTimer > 0 ) ) )
			Hud.drawKills( totalCount() );

		warnTimer -= super.delta;
		if( warnTimer <= -400 )
			warnTimer = 400;

		// The failure screen appears once the hint sprite has stopped; in demo mode it is a dimmed
		// screen with text 52 instead of the dialog.
		if( ( super.flags & 0x200L ) != 0L )
			if( !hint.isRunning() )
				if( !demoMode )
				{
					this.dialog.draw();
					MenuPanel.drawSoftkeys( true );

					ImageCache.setFont( 0 );
					ImageCache.drawString( Progress.getText(2),
									GameContext.screenWidth
													- Layout.fromLeft( 5 ),
									GameContext.screenHeight - 7 - 1,
									6 );

					ImageCache.drawString( Progress.getText( this.dialog
									.hasMore() ? 26
									: 27),
									Layout.fromLeft(
											5 ),
									GameContext.screenHeight - 7 - 1,
									5 );
				}
				else
				{
					clearScreen();

					MenuPanel.drawSoftkeys( true );

					ImageCache.setFont( 0 );
					ImageCache.drawString( Progress.getText(27),
									Layout.fromLeft(
											5 ),
									GameContext.screenHeight - 7 - 1,
									5 );

					ImageCache.setFont( 2 );
					ImageCache.drawString( Progress.getText(52),
									GameContext.screenWidth >> 1,
									GameContext.screenHeight >> 1,
									24 );
				}

		// Blinks while warnTimer is positive.
		if( ( true == newBest ) && ( warnTimer > 0 ) )
		{
			ImageCache.setFont( 2 );
			ImageCache.drawString( new StringBuffer().append( Progress.getText(47))
											.append( "!" ).toString(),
									GameContext.screenWidth >> 1,
									Layout.fromTop( 15 ),
									12 );
		}

		// The score goes on one line, and below it the label with three stars, centered as one
		// block. Example: a 240 screen, 60 label and 20 star width give a 120 block, so the label
		// starts at 60 and the star centers fall at 130, 150 and 170; stars whose index is below
		// the tier use starOn.
		if( true == showResult )
		{
			int initialY = Layout.fromTop( 15 ) + 20;
			int dY = Layout.fromTop( 15 ) + 10;

			byte stars = difficultyTier();

			ImageCache.setFont( 2 );
			ImageCache.drawString( new StringBuffer().append( Progress.getText(107)).append(": ").append(
											score ).toString(),
									GameContext.screenWidth >> 1,
									dY,
									12 );

			ImageCache.drawString( new StringBuffer().append( Progress.getText(109)).append(": ").toString(),
									( GameContext.screenWidth >> 1 )
													- ( ( ImageCache.stringWidth( new StringBuffer().append( Progress.getText(109)).append( ": " ).toString())
																	+ ( Sprites.starOn.getWidth() * 3 ) ) >> 1 ),
									initialY,
									5 );
			for( int i = 0; i < 3; i++ )
				if( stars > i )
					GameContext.graphics
									.drawImage( Sprites.starOn,
											( GameContext.screenWidth >> 1 )
															- ( ( ImageCache.stringWidth( new StringBuffer().append( Progress.getText(109)).append( ": " ).toString())
																			+ ( Sprites.starOn.getWidth() * 3 ) ) >> 1 )
															+ ImageCache.stringWidth( new StringBuffer().append( Progress.getText(109))
																			.append( ": " ).toString() )
															+ i
															* Sprites.starOff.getWidth()
															+ ( Sprites.starOff.getWidth() >> 1 ),
											initialY,
											3 );
				else
					GameContext.graphics
									.drawImage( Sprites.starOff,
											( GameContext.screenWidth >> 1 )
															- ( ( ImageCache.stringWidth( new StringBuffer().append( Progress.getText(109)).append( ": " ).toString())
																			+ ( Sprites.starOn.getWidth() * 3 ) ) >> 1 )
															+ ImageCache.stringWidth( new StringBuffer().append( Progress.getText(109))
																			.append( ": " ).toString() )
															+ i
															* Sprites.starOff.getWidth()
															+ ( Sprites.starOff.getWidth() >> 1 ),
											initialY,
											3 );
		}

		// Demo round end: a dimmed screen with text 51 fitted to the screen width minus 5.
		if( ( ( super.flags & 0x100L ) != 0L ) && demoMode )
		{
			clearScreen();
			ImageCache.setFont( 2 );
			ImageCache.drawString( new StringBuffer().append(
											RaidScene.fitText( GameContext.screenWidth - 5,
											Progress.getText(51) ) )
							.append( "!" ).toString(),
									GameContext.screenWidth >> 1,
									GameContext.screenHeight >> 1,
									24 );

			MenuPanel.drawSoftkeys( true );
			ImageCache.setFont( 0 );
			ImageCache.drawString( Progress.getText(27),
							Layout.fromLeft( 5 ),
							GameContext.screenHeight - 7 - 1,
							5 );
		}

		if( ( super.flags & 1024L ) != 0L )
		{
			ImageCache.setFont( 0 );

			this.dialog.draw();
			MenuPanel.drawSoftkeys( true );

			ImageCache.drawString( Progress.getText( this.dialog
									.hasMore() ? 26
									: 27),
							Layout.fromLeft( 5 ),
							GameContext.screenHeight - 7 - 1,
							5 );
		}

		// Stage title: sector (waveCount + 3) / 3 and step waveCount % 3 + 1, so wave 4 reads 2 -
		// 2. The subtitle is text 58 + waveCount, and any other wave returns before drawing it;
		// demo mode shows text 50 with the round number instead.
		if( ( super.flags & 4L ) != 0L )
		{
			MenuPanel.drawSoftkeys( false );
			MenuPanel.drawSoftkeys( true );
			ImageCache.setFont( 2 );

			if( !demoMode )
			{
				int stage;

				ImageCache.drawString( new StringBuffer().append(
												Progress.getText(53) )
												.append( "  " )
												.append(
														( GameContext.waveCount + 3 ) / 3 )
												.append( " - " )
												.append( GameContext.waveCount % 3 + 1 )
												.toString(),
										GameContext.screenWidth >> 1,
										( GameContext.screenHeight >> 1 )
														- ( ImageCache.lineHeight() >> 1 ),
										12 );

				ImageCache.setFont( 0 );

				switch( GameContext.waveCount )
				{
					case 0:
						stage = 58;
						break;
					case 1:
						stage = 59;
						break;
					case 2:
						stage = 60;
						break;
					case 3:
						stage = 61;
						break;
					case 4:
						stage = 62;
						break;
					case 5:
						stage = 63;
						break;
					case 6:
						stage = 64;
						break;
					case 7:
						stage = 65;
						break;
					case 8:
						stage = 66;
						break;
					default:
						return;
				}

				ImageCache.drawString( Progress.getText(stage),
								GameContext.screenWidth >> 1,
								( GameContext.screenHeight >> 1 ) + ( ImageCache.lineHeight() >> 1 ),
								12 );
			}
			else
			{
				ImageCache.drawString( new StringBuffer().append(
												Progress.getText(50) )
												.append( " " )
												.append( GameContext.demoRound )
												.toString(),
										GameContext.screenWidth >> 1,
										( GameContext.screenHeight >> 1 )
														- ( ImageCache.lineHeight() >> 1 ),
										12 );
			}
		}

	}

	/**
	 * Fills the top half with skyColor. The ground color is set only outside the boss intro and
	 * bit 128 and while the player is not flashing; otherwise the lower half is filled with
	 * skyColor too, because that is still the current color. The scene is then drawn between
	 * game.begin and game.end.
	 */
	public final
	void render()
	{

		GameContext.graphics.setColor( this.skyColor );
		GameContext.graphics.fillRect( 0,
				0,
				GameContext.screenWidth,
				GameContext.screenHeight >> 1 );

		if( ( ( super.flags & 0x800L ) == 0L ) && ( !Player.flashing ) && ( ( super.flags & 0x80L ) == 0L ) )
			GameContext.graphics.setColor( this.groundColor );

		GameContext.graphics.fillRect( 0,
				GameContext.screenHeight >> 1,
				GameContext.screenWidth,
				GameContext.screenHeight );

		GameContext.game.begin( GameContext.graphics );

		Audio.draw();
		GameContext.viewPort.draw( super.graphics );

		GameContext.game.end();
	}

	/**
	 * Runs one frame. The demo end screen, menu, dialog and tutorial freeze the scene, a failure
	 * only updates the player, and the intro only ticks Audio until player.introState is 1. During
	 * play it handles turning, fire repeat, the menu key, weapon choice, aiming, score, hits and
	 * the phase changes driven by Audio.getProgress.
	 */
	public final
	void update()
	{

		// Lowered before any early return, so the debounce also runs out while the scene is
		// frozen.
		this.stateTimer -= super.delta;
		if( demoMode && ( super.flags & 0x100L ) != 0L )
			return;

		if( ( super.flags & 0x1402L ) != 0L )
			return;

		if( ( super.flags & 0x200L ) != 0L )
		{
			Audio.player.update( (int) super.delta );
			return;
		}

		if( ( super.flags & 4L ) != 0L )
		{
			Audio.tick( (int) super.delta );

			// When the intro ends outside demo mode, the tutorial (wave 0 only) or the opening
			// dialog comes first, then changeState(8, 4) starts the first phase, whose event 8
			// calls player.begin.
			if( Audio.player.introState == 1 )
			{
				if( !demoMode )
					this.changeState( tutorial ? 4096L : 1024L, 0L );

				this.changeState( 8L, 4L );
			}

			return;
		}

		// During the boss intro, updateIntro returning false ends the intro with changeState(0,
		// 2048).
		if( ( ( super.flags & 0x800L ) != 0L ) && ( !Audio.player.updateIntro( (int) super.delta ) ) )
			this.changeState( 0L, 2048L );

		if( ( super.flags & 0x800L ) == 0L )
		{
			if( ( super.pressed & 0x2010 ) != 0 )
				Audio.player.turnLeft( (int) super.delta );

			if( ( super.pressed & 0x4040 ) != 0 )
				Audio.player.turnRight( (int) super.delta );
		}

		// holding the fire key repeats the shot once holdTimer has run out
		if( !shotsBlocked && ( super.pressed & 0x1020 ) != 0 )
		{
			if( holdTimer <= 0 )
				Player.holdFire();

			holdTimer -= super.delta;
		}

		// Key 262144 opens the menu at its first item once stateTimer has run out.
		if( ( super.pressed & 262144 ) != 0 && stateTimer < 0L )
		{
			this.menu.setSelection( 0 );
			this.changeState( 2L, 0L );

			this.stateTimer = 300L;
		}

		// Weapon choice: fall back to towers[0] when the chosen one is not ready, force it while
		// the player is jammed, and otherwise prefer the launcher whenever it is ready.
		if( this.phaseTimer < 0L )
			if( !( (Weapon) towers[activeIndex] ).isReady() )
				activeIndex = 0;
			
		if( Audio.player.isJammed() )
			activeIndex = 0;
		else if( ( (Weapon) towers[2] ).isReady() )
			activeIndex = 2;
			

		// The guns aim at the point Player.aim returns for 3000, which is also kept in
		// targetPoint.
		if( activeIndex != 2 )
		{
			targetPoint = Player.aim( 3000,
							targetPoint );
			Gun.aimAt( targetPoint.x );
		}

		// For example, baseScore 100 plus 4 kills of a type worth 50 gives 300.
		score = baseScore;
		for( int i = 0; i < 27; i++ )
			score += GameContext.kills[i] * GameContext.killPoints[i];


		this.phaseTimer -= super.delta;

		Audio.player.update( (int) super.delta );
		Audio.tick( (int) super.delta );

		// A hit sets Hud.alert, and hit type 4096 vibrates for 100 ms when effects are on.
		if( Health.wasHit() )
		{
			Hud.alert = true;
			if( Audio.getHealth().hitType == 4096 && GameContext.fxOn )
				GameContext.display.vibrate( 100 );
		}

		// shotsBlocked holds while bit 128 is set, unless the player flashes. It blocks shots,
		// fire-hold repeat and the Hud's first flag.
		shotsBlocked = ( ( super.flags & 0x80L ) != 0L ) && ( !Player.flashing );

		// Tutorial pages keep reappearing until tutorialPage reaches 6, the number of tutorialLines.
		// The timer counts down only while the tutorial is on.
		if( !demoMode && tutorial && tutorialPage < 6 )
		{
			if( tutorialTimer < 0 )
				this.changeState( 4096L, 0L );

			tutorialTimer -= super.delta;
		}

		// Once bit 128 is set and no enemies remain, and bit 256 is not yet set, the wave ends:
		// demo mode goes straight to 256, otherwise the next dialog entry opens.
		if( 0 == ( super.flags & 256L ) && ( super.flags & 128L ) != 0L
						&& ( Audio.getEnemies().isEmpty() ) )
			this.changeState( demoMode ? 256L
							: 1024L,
							0L );

		// 8704 is 8192 | 512. A loss from Audio.isLost carries bit 8192, which starts hud and hint
		// and, with 8192 in flags, shows failureLines[0]. A kill shortfall passes 512 alone and gets
		// failureLines[1].
		if( ( super.flags & 512L ) == 0L && Audio.isLost() )
			this.changeState( 8704L, 0L );

		// Phases advance at progress 6, 12, 16 and 20, each only from the bit before it: 8 to 16,
		// 16 to 32, 32 to 64, then 64 to 128.
		if( ( super.flags & 8L ) != 0L && Audio.getProgress() == 6 )
			this.changeState( 16L, 8L );

		if( ( super.flags & 16L ) != 0L && Audio.getProgress() == 12 )
			this.changeState( 32L, 16L );

		if( ( super.flags & 32L ) != 0L && Audio.getProgress() == 16 )
			this.changeState( 64L, 32L );

		// Hard waves check kills at progress 19, before the boss: a shortfall fails the wave,
		// otherwise surplus is fixed here for the stars.
		if( ( hardMode ) && ( super.flags & 64L ) != 0L
						&& Audio.getProgress() == 19 )
		{
			if( totalCount() < GameContext.requiredKills[GameContext.waveCount] )
				this.changeState( 512L, 0L );
			else
				surplus = totalCount()
								- GameContext.requiredKills[GameContext.waveCount];
		}

		if( ( super.flags & 64L ) != 0L && Audio.getProgress() == 20 )
			this.changeState( 128L, 64L );
	}

	/**
	 * Returns the first enemy of type 20, 22 or 24, or null when the list is empty or holds none;
	 * the boss intro focuses the player on it.
	 */
	private static
	Boss findBoss()
	{
		Boss boss = null;
		if( !Audio.getEnemies().isEmpty() )
		{
			Enemy[] enemies = Audio.getEnemies().list;

			for( int i = 0; i < enemies.length; i++ )
				if( enemies[i].getType() == 20
								|| enemies[i].getType() == 22
								|| enemies[i].getType() == 24 )
				{
					boss = (Boss) enemies[i];
					break;
				}
		}

		return boss;
	}


	/**
	 * Reacts to event and previous values that match the flag bits, and several checks can match
	 * in the same call. Hard and normal waves split on 128: a hard wave opens the boss intro,
	 * while a normal one stops the player and either opens the closing dialog with the result or
	 * fails.
	 */
	public final
	void handleEvent(long event, long previous)
	{
		if( 8L == event )
			Audio.player.begin();

		// Event 64 starts stages[1], the finale or boss stage, outside demo mode; demo mode ends
		// the round here instead.
		if( 64L == event )
		{
			if( !demoMode )
				Audio.startStage( stages[1] );
			else
			{
				Audio.player.stop();
				this.changeState( 256L, 0L );
			}
		}

		if( 2048L == event )
		{
			Boss.resetIntro();
			Audio.player.focus( findBoss() );
		}

		// When previous is 2048, the end of the boss intro, the next dialog entry opens.
		if( 2048L == previous )
			this.changeState( 1024L,
							0L );

		if( 128L == event )
		{
			if( hardMode )
			{
				this.changeState( 2048L,
								0L );
			}
			else
			{
				Audio.player.stop();

				// For example, 12 kills against 10 required opens the dialog with a surplus of 2
				// (1 star), while 9 kills fails with bit 512.
				if( totalCount() >= GameContext.requiredKills[GameContext.waveCount] )
				{
					this.changeState( 1024L,
									0L );

					newBest = GameContext.bestScores[GameContext.waveCount] < score;
					surplus = totalCount()
									- GameContext.requiredKills[GameContext.waveCount];

					showResult = true;
				}
				else
				{
					this.changeState( 512L,
									0L );
				}
			}
		}

		// Shows the next dialogLines entry and advances dialogIndex; the second argument is false
		// only for entry 2 of a hard wave. On a hard wave entry 0 opens the wave, entry 1 follows
		// the boss intro, entry 2 comes once bit 128 is set and no enemies remain, and entry 3
		// follows entry 2 in handleKey.
		if( 1024L == event )
		{
			this.dialog.show( this.dialogLines[this.dialogIndex],
							!hardMode || this.dialogIndex != 2 );
			this.dialogIndex++;

			this.stateTimer = 700L;
		}

		// On completion outside demo mode, keeps the best stars and score (stored as short) per
		// wave, unlocks the next wave and saves; reaching 9 unlocked sets allUnlocked. In demo
		// mode ammo, health and score are stored for the next round's initGame.
		if( 256L == event )
			if( !demoMode )
			{
				byte stars = difficultyTier();

				if( GameContext.bestStars[GameContext.waveCount] < stars )
					GameContext.bestStars[GameContext.waveCount] = stars;

				if( GameContext.bestScores[GameContext.waveCount] < score )
					GameContext.bestScores[GameContext.waveCount] = (short) score;

				if( GameContext.waveCount + 1 > GameContext.unlockedStages )
					GameContext.unlockedStages = (short) ( GameContext.waveCount + 1 );
				if( GameContext.unlockedStages == 9 )
					GameContext.allUnlocked = true;

				GameContext.save();
			}
			else
			{
				GameContext.savedAmmo = (short) ( (Launcher) towers[2] ).ammo;
				GameContext.savedHealth = (short) Audio.getHealth().getValue();
				GameContext.savedScore = score;
				GameContext.demoRound++;
			}

		if( ( ( event & 8192L ) != 0L ) )
		{
			hud.start( (byte) 2 );
			hint.start( (byte) 1 );
			hud.visible = true;
			hint.visible = true;
		}

		// Any event that holds bit 512 stops the player before the failure text is shown.
		if( ( ( event & 512L ) != 0L ) )
		{
			Audio.player.stop();
			this.dialog.show( ( super.flags & 8192L ) != 0L
							? this.failureLines[0]
							: this.failureLines[1],
							true );
		}

		if( ( 4096L == event ) )
		{
			// tutorialPage is advanced after the read, so it counts the pages already shown.
			this.dialog.show( this.tutorialLines[this.tutorialPage++],
							true );

			this.stateTimer = 700L;
		}


	}

	/**
	 * Handles one key code per call, and the blocks are checked in order against the current
	 * flags. Setting stateTimer to 300 at the end of the tutorial and dialog blocks keeps the
	 * dialog block that follows from acting on the same key. Keys 32, 64, 4096, 16384 and 131072
	 * confirm in dialogs, and 262144 goes back.
	 */
	public final
	void handleKey(int keys)
	{

		if( ( super.flags & 4096L ) != 0L )
		{
			if( this.stateTimer < 0L )
			{
				switch( keys )
				{
					case 32:
					case 64:
					case 4096:
					case 16384:
					case 131072:

						// The first 4096 event showed tutorialLines[0] and moved tutorialPage to 1, so
						// tutorialPage 1 is the opening tutorial prompt. Confirm keeps the tutorial
						// and opens the wave dialog, while 262144 turns the tutorial off. Later
						// pages page through, close and arm tutorialTimer.
						if( tutorialPage != 1 )
							if( this.dialog.hasMore() )
							{
								this.dialog.nextPage();
							}
							else
							{
								this.changeState( 0L, 4096L );
								tutorialTimer = 14000;
							}
						else
						{
							this.changeState( 1024L, 4096L );
							tutorial = true;
							tutorialTimer = 14000;
						}
						break;

					case 262144:
						if( tutorialPage == 1 )
						{
							tutorial = false;

							this.changeState( 1024L, 4096L );
						}

						break;
				}

				// Set after any key, handled or not, so the next key waits 300 ms.
				this.stateTimer = 300L;
			}
		}

		// Normal waves end once dialogIndex reaches 2, with both entries shown. On hard waves 3
		// means entry 2 just closed, so the closing entry opens with the result panel, and 4 ends
		// the wave.
		if( ( super.flags & 1024L ) != 0L )
		{
			if( this.stateTimer < 0L )
			{
				switch( keys )
				{
					case 32:
					case 64:
					case 4096:
					case 16384:
					case 131072:

						if( this.dialog.hasMore() )
						{
							this.dialog.nextPage();
							break;
						}

						this.changeState( 0L, 1024L );
						if( hardMode && this.dialogIndex == 3 )
						{
							this.changeState( 1024L, 0L );

							this.newBest = GameContext.bestScores[GameContext.waveCount] < this.score;


							showResult = true;
						}
						else if( hardMode
										? ( this.dialogIndex == 4 )
										: ( this.dialogIndex == 2 ) )
							this.changeState( 256L, 0L );

						break;
				}

				this.stateTimer = 300L;
			}
		}

		// 4 and 32768 move up, 256 and 65536 move down, 32, 4096 and 131072 select, and 262144
		// goes back.
		if( ( super.flags & 2L ) != 0L )
			switch( keys )
			{
				case 4:
				case 32768:
					this.menu.moveUp();
					break;

				case 32:
				case 4096:
				case 131072:
					this.stateTimer = 500L;
					this.menu.select();
					break;

				case 256:
				case 65536:
					this.menu.moveDown();
					break;

				case 262144:
					this.menu.goBack();
					break;
			}

		// After completion outside demo mode any key leaves: to scene 5 after wave 8, else scene
		// 3. In demo mode a confirm key moves to the next wave, wrapping from 8 to 0, and opens
		// scene 2.
		if( ( super.flags & 256L ) != 0L )
		{
			int targetScene;
			if( !demoMode )
			{
				targetScene = ( GameContext.waveCount == 8 ? 5 : 3 );
				showScreen( targetScene );
			}
			else
			{
				if( keys == 131072
								|| keys == 32
								|| keys == 4096 )
				{
					GameContext.waveCount = GameContext.waveCount < 8 ? GameContext.waveCount + 1
									: 0;

					targetScene = 2;

					showScreen( targetScene );
				}
			}
		}

		// On failure, confirm pages through the text and then opens scene 3; in demo mode it
		// records the score and opens scene 4 from wave 0. 262144 opens scene 2 outside demo mode,
		// and other keys do nothing.
		if( ( super.flags & 512L ) != 0L )
		{
			int targetScene;
			switch( keys )
			{
				case 32:
				case 4096:
				case 131072:
					if( !demoMode )
					{
						if( this.dialog.hasMore() )
						{
							this.dialog.nextPage();
							return;
						}

						targetScene = 3;
					}
					else
					{

						HighScores.record( this.score );
						GameContext.waveCount = 0;
						targetScene = 4;
					}
					break;

				case 262144:
					if( demoMode )
						return;
					targetScene = 2;
					break;

				default:
					return;
			}

			showScreen( targetScene );
		}
	}

	/**
	 * 0x1706 covers bits 2, 4, 256, 512, 1024 and 4096, so fire keys do nothing in the menu,
	 * intro, dialogs, tutorial, failure or after completion. A fire key, 4096 or 32, always resets
	 * holdTimer and calls pressFire. A shot also needs unblocked shots, a free player and
	 * stateTimer below 0, and goes to the weapon at activeIndex; towers 0 and 2 fire only when
	 * ready.
	 */
	public final
	void handleFireKey(int keys)
	{
		if( ( super.flags & 0x1706L ) != 0L )
			return;

		if( keys == 4096
						|| keys == 32 )
		{
			holdTimer = 250;
			Player.pressFire();
		}

		if( !shotsBlocked && ( keys == 4096
						|| keys == 32 )
						&& ( !Player.isBusy() )
						&& this.stateTimer < 0L )
			switch( activeIndex )
			{
				case 0:
					if( ( (Gun) this.towers[0] ).isReady() )
						Audio.firePrimary();
					return;

				case 1:
					Audio.fireSecondary();
					return;

				case 2:
					if( ( (Launcher) this.towers[2] ).isReady() )
						Audio.fireSpecial();
					return;
			}


	}

	/**
	 * Delegates to showScreen, so the music stops here too.
	 */
	public static
	void openScreen(GameScene n, int targetScene)
	{
		showScreen( targetScene );
		return;
	}
}
