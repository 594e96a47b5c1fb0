/*
 * Loads the tile images one per update call while drawing a progress bar. init sets loadState to
 * the image count, and each update loads the next image and decrements it, so update must run only
 * as many times as there are names.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLoader {

    // The tile images, in the order of GameScreen's tile characters
    public static final String[] names = {"wall.png", "exit.png", "player.png"};
    public static Image[] tiles = new Image[names.length];

    // Images still to load
    public static int loadState;

    public static void init() {
        loadState = names.length;
    }

    public static void update(Graphics graphics) {
        // With 3 names, loadState 3 gives index 0 and loadState 1 gives index 2.
        int index = names.length - loadState;
        tiles[index] = load(names[index]);
        loadState--;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(37, 99, 101, 9);
        // Width 100 * (index + 1) / 3 gives 33, 66 and 100, the last filling the 101-wide outline.
        graphics.fillRect(38, 100, 100 * (index + 1) / names.length, 8);
    }

    public static Image load(String name) {
        try {
            return Image.createImage("/" + name);
        } catch (Exception e) {
            // A missing or unreadable image leaves null in tiles.
            return null;
        }
    }
}
