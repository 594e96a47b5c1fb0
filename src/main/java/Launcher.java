/*
 * MIDlet entry point: the constructor records the instance that shutdown needs, startApp shows the
 * single GameCanvas, and destroyApp only raises GameCanvas.stopRequested.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Launcher extends MIDlet {

    public static Launcher instance;
    public static GameCanvas canvas;

    public Launcher() {
        instance = this;
    }

    public final void startApp() {
        // The host calls startApp again after a pause; the one canvas is kept.
        if (canvas == null) {
            canvas = new GameCanvas();
        }

        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        GameCanvas.stopRequested = true;
    }

    public static void shutdown() {
        // Needs the constructor to have run, since instance is set there.
        instance.notifyDestroyed();
    }
}
