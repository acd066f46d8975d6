package jet.web.toolkit;

/**
 * One side of an element's border: width in pixels, CSS style and color.
 */
public class Border {
    public static final String[] STYLE = {"none", "solid", "dotted", "dashed", "double", "groove", "ridge", "inset", "outset"};

    int width, style;
    String color;

    public Border(int width, int style, String color) {
        this.width = width;
        // An out-of-range style falls back to 1 (solid), so export can always index STYLE.
        this.style = style < 0 || style >= STYLE.length ? 1 : style;
        this.color = color;
    }

    /**
     * Appends the entry of side i (an Element position) to an open style attribute.
     */
    public void export(StringBuffer sb, int i) {
        // Begins with "; ", so it follows an entry already in the attribute, such as ";
        // border-<side>: 2px dashed red".
        sb.append("; border-").append(Element.POSITION[i]).append(": ").append(width).append("px ").append(STYLE[style]);
        if (color != null) {
            sb.append(' ').append(color);
        }
    }
}
