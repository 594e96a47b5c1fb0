/*
 * Loads /levelN.txt into map and draws the intro before each level. When the resource is missing,
 * read gives null, which means no level is left: the screen shows the "end" text and a key returns
 * to the menu at level one.
 */
import javax.microedition.lcdui.Graphics;

public final class LevelLoader {

    // The level's rows of 11 tiles, each row ended by '\n'
    public static byte[] map;

    public static void load(int level) {
        map = TextRenderer.read("/level" + level + ".txt");
    }

    public static boolean isLoaded() {
        return map != null;
    }

    public static void draw(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        if (isLoaded()) {
            // The "level" text is joined with a space and the level number, for example "level 2".
            TextRenderer.draw((new String(TextRenderer.load("level")) + " " + GameCanvas.levelIndex).getBytes(), 88, 96, graphics);
        } else {
            TextRenderer.draw(TextRenderer.load("end"), 88, 96, graphics);
        }

        // Any key leaves this screen.
        if (GameCanvas.keyState != 0) {
            GameCanvas.clearKeys();
            if (isLoaded()) {
                GameCanvas.startGameScreen();
            } else {
                GameCanvas.levelIndex = 1;
                GameCanvas.startMenuScreen();
            }
        }
    }
}
