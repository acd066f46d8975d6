package jet.web.toolkit;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Base of all toolkit elements. It holds layout, style and event state and writes itself as an
 * HTML tag with an inline style.
 */
public abstract class Element {

    /* desciption of position */
    public static final String[] POSITION = {
        "top",
        "right",
        "bottom",
        "left"
    };
    /**
     * Indexes into POSITION, padding and border. They must stay 0 to 3 in this order.
     */
    public static final int TOP = 0;
    public static final int RIGHT = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 3;
    public static final int COUNT = 4;

    /* desciption of display */
    public static final String[] DISPLAY = {
        "block",
        "inline",
        "list-item",
        "none"
    };
    public static final int BLOCK = 0;
    public static final int INLINE = 1;
    public static final int LISTITEM = 2;
    public static final int NONE = 3;

    /* desciption of cursor */
    public static final String[] CURSOR = {
        "default",
        "auto",
        "crosshair",
        "hand",
        "move",
        "e-resize",
        "ne-resize",
        "nw-resize",
        "n-resize",
        "se-resize",
        "sw-resize",
        "s-resize",
        "w-resize",
        "text",
        "wait",
        "help"
    };
    /**
     * Means no cursor style is written. The other cursor constants index CURSOR.
     */
    public static final int NOCURSOR = -1;
    public static final int DEFAULT = 0;
    public static final int AUTO = 1;
    public static final int CROSSHAIR = 2;
    public static final int HAND = 3;
    public static final int MOVE = 4;
    public static final int E_RESIZE = 5;
    public static final int NE_RESIZE = 6;
    public static final int NW_RESIZE = 7;
    public static final int N_RESIZE = 8;
    public static final int SE_RESIZE = 9;
    public static final int SW_RESIZE = 10;
    public static final int S_RESIZE = 11;
    public static final int W_RESIZE = 12;
    public static final int TEXT = 13;
    public static final int WAIT = 14;
    public static final int HELP = 15;

    /* desciption of overflow */
    public static final String[] OVERFLOW = {
        "visible",
        "hidden",
        "scroll",
        "auto"
    };
    public static final int VISIBLE = 0;
    public static final int HIDDEN = 1;
    public static final int SCROLL = 2;
    public static final int OFAUTO = 3;

    /* desciption of target */
    public static final String[] TARGET = {
        "_blank",
        "_self",
        "_parent",
        "_top"
    };
    public static final int BLANK = 0;
    public static final int SELF = 1;
    public static final int PARENT = 2;
    public static final int TTOP = 3;

    /**
     * Width or height at or below this value is left out of the style. Other negative values are
     * written as percentages, so -50 becomes 50%.
     */
    public static final int NOSIZE = -101;
    /**
     * Sentinel meaning no top or left is written.
     */
    public static final int NOLOCATION = Integer.MIN_VALUE;
    public static final int SPACE = 32;
    public static final int ENTER = 13;
    public static final int UP = 38;
    public static final int DOWN = 40;
    public static final int DEL = 46;

