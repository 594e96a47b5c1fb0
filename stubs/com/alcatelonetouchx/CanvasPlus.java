// Stand-in for the phone maker's CanvasPlus, which can't be had here: a plain Canvas that hands
// the host's key presses, releases and repeats to the game's own handlers.
package com.alcatelonetouchx;

import javax.microedition.lcdui.Canvas;

public abstract class CanvasPlus extends Canvas {

    public abstract void keyPressee(int keyCode);

    public abstract void keyReleasee(int keyCode);

    public abstract void keyRepeatee(int keyCode);

    public void keyPressed(int keyCode) {
        this.keyPressee(keyCode);
    }

    public void keyReleased(int keyCode) {
        this.keyReleasee(keyCode);
    }

    public void keyRepeated(int keyCode) {
        this.keyRepeatee(keyCode);
    }
}
