import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    // The lines of /texts.txt, each "key=text"
    public static String texts;

    public static void init() {
        texts = "\n" + new String(read("/texts.txt"));
    }

    public static byte[] load(String key) {
        int start = texts.indexOf("\n" + key + "=") + key.length() + 2;
        return texts.substring(start, texts.indexOf('\n', start)).getBytes();
    }

    // Clips to the text's own box, as it is drawn over whatever clip the screen left (the splash
    // leaves its footer's).
    public static void draw(byte[] text, int x, int y, Graphics graphics) {
        String string = new String(text);
        Font font = graphics.getFont();
        int width = font.stringWidth(string);
        graphics.setClip(x - width / 2, y, width, font.getHeight());
        graphics.setColor(0xFFFFFF);
        graphics.drawString(string, x, y, Graphics.HCENTER | Graphics.TOP);
    }

    // Reads a resource from the jar, or gives null where it is not there.
    public static byte[] read(String name) {
        try {
            InputStream in = TextRenderer.class.getResourceAsStream(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }

            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