    Block parent;
    int x, y, width, height;
    int padding[] = new int[COUNT];
    String bgcolor, color, id;
    String tag = "div", clazz;
    boolean invisible;
    boolean disable;
    /**
     * A negative value means no z-index is written.
     */
    int order = -1;
    int display, cursor = -1, overflow;
    String clip;
    Border[] border = new Border[COUNT];
    Execute exec;
    boolean isShape = false;
    boolean noEnd;

/**
 * Gets the ID of this element.
 *
 * @return  the ID of this element.
 */
public String getID() {
    return id;
}
/**
 * Sets the X value of this element.
 *
 * @param    x is the given X value.
 */
public void setX(int x) {
    this.x = x;
}
/**
 * Sets the Y value of this element.
 *
 * @param    y is the given Y value.
 */
public void setY(int y) {
    this.y = y;
}
/**
 * Sets the ID of this element.
 *
 * @param    id is the given ID.
 */
public void setID(String id) {
    this.id = id;
}
/**
 * Gets the X value of this element.
 *
 * @return   the X value of this element.
 */
public int getX() {
    return x;
}
/**
 * Sets zindex for this element.
 *
 * @param    order is the zindex value.
 */
public void setZIndex(int order) {
    this.order = order;
}
/**
 * Sets whether this element is invisible.
 *
 * @param    invisible represents the truth value.
 */
public void invisible(boolean invisible) {
    this.invisible = invisible;
}
/**
 * Sets whether this element is disable.
 *
 * @param    disable represents the truth value.
 */
public void disable(boolean disable) {
    this.disable = disable;
}
/**
 * Whether this element is a shape.
 *
 * @return   whether this element is a shape.
 */
public boolean isShape() {
    return isShape;
}
/**
 * Gets Y value of this element.
 *
 * @return   the Y value of this element.
 */
public int getY() {
    return y;
}

/**
 * Gets whether this element is invisible.
 *
 * @return   whether this element is invisible.
 */
public boolean invisible() {
    return invisible;
}
/**
 * Gets whether this element is disable.
 *
 * @return   whether this element is disable.
 */
public boolean disable() {
    return disable;
}
/**
 * Sets the position and size of an element.
 *
 * @param    x is the position.
 * @param    y is the position.
 * @param    w is the width.
 * @param    h is the height.
 */
public void setBounds(int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    width = w;
    height = h;
}
/**
 * Return the width of an element.
 *
 * @return   the width of an element.
 */
public int getWidth() {
    return width;
}
/**
 * Return the height of an element.
 *
 * @return   the height of an element.
 */
public int getHeight() {
    return height;
}
/**
 * Return the padding value of an element.
 *
 * @param    i id the position.
 * @return   the padding value of an element.
 */
public int getPadding(int i) {
    return i < 0 || i >= COUNT ? 0 : padding[i];
}
/**
 * Sets the padding value of an element.
 *
 * @param    i is the position.
 * @param    v is the value.
 */
public void setPadding(int i, int v) {
    if (i < 0 || i >= COUNT) {
        return;
    }
    padding[i] = v;
}
/**
 * Sets the padding value of an element.
 *
 * @param    p is the value.
 */
public void setPadding(int p) {
    int k = COUNT;
    while (--k >= 0) {
        padding[k] = p;
    }
}

/**
 * Return a border of an element.
 *
 * @param    i id the position.
 */
public Border getBorder(int i) {
    return i < 0 || i >= COUNT ? null : border[i];
}
/**
 * Sets a border to an element.
 *
 * @param    border is the given border.
 * @param    i is the position.
 */
public void setBorder(Border border, int i) {
    if (i < 0 || i >= COUNT) {
        return;
    }
    this.border[i] = border;
}
/**
 * Return the color of an element.
 *
 * @return   the color of an element.
 */
public String getForeground() {
    return color;
}
/**
 * Sets the color of an element.
 *
 * @param    color is the given color.
 */
public void setForeground(String color) {
    this.color = color;
}
/**
 * Return the background color of an element.
 *
 */
public String getBackground() {
    return bgcolor;
}
/**
 * Sets the background color of an element.
 *
 * @param    bg is the given color value.
 */
public void setBackground(String bg) {
    bgcolor = bg;
}
/**
 * Sets the cursor of an element.
 *
 * @param    c is the given cursor value.
 */
public void setCursor(int c) {
    // Accepts NOCURSOR or a valid CURSOR index. Other values are ignored and leave the current
    // cursor unchanged.
    if (c < NOCURSOR || c >= CURSOR.length) {
        return;
    }
    cursor = c;
}
/**
 * Return the cursor of an element.
 *
 * @return   the cursor of an element.
 */
public int getCursor() {
    return cursor;
}
/**
 * Sets the display of an element.
 *
 * @param    d is the given display value.
 */
public void setDisplay(int d) {
    // Out-of-range values are ignored. display 0 is block, and toStyle omits it.
    if (d < 0 || d >= DISPLAY.length) {
        return;
    }
    display = d;
}
/**
 * Return the display of an element.
 *
 * @return   the display of an element.
 */
public int getDisplay() {
    return display;
}
/**
 * Sets the clip region of an element.
 *
 * @param    s is the cip region.
 */
public void setClip(String s) {
    clip = s;
}
/**
 * Return the clip region of an element.
 *
 * @return   the clip region of an element.
 */
public String getClip() {
    return clip;
}
/**
 * Sets the overflow of an element.
 *
 * @param    o is the given overflow value.
 */
public void setOverflow(int o) {
    if (o < 0 || o >= OVERFLOW.length) {
        return;
    }
    overflow = o;
}
/**
 * Return the overflow of an element.
 *
 * @return   the overflow of an element.
 */
public int getOverflow() {
    return overflow;
}
/**
 * Return the active event of an element.
 *
 * @return   the active event of an element.
 */
public Execute getExecute() {
    return exec;
}

public void setExecute(Execute e) {
    exec = e;
}

public String getClazz() {
    return clazz;
}

protected void setClazz(String s) {
    clazz = s;
}
/**
 * Sets the width of an element directly
 *
 * @param    w is the given width value.
 */
public void setWidth(int w) {
    width = w;
}
/**
 * Sets the height of an element directly
 *
 * @param    h is the given height value.
 */
public void setHeight(int h) {
    height = h;
}

protected StringBuffer toFunction() {
    return null;
}
/**
 * Converts integer value to a string format.
 *
 * @param    color is the given color value.
 */
public static String getColor(int color) {
    StringBuffer sb = new StringBuffer();
    sb.append("#");
    // Drops the first two hex digits, which hold alpha for a packed ARGB value. For example,
    // 0xFF336699 becomes #336699. A value with fewer than two leading hex digits yields a shorter
    // string or throws.
    sb.append(Integer.toHexString(color).substring(2));
    
    return sb.toString();
}
/**
 * Gets the parent block of an element.
 *
 * @return   the parent block of an element.
 */
public Block getParent() {
    return parent;
}
/**
 * Export the attribute of an element.
 *
 * @return   the attribute in StringBuffer.
 */
protected StringBuffer toAttribute() {
    return null;
}
/**
 * Writes the content of an element to the output.
 *
 * @param    indent include blanks for arrangement.
 * @param    out is PrintWriter for output.
 */
protected void toContent(String indent, PrintWriter out) throws IOException {
}
/**
 * Export the content of an element.
 *
 * @param s represents the indentation.
 */
protected StringBuffer toContent(String s) {
    return null;
}

/**
 * Appends a separator before every style entry except the first, and returns the updated
 * first-entry flag.
 */
boolean separate(StringBuffer sb, boolean fir) {
    if(fir) {
        fir = false;

        return fir;
    }
    sb.append("; ");

    return fir;
}

/**
 * The returned buffer opens style=" but never closes it. export prints the closing quote, and
 * subclasses may append more entries first.
 */
protected StringBuffer toStyle() {
    boolean fir = true;
    StringBuffer sb = new StringBuffer(256);
    sb.append(" style=\"");
    if(y != NOLOCATION) {
        fir = separate(sb, fir);
        sb.append("top: ").append(y).append("px");
    }
    if(x != NOLOCATION) {
        fir = separate(sb, fir);
        sb.append("left: ").append(x).append("px");
    }
    if(width > NOSIZE) {
        fir = separate(sb, fir);
        sb.append("width: ");
        // A negative width means a percentage of its absolute value.
        if(width < 0) {
            sb.append(Integer.toString(-width)).append('%');
        } else {
            sb.append(Integer.toString(width)).append("px");
        }
    }
    if(height > NOSIZE) {
        fir = separate(sb, fir);
        sb.append("height: ");
        if(height < 0) {
            sb.append(Integer.toString(-height)).append('%');
        } else {
            sb.append(Integer.toString(height)).append("px");
        }
    }
    if(cursor != -1) {
        fir = separate(sb, fir);
        sb.append("cursor: ").append(CURSOR[cursor]);
    }
    if(order >= 0) {
        fir = separate(sb, fir);
        sb.append("z-index: ").append(order);
    }
    if(bgcolor != null) {
        fir = separate(sb, fir);
        sb.append("background-color: ").append(bgcolor);
    }
    if(color != null) {
        fir = separate(sb, fir);
        sb.append("color: ").append(color);
    }
    if(display != 0) {
        fir = separate(sb, fir);
        sb.append("display: ").append(DISPLAY[display]);
    }
    if(invisible) {
        fir = separate(sb, fir);
        sb.append("visibility: ").append("hidden");
    }

    // Padding is always written, even when all four values are 0.
    fir = separate(sb, fir);

    sb.append("padding:");
    // Order is top, right, bottom, left, which matches the CSS shorthand.
    for(int i = 0; i < 4; i++) {
        sb.append(' ').append(padding[i]).append("px");
    }

    for(int i = 0; i < 4; i++) {
        if(border[i] != null) {
            border[i].export(sb, i);
        }
    }
    if(clip != null && clip.length() > 0) {
        fir = separate(sb, fir);
        sb.append("clip: ").append(clip);
    }
    // overflow 0 (visible) is omitted as the default.
    if(overflow > 0) {
        fir = separate(sb, fir);
        sb.append("overflow: ").append(OVERFLOW[overflow]);
    }

    return sb;
}

public Element() {

}
/**
 * Constructs a new Element with the given tag.
 *
 * @param tag represents a tag.
 */
public Element(String tag) {
    this.tag = tag;
}

public void export(String indent, PrintWriter out) throws IOException {
    String inner = indent + '\t';
    out.print(indent);
    out.print('<');
    out.print(tag);
    if(clazz != null && clazz.length() > 0) {
        out.print(" class=\"");
        out.print(clazz);
        out.print('"');
    }
    if(id != null && id.length() > 0) {
        out.print(" id=\"");
        out.print(id);
        out.print('"');
    }
    StringBuffer sb;
    if((sb = toAttribute()) != null) {
        out.print(sb);
    }
    if((sb = toStyle()) != null) {
        out.print(sb);
        out.print('"');
    }
    if((sb = toFunction()) != null) {
        out.print(sb);
    }
    out.print('>');

    // For elements with noEnd set, such as img, only the opening tag is written, with no content
    // and no closing tag.
    if(!noEnd) {
        if((sb = toContent(inner)) != null) {
            out.print(sb);
        }
        toContent(inner, out);

        out.print(indent);
        out.print("</");
        out.print(tag);
        out.print('>');
    }
}
}
