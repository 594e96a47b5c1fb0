/*
 * Drives the game's screens from one render thread that calls repaint and serviceRepaints in a
 * loop, each frame lasting at least 50 ms, until stopRequested is set, and then calls
 * Launcher.shutdown. Each paint dispatches on screenState: 1 initialises the loaders, 2 polls
 * image loading, 3 shows the splash, and 4 to 7 draw the menu, game, game overlay and level
 * loader. keyPressee and keyReleasee keep the keyState bit mask that the screens read. The static
 * start methods switch screens by building a new screen object, initialising it and setting
 * screenState. hideNotify can pause play and return to the menu.
 */
import com.alcatelonetouchx.CanvasPlus;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends CanvasPlus implements Runnable {

    /**
     * Starts at 1 so that the first paint runs the one-time initialisation.
     */
    public static int screenState = 1;
    public static int tickScale = 1;

    public static int levelIndex = 1;

    public static long startTime = 0L;
    public static long pauseTime = 0L;

    public static int mode;
    public static int selectedIndex;
    public static int selectedItem;

    public static boolean stopRequested = false;

    public static Image splashImage;
    public static Image splashFooterImage;
    public static byte[] pressBytes;
    public static boolean loadedFlag;

    // Bit mask of held keys: 1 up, 2 down, 4 left, 8 right, 16 fire, 32 zero key
    public static int keyState;

    static {
        new ImageLoader();
        new Bootstrap();
        new TextRenderer();
        new LevelLoader();
    }

    public static boolean pauseOnHide = false;
    public static boolean levelStarted = false;

    public static boolean muted = false;
    public static boolean isActive = true;
    public static boolean closing = false;

    public GameCanvas() {
        this.setFullScreenMode(true);
        // The constructor starts the render loop at once, with this canvas as the Runnable.
        new Thread(this).start();
    }

    public final void run() {
        try {
            while (!stopRequested) {
                long frameStart = System.currentTimeMillis();
                this.repaint();
                // serviceRepaints makes the paint finish before the frame is timed. This lets the
                // wait below top a 20 ms frame up to 50 ms by waiting 30 ms.
                this.serviceRepaints();
                long elapsed = System.currentTimeMillis() - frameStart;
                // Keep each frame at least 50 ms long
                if (elapsed < 50L) {
                    synchronized (this) {
                        this.wait(50L - elapsed);
                        // A short frame waits and skips the yield. A frame of 50 ms or more only
                        // yields.
                        continue;
                    }
                }

                Thread.yield();
            }
        } catch (Exception e) {
        }

        Launcher.shutdown();
    }

    public final void keyPressee(int keyCode) {
        // Digit keys are matched by key code first and return early, so getGameAction is never
        // consulted for them.
        switch (keyCode) {
            case '0':
                keyState |= 32;
                return;
            case '2':
                keyState |= 1;
                return;
            case '4':
                keyState |= 4;
                return;
            case '5':
                keyState |= 16;
                return;
            case '6':
                keyState |= 8;
                return;
            case '8':
                keyState |= 2;
                return;
        }

        try {
            // getGameAction can throw for a key with no mapping; that key is then ignored. Game
            // action 0 sets the same bit as the zero key.
            switch (this.getGameAction(keyCode)) {
                case 0:
                    keyState |= 32;
                    return;
                case UP:
                    keyState |= 1;
                    return;
                case LEFT:
                    keyState |= 4;
                    return;
                case 3:
                case 4:
                case 7:
                default:
                    break;
                case RIGHT:
                    keyState |= 8;
                    return;
                case DOWN:
                    keyState |= 2;
                    return;
                case FIRE:
                    keyState |= 16;
            }
        } catch (Exception e) {
        }

    }

    public final void keyReleasee(int keyCode) {
        // Keeps only the low seven bits before the released key's bit is removed.
        keyState &= 127;
        int mask = 0;

        try {
            switch (this.getGameAction(keyCode)) {
                case 0:
                    mask = 32;
                    break;
                case UP:
                    mask = 1;
                    break;
                case LEFT:
                    mask = 4;
                    break;
                case RIGHT:
                    mask = 8;
                    break;
                case DOWN:
                    mask = 2;
                    break;
                case FIRE:
                    mask = 16;
            }
        } catch (Exception e) {
        }

        // A digit key code overrides the mask taken from its game action. '*' and '#' force the
        // mask to 0, so releasing them clears nothing.
        switch (keyCode) {
            case '0':
                mask = 32;
                break;
            case '2':
                mask = 1;
                break;
            case '4':
                mask = 4;
                break;
            case '5':
                mask = 16;
                break;
            case '6':
                mask = 8;
                break;
            case '8':
                mask = 2;
                break;
            case '*':
            case '#':
                mask = 0;
        }

        // Clears only the released key's bit, and nothing when mask is 0.
        keyState &= ~mask;
    }

    public final void keyRepeatee(int keyCode) {
        // Repeats are handled as fresh presses. Because the bits are ORed, this leaves keyState
        // unchanged while the key is held.
        this.keyPressee(keyCode);
    }

    public static void clearKeys() {
        keyState = 0;
    }

    public final void paint(Graphics graphics) {
        // Limits drawing to the 176 by 208 area at the top of the screen.
        graphics.setClip(0, 0, 176, 208);
        switch (screenState) {
            case 1:
                this.setFullScreenMode(true);
                ImageLoader.init();
                TextRenderer.init();
                // Level 0 is loaded during start-up, and its loaded status is kept in loadedFlag.
                LevelLoader.load(0);
                loadedFlag = LevelLoader.isLoaded();
                screenState = 2;
                break;
            case 2:
                ImageLoader.update(graphics);
                if (ImageLoader.loadState == 0) {
                    // Keys pressed while loading are dropped so they cannot skip the splash at
                    // once.
                    clearKeys();
                    screenState = 3;
                }
                break;
            case 3:
                // Splash resources are loaded lazily on the first splash frame and released when
                // the splash is left.
                if (splashImage == null) {
                    splashImage = ImageLoader.load("splash.png");
                    splashFooterImage = ImageLoader.load("splash2.png");
                    pressBytes = TextRenderer.load("press");
                }

                graphics.drawImage(splashImage, 0, 0, 0);
                // Narrows the clip to the 12-pixel strip below the main area for the footer image.
                graphics.setClip(0, 208, 176, 12);
                graphics.drawImage(splashFooterImage, 0, 208, 0);
                // Masking with 767 keeps bits 0 to 7 and bit 9, so the test passes only when bit 9
                // is set. This makes the text blink 512 ms on and 512 ms off. For example, 600
                // gives 600 and is shown, while 300 gives 44 and is hidden.
                if ((System.currentTimeMillis() & 767L) > 384L) {
                    TextRenderer.draw(pressBytes, 88, 188, graphics);
                }

                // Any held key leaves the splash. The images are dropped before the garbage
                // collection so their memory can be freed.
                if (keyState != 0) {
                    clearKeys();
                    splashImage = null;
                    splashFooterImage = null;
                    System.gc();
                    startMenuScreen();
                }
                break;
            case 4:
                MenuScreen.draw(graphics);
                break;
            case 5:
                GameScreen.draw(graphics);
                break;
            case 6:
                GameScreen.drawOverlay(graphics);
                break;
            case 7:
                LevelLoader.draw(graphics);
        }

    }

    public static void startGameScreen() {
        collectGarbage();
        new GameScreen();
        GameScreen.init();
        screenState = 5;
    }

    public static void startMenuScreen() {
        collectGarbage();
        new MenuScreen();
        MenuScreen.init();
        screenState = 4;
    }

    public static void startLevel(int level) {
        collectGarbage();
        new LevelLoader();
        LevelLoader.load(level);
        screenState = 7;
        // Marks that a level has been started; it is not cleared anywhere in this class.
        levelStarted = true;
    }

    private static void collectGarbage() {
        System.gc();
    }

    public final void hideNotify() {
        collectGarbage();
        // When pauseOnHide is set, the time of hiding is recorded, play is paused and the menu is
        // shown.
        if (pauseOnHide) {
            pauseTime = System.currentTimeMillis();
            GameScreen.pause();
            System.gc();
            startMenuScreen();
        }

    }
}
