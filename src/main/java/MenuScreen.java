/*
 * Two-item menu: init puts "continue" first when a game is paused, else "play", and resets the
 * selection. draw keeps the selection within 0 and 1, highlights it, and on fire either requests
 * stop, resumes the paused game or starts the current level.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {

    public static byte[][] items = new byte[2][];

    public static void init() {
        items[0] = TextRenderer.load(GameScreen.paused ? "continue" : "play");
        items[1] = TextRenderer.load("exit");
        GameCanvas.selectedIndex = 0;
    }

    public static void draw(Graphics graphics) {
        int keys = GameCanvas.keyState;
        if ((keys & 1) != 0 && GameCanvas.selectedIndex > 0) {
            GameCanvas.selectedIndex--;
        }

        if ((keys & 2) != 0 && GameCanvas.selectedIndex < items.length - 1) {
            GameCanvas.selectedIndex++;
        }

        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(0x0000A0);
        // The 20 px bar starts 2 px above each item's text at 80 + 24 * i.
        graphics.fillRect(0, 78 + GameCanvas.selectedIndex * 24, 176, 20);
        for (int i = 0; i < items.length; i++) {
            TextRenderer.draw(items[i], 88, 80 + i * 24, graphics);
        }

        // Keys are cleared only after they were read, so each press moves the selection once.
        if (keys != 0) {
            GameCanvas.clearKeys();
        }

        if ((keys & 16) != 0) {
            if (GameCanvas.selectedIndex == 1) {
                GameCanvas.stopRequested = true;
            } else if (GameScreen.paused) {
                GameCanvas.startGameScreen();
            } else {
                GameCanvas.startLevel(GameCanvas.levelIndex);
            }
        }
    }
}
