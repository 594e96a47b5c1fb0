/*
 * Moves the player over the level map one tile per key press, counts elapsed seconds and draws the
 * map with the time. Reaching an 'E' byte sets GameCanvas.screenState to 6, whose drawOverlay
 * shows "complete" and the time until fire starts the next level. init either finds 'S' and
 * restarts the clock, or, after pause, shifts startTime by the time away, so pause must precede a
 * resume.
 */
import javax.microedition.lcdui.Graphics;

public final class GameScreen {

    // The player's index in LevelLoader.map; a row is 12 bytes with its '\n'
    public static int position;
    public static long seconds;
    public static boolean paused = false;

    public static void init() {
        if (paused) {
            paused = false;
            GameCanvas.startTime += System.currentTimeMillis() - GameCanvas.pauseTime;
        } else {
            position = new String(LevelLoader.map).indexOf('S');
            GameCanvas.startTime = System.currentTimeMillis();
        }

        GameCanvas.pauseOnHide = true;
    }

    public static void draw(Graphics graphics) {
        int keys = GameCanvas.keyState;
        // Bit 1 moves a row back (-12), bit 2 a row forward (+12), bit 4 one byte left and bit 8
        // one right; only the first set bit in that order counts, so from 25 with bits 1 and 8 set
        // the target is 13.
        int step = (keys & 1) != 0 ? -12 : (keys & 2) != 0 ? 12 : (keys & 4) != 0 ? -1 : (keys & 8) != 0 ? 1 : 0;
        if (step != 0) {
            // Clearing consumes the press, so a held key moves one tile, not one per frame.
            GameCanvas.clearKeys();
            if (LevelLoader.map[position + step] != '#') {
                position += step;
            }
        }

        // Because init pushes startTime forward by the pause length, time spent paused is not
        // counted.
        seconds = (System.currentTimeMillis() - GameCanvas.startTime) / 1000L;
        // Reaching the exit stops hide from pausing and hands the frame loop to the completion
        // overlay.
        if (LevelLoader.map[position] == 'E') {
            GameCanvas.pauseOnHide = false;
            GameCanvas.screenState = 6;
        }

        drawMap(graphics);
        // x 88 is the centre of the 176-wide screen.
        TextRenderer.draw(String.valueOf(seconds).getBytes(), 88, 0, graphics);
    }

    public static void drawOverlay(Graphics graphics) {
        drawMap(graphics);
        TextRenderer.draw(TextRenderer.load("complete"), 88, 80, graphics);
        TextRenderer.draw(String.valueOf(seconds).getBytes(), 88, 100, graphics);
        // Only fire (bit 16) leaves the overlay, loading the next level.
        if ((GameCanvas.keyState & 16) != 0) {
            GameCanvas.clearKeys();
            GameCanvas.levelIndex++;
            GameCanvas.startLevel(GameCanvas.levelIndex);
        }
    }

    /**
     * paused makes the next init resume in place, and MenuScreen offer "continue".
     */
    public static void pause() {
        paused = true;
        GameCanvas.pauseOnHide = false;
    }

    private static void drawMap(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        for (int i = 0; i < LevelLoader.map.length; i++) {
            // '#' wall, 'E' exit; the floor is the background
            int tile = "#E".indexOf(LevelLoader.map[i]);
            if (tile >= 0) {
                // Byte i sits at column i % 12 and row i / 12, 16 px each: index 25 draws at (16,
                // 32); floor and newline bytes draw nothing.
                graphics.drawImage(ImageLoader.tiles[tile], i % 12 * 16, i / 12 * 16, 0);
            }
        }

        // The player is drawn last so it covers the tile beneath.
        graphics.drawImage(ImageLoader.tiles[2], position % 12 * 16, position / 12 * 16, 0);
    }
}
