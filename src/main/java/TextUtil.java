import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the canvases' labels. Each font has its own colour, so text reads on any fill and the
 * country screen can tell the selected entry (body) from the others (title).
 */
final class TextUtil {

    static final Font bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final Font softkeyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    static final Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /**
     * y is the top of the text. An align of 0 starts the text at x; any other value centres it on
     * x. The sixth argument is unused.
     */
    static void drawText(Graphics graphics, String text, int x, int y, int align, int unused, Font font) {
        graphics.setFont(font);
        graphics.setColor(font == titleFont ? 0xFFD000 : 0xFFFFFF);
        graphics.drawString(text, x, y, align == 0 ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.HCENTER);
    }
}
