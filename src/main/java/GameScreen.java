/*
 * Runs the game on a full-screen GameCanvas. Each runFrame call first counts down two blank
 * frames, then builds the shared objects in GameContext once, and from then on ticks the state
 * machine. Key and pointer events reach the state machine only while not paused. pauseGame stops
 * the sequencer and the state machine, and drawPrompt then paints a continue screen. Releasing key
 * 5 while paused raises a flag, and the next drawPrompt turns it into the midlet's resume.
 * resumeGame marks a pending redraw, which runFrame retries each frame until the sequencer
 * resumes.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas {
    private CCMIDlet midlet;

    /**
     * Set by pauseGame and cleared by resumeGame. While true, the input handlers skip the state
     * machine and keyReleased only watches for the continue key.
     */
    public boolean paused = false;
    /**
     * Raised by keyReleased while paused and consumed by the next drawPrompt, which clears it
     * before calling the midlet's resume.
     */
    private boolean exitRequested = false;
    /**
     * Frames left before initialisation: a positive value means a blank frame, 0 means initialise
     * on this call, and -1 means running.
     */
    private short frameDelay;
    /**
     * Set by resumeGame when a sequencer exists and GameContext.running is true. runFrame redraws
     * each frame while it stays set.
     */
    private boolean redrawPending = false;

    /**
     * A frameDelay of 2 gives two flushed blank frames before initGame runs.
     */
    public GameScreen(CCMIDlet midlet) {
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
        this.frameDelay = 2;
    }

    /**
     * The canvas graphics, width and height are read twice. The first read serves the image cache
     * and view setup; the second comes after setFullScreenMode, so that Layout.init receives the
     * size the canvas reports in full-screen mode.
     */
    private synchronized void initGame() {
        GameContext.graphics = getGraphics();
        GameContext.screenWidth = getWidth();
        GameContext.screenHeight = getHeight();
        ImageCache.setGraphics(GameContext.graphics);
        ImageCache.load("/contentTankRaid/interface/tr_silkscreen_8_outline.png");
        ImageCache.setSpacing(12, 0);
        ImageCache.setOrigin(0, 0);
        GameContext.midlet = this.midlet;
        GameContext.game = Game.getInstance();
        GameContext.viewPort = new ViewPort(GameContext.game);
        GameContext.sequencer = new Sequencer();
        GameContext.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        GameContext.graphics.setFont(GameContext.font);
        GameContext.viewPort.setVisible(false);
        Resources.init();
        Audio.init();
        setFullScreenMode(true);
        GameContext.graphics = getGraphics();
        GameContext.screenWidth = getWidth();
        GameContext.screenHeight = getHeight();
        Layout.init(GameContext.screenWidth, GameContext.screenHeight);
        // catalogFlags stays 0 unless both the URL and text properties exist. Value 1 means both
        // were read and the text decoded, and 2 is OR-ed in when UNITYGAMECATALOGQUIT equals "1".
        // Any exception in this block, such as an unsupported charset in the String constructor,
        // resets it to 0.
        try {
            GameContext.catalogUrl = GameContext.midlet.getAppProperty("UNITYGAMECATALOGURL");
            if (GameContext.catalogUrl == null) {
                GameContext.catalogFlags = 0;
            } else {
                GameContext.catalogText = GameContext.midlet.getAppProperty("UNITYGAMECATALOGTEXT");
                if (GameContext.catalogText == null) {
                    GameContext.catalogFlags = 0;
                } else {
                    GameContext.catalogFlags = 1;
                    // the catalog text is hex-encoded UTF-8, two upper-case digits per byte
                    byte[] b = new byte[(GameContext.catalogText.length() >> 1)];
                    for (int i = 0; i < b.length; i++) {
                        // The even position sets the high nibble as a signed byte. '0' and any
                        // character not listed, including lower-case hex digits, leave the fresh
                        // array's 0. For example, "C3": 'C' assigns -64 (0xC0), then '3' ORs in 3,
                        // giving -61, which is 0xC3.
                        switch (GameContext.catalogText.charAt(i << 1)) {
                            case '1':
                                b[i] = 16;
                                break;
                            case '2':
                                b[i] = 32;
                                break;
                            case '3':
                                b[i] = 48;
                                break;
                            case '4':
                                b[i] = 64;
                                break;
                            case '5':
                                b[i] = 80;
                                break;
                            case '6':
                                b[i] = 96;
                                break;
                            case '7':
                                b[i] = 112;
                                break;
                            case '8':
                                b[i] = Byte.MIN_VALUE;
                                break;
                            case '9':
                                b[i] = -112;
                                break;
                            case 'A':
                                b[i] = -96;
                                break;
                            case 'B':
                                b[i] = -80;
                                break;
                            case 'C':
                                b[i] = -64;
                                break;
                            case 'D':
                                b[i] = -48;
                                break;
                            case 'E':
                                b[i] = -32;
                                break;
                            case 'F':
                                b[i] = -16;
                                break;
                        }
                        // The odd position ORs in the low nibble. Since the first switch either
                        // assigns a value or leaves the new array's 0, no leftover bits get mixed
                        // in.
                        switch (GameContext.catalogText.charAt((i << 1) + 1)) {
                            case '1':
                                b[i] = (byte) (b[i] | 1);
                                break;
                            case '2':
                                b[i] = (byte) (b[i] | 2);
                                break;
                            case '3':
                                b[i] = (byte) (b[i] | 3);
                                break;
                            case '4':
                                b[i] = (byte) (b[i] | 4);
                                break;
                            case '5':
                                b[i] = (byte) (b[i] | 5);
                                break;
                            case '6':
                                b[i] = (byte) (b[i] | 6);
                                break;
                            case '7':
                                b[i] = (byte) (b[i] | 7);
                                break;
                            case '8':
                                b[i] = (byte) (b[i] | 8);
                                break;
                            case '9':
                                b[i] = (byte) (b[i] | 9);
                                break;
                            case 'A':
                                b[i] = (byte) (b[i] | 10);
                                break;
                            case 'B':
                                b[i] = (byte) (b[i] | 11);
                                break;
                            case 'C':
                                b[i] = (byte) (b[i] | 12);
                                break;
                            case 'D':
                                b[i] = (byte) (b[i] | 13);
                                break;
                            case 'E':
                                b[i] = (byte) (b[i] | 14);
                                break;
                            case 'F':
                                b[i] = (byte) (b[i] | 15);
                                break;
                        }
                    }
                    GameContext.catalogText = new String(b, "UTF-8");
                    // A failure while reading the quit property is swallowed here, so the value 1
                    // already set survives.
                    try {
                        String s = GameContext.midlet.getAppProperty("UNITYGAMECATALOGQUIT");
                        if (s != null && s.equals("1")) {
                            GameContext.catalogFlags |= 2;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e2) {
            GameContext.catalogFlags = 0;
        }
        GameContext.progress = new Progress();
        GameContext.progress.load(0);
        // States are addressed by index, and the state machine starts on entry 0, the IntroState.
        GameContext.states = new GameState[6];
        GameContext.states[0] = new IntroState();
        GameContext.states[1] = new RaidScene();
        GameContext.states[2] = new GameScene();
        GameContext.states[3] = new OptionsState();
        GameContext.states[4] = new ScoreState();
        GameContext.states[5] = new CreditsState();
        GameContext.stateMachine = new StateMachine(this, new InputQueue());
        GameContext.stateMachine.setState(GameContext.states[0]);
    }

    /**
     * Call 1 and call 2 only decrement frameDelay (2 to 1, then 1 to 0) and flush. Call 3 sees 0,
     * runs initGame and sets -1. Every later call updates the state machine.
     */
    public final synchronized void runFrame() {
        if (this.frameDelay == 0) {
            initGame();
            this.frameDelay = -1;
        } else if (this.frameDelay > 0) {
            this.frameDelay = (short) (this.frameDelay - 1);
            flushGraphics();
        } else {
            GameContext.stateMachine.update();
            // After a resume, each frame redraws the current state and returns early until
            // tryResume reports true. The flag is then cleared so this check stops.
            if (GameContext.sequencer != null && GameContext.running && this.redrawPending) {
                if (!GameContext.sequencer.tryResume()) {
                    GameContext.stateMachine.redraw();
                    return;
                }
                this.redrawPending = false;
            }
        }
    }

    public static void shutdown() {
        GameContext.shutdown();
    }

    /**
     * A repeat is forwarded as a press, so a held key acts like repeated presses. Nothing is sent
     * before initGame has created the state machine.
     */
    public final void keyRepeated(int keyCode) {
        if (!this.paused && GameContext.stateMachine != null) {
            GameContext.stateMachine.onKeyPressed(keyCode);
        }
    }

    public final void keyPressed(int keyCode) {
        if (!this.paused && GameContext.stateMachine != null) {
            GameContext.stateMachine.onKeyPressed(keyCode);
        }
    }

    /**
     * While paused, releases are not forwarded. Only KEY_NUM5 or key code -5 raises exitRequested
     * for drawPrompt.
     */
    public final void keyReleased(int keyCode) {
        if (!this.paused) {
            if (GameContext.stateMachine != null) {
                GameContext.stateMachine.onKeyReleased(keyCode);
            }
        } else if (keyCode == KEY_NUM5 || keyCode == -5) {
            this.exitRequested = true;
        }
    }

    /**
     * Reduces a touch to a side: 0 for the left half, 1 for the right. With width 240, x = 100 is
     * below 120 and gives 0, while x = 120 gives 1. The current state's handlePointer is called
     * directly, bypassing the state machine's own handlers.
     */
    public final void pointerPressed(int x, int y) {
        if (!this.paused && GameContext.stateMachine != null) {
            GameContext.stateMachine.state.handlePointer(x < (GameContext.screenWidth >> 1) ? 0 : 1);
        }
    }

    /**
     * Losing visibility is handed to the midlet's pause instead of being handled here.
     */
    public final void hideNotify() {
        this.midlet.pause();
    }

    /**
     * paused is set before anything is stopped, so the input handlers ignore events from this
     * point on. The sequencer is stopped only when one exists and GameContext.running is true.
     */
    public final void pauseGame() {
        this.paused = true;
        if (GameContext.sequencer != null && GameContext.running) {
            GameContext.sequencer.stop();
        }
        if (GameContext.stateMachine != null) {
            GameContext.stateMachine.pause();
        }
    }

    /**
     * Paints the screen black, then draws two centred lines in a fixed colour. Each x is half the
     * screen width minus half the string width: width 240 and a 60-pixel string give x = 90.
     * Language 0 places the lines a font height plus 4 pixels above and below the middle; the
     * other languages use 10 pixels.
     */
    public final void drawPrompt() {
        GameContext.graphics.setColor(0);
        GameContext.graphics.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        GameContext.graphics.setColor(16765707);
        switch (Progress.getLanguage()) {
            case 0:
                GameContext.graphics.drawString("Тыкни 5", (GameContext.screenWidth >> 1) - (GameContext.font.stringWidth("Тыкни 5") >> 1), (GameContext.screenHeight >> 1) - GameContext.font.getHeight() - 4, 0);
                GameContext.graphics.drawString("zum weiterspielen!", (GameContext.screenWidth >> 1) - (GameContext.font.stringWidth("zum weiterspielen!") >> 1), (GameContext.screenHeight >> 1) + GameContext.font.getHeight() + 4, 0);
                break;
            case 2:
            case 3:
            case 4:
                GameContext.graphics.drawString("Тыкни 5", (GameContext.screenWidth >> 1) - (GameContext.font.stringWidth("Тыкни 5") >> 1), (GameContext.screenHeight >> 1) - 10, 0);
                GameContext.graphics.drawString("Чтобы играть !", (GameContext.screenWidth >> 1) - (GameContext.font.stringWidth("Чтобы играть !") >> 1), (GameContext.screenHeight >> 1) + 10, 0);
                break;
            default:
                GameContext.graphics.drawString("Тыкни 5", (GameContext.screenWidth >> 1) - (GameContext.font.stringWidth("Тыкни 5") >> 1), (GameContext.screenHeight >> 1) - 10, 0);
                GameContext.graphics.drawString("Чтобы играть ! ", (GameContext.screenWidth >> 1) - (GameContext.font.stringWidth("Чтобы играть ! ") >> 1), (GameContext.screenHeight >> 1) + 10, 0);
                break;
        }
        // The request is consumed after the prompt is drawn, so each qualifying key release leads
        // to one call of the midlet's resume.
        if (this.exitRequested) {
            this.exitRequested = false;
            this.midlet.resume();
        }
        flushGraphics();
    }

    /**
     * Marks the pending redraw before resuming the state machine, then clears paused and blanks
     * the screen. It always returns true.
     */
    public final boolean resumeGame() {
        if (GameContext.sequencer != null && GameContext.running) {
            this.redrawPending = true;
        }
        if (GameContext.stateMachine != null) {
            GameContext.stateMachine.resume();
        }
        this.paused = false;
        GameContext.graphics.setColor(0);
        GameContext.graphics.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        flushGraphics();
        return true;
    }
}
