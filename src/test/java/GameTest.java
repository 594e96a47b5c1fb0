/*
 * Runs the game inside MicroEmulator with no UI, painting frames by hand into an offscreen image
 * and feeding key codes to the canvas. startHost builds one proxy serving as both EmulatorContext
 * and MicroEmulator, installs the device, creates Launcher so shutdown has an instance, and
 * creates one GameCanvas shared by all tests. Since static game state carries over between tests
 * run in any order, each test first sets the screen or key state it needs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// Drives GameCanvas as the host does: frames painted one by one, key events, hideNotify.
public class GameTest {

    static GameCanvas canvas;
    static Graphics graphics;
    static boolean destroyed;

    @BeforeClass
    public static void startHost() {
        J2SEDevice device = new J2SEDevice();
        DeviceFactory.setDevice(device);
        // The display slot is filled after the proxy exists, as J2SEDeviceDisplay needs the host.
        Object[] parts = {new NoUiDisplayComponent(), new J2SEInputMethod(), null, new J2SEFontManager()};
        // The emulator and its context: each getter gives the part of its type.
        EmulatorContext host = (EmulatorContext) Proxy.newProxyInstance(GameTest.class.getClassLoader(),
                new Class[] {EmulatorContext.class, MicroEmulator.class}, (proxy, method, args) -> {
                    // Recording notifyDestroyed lets the exit test see that the MIDlet ended.
                    destroyed |= method.getName().equals("notifyDestroyed");
                    for (Object part : parts) {
                        // The first part whose class fits the method's return type is returned;
                        // others get null.
                        if (method.getReturnType().isInstance(part)) {
                            return part;
                        }
                    }
                    return null;
                });
        parts[2] = new J2SEDeviceDisplay(host);
        device.init(host);
        MIDletBridge.setMicroEmulator((MicroEmulator) host);
        // Launcher's constructor sets Launcher.instance, used by shutdown.
        new Launcher();
        canvas = new GameCanvas();
        graphics = Image.createImage(176, 220).getGraphics();
        frames(5);
    }

    static void frames(int count) {
        while (count-- > 0) {
            canvas.paint(graphics);
        }
    }

    // Each key is pressed, one frame painted, and the key released.
    static void press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
            canvas.paint(graphics);
            canvas.keyReleased(key);
        }
    }

    @Test
    public void startLoadsOneImageAFrameThenTheSplashLeavesOnAnyKey() {
        // State 1 loads one image per frame, so three frames load all three and the fourth reaches
        // state 3.
        GameCanvas.screenState = 1;
        frames(4);
        assertEquals(3, GameCanvas.screenState);
        assertNotNull(ImageLoader.tiles[2]);
        frames(1);
        assertEquals("press any key", new String(GameCanvas.pressBytes));
        // '*' stands for any key leaving the splash for the menu, state 4.
        press('*');
        assertEquals(4, GameCanvas.screenState);
    }

    @Test
    public void keysSetAndClearTheirBits() {
        GameCanvas.clearKeys();
        canvas.keyPressed('2');
        canvas.keyRepeated(-4);
        // '2' sets bit 1 and a repeat of -4 sets bit 8.
        assertEquals(1 | 8, GameCanvas.keyState);
        canvas.keyReleased('2');
        canvas.keyPressed('*');
        canvas.keyReleased('*');
        // Releasing leaves bits set; only clearKeys removes them, and '*' adds bit 32.
        assertEquals(8 | 32, GameCanvas.keyState);
    }

    @Test
    public void menuMovesWithinItsItemsAndPlayLoadsTheLevel() {
        GameCanvas.levelIndex = 1;
        GameCanvas.startMenuScreen();
        // Two downs from 0 stop at the last item, 1.
        press(-2, -2);
        assertEquals(1, GameCanvas.selectedIndex);
        press(-1, -1);
        assertEquals(0, GameCanvas.selectedIndex);
        // Fire on the first item starts level 1, whose intro is state 7.
        press(-5);
        assertEquals(7, GameCanvas.screenState);
        assertTrue(LevelLoader.isLoaded());
    }

    @Test
    public void exitEndsTheRunLoopAndTheMidlet() throws InterruptedException {
        GameCanvas.startMenuScreen();
        // Down to exit, then fire.
        press(-2, -5);
        // The stop is seen on another thread, so the test polls up to 100 times 10 ms.
        for (int i = 0; i < 100 && !destroyed; i++) {
            Thread.sleep(10);
        }
        assertTrue(destroyed);
    }

    @Test
    public void pastTheLastLevelAKeyLeadsBackToTheMenuAtLevelOne() {
        GameCanvas.levelIndex = 3;
        // With no /level3.txt the map is null and the intro shows the end text.
        GameCanvas.startLevel(3);
        press('0');
        assertEquals(4, GameCanvas.screenState);
        assertEquals(1, GameCanvas.levelIndex);
    }

    @Test
    public void wallsStopThePlayerTheExitOpensTheOverlayAndFireGoesOnToTheNextLevel() {
        GameCanvas.levelIndex = 1;
        GameCanvas.startLevel(1);
        // '0' leaves the level intro for play, state 5.
        press('0');
        int start = GameScreen.position;
        // Up and left from the start both hit walls.
        press('2', '4');
        assertEquals(start, GameScreen.position);
        press('6', '6', '8', '8', '6', '6', '2', '2', '6', '6', '6', '6', '8', '8', '8');
        assertEquals(5, GameCanvas.screenState);
        // These two moves reach 'E', opening the overlay, state 6.
        press('8', '6');
        assertEquals(6, GameCanvas.screenState);
        // Fire moves to level 2 and its intro.
        press(-5);
        assertEquals(2, GameCanvas.levelIndex);
        assertEquals(7, GameCanvas.screenState);
        assertTrue(LevelLoader.isLoaded());
    }

    @Test
    public void hideDuringPlayPausesAndContinueResumesInPlaceWithoutTheTimeAway() {
        GameCanvas.startLevel(1);
        // '0' starts play and '6' moves one tile right.
        press('0', '6');
        int place = GameScreen.position;
        long started = GameCanvas.startTime;
        // A hide during play pauses and shows the menu with "continue".
        canvas.hideNotify();
        assertEquals("continue", new String(MenuScreen.items[0]));
        // Backdating the pause by 10 s means the resume must push startTime forward at least that
        // much.
        GameCanvas.pauseTime -= 10000L;
        // A hide in the menu pauses nothing more
        canvas.hideNotify();
        // Fire on "continue" resumes play at the same position.
        press(-5);
        assertEquals(5, GameCanvas.screenState);
        assertEquals(place, GameScreen.position);
        assertTrue(GameCanvas.startTime - started >= 10000L);
    }
}
