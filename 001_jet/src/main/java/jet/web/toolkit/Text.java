/*
 * Builds on Element's inline style: each style array maps an int code to a CSS keyword, index 0
 * being the default. toStyle appends one "; name: value" entry per set property, e.g. fontSize 12
 * and fontWeight 1 give "; font-size: 12px; font-weight: bold".
 */
package jet.web.toolkit;

/**
 * An element that shows text: it adds the font and text styles to the element's style. Zero
 * values (and a null family) are not written.
 */
public abstract class Text extends Element {
    public static final String[] STYLE = {"normal", "italic", "oblique"};
    public static final String[] WEIGHT = {"normal", "bold", "bolder", "lighter"};
    public static final String[] DECORATION = {"none", "underline", "overline", "line-through"};
    public static final String[] VALIGN = {"baseline", "sub", "super", "top", "middle", "bottom"};
    public static final String[] HALIGN = {"left", "center", "right", "justify"};
    public static final String[] TRANSFORM = {"none", "capitalize", "uppercase", "lowercase"};

    String fontFamily;
    int fontSize, fontStyle, fontWeight, decoration, valign, halign, transform;
    int word_spacing, letter_spacing, indent, line_height;

    public void setFontSize(int size) {
        fontSize = size;
    }

    public void setFontWeight(int weight) {
        // Codes outside WEIGHT are ignored, keeping the previous weight.
        if (weight >= 0 && weight < WEIGHT.length) {
            fontWeight = weight;
        }
    }

    public void setUnderline(boolean underline) {
        // Replaces any other decoration code, so false also clears overline or line-through.
        decoration = underline ? 1 : 0;
    }

    static void append(StringBuffer s, String name, String[] names, int v) {
        // Code 0, negative codes and codes past the end of names add nothing.
        if (v > 0 && v < names.length) {
            s.append("; ").append(name).append(": ").append(names[v]);
        }
    }

    static void append(StringBuffer s, String name, int px) {
        // Any nonzero value is written, negative ones included, e.g. -2 gives "; letter-spacing:
        // -2px".
        if (px != 0) {
            s.append("; ").append(name).append(": ").append(px).append("px");
        }
    }

    protected StringBuffer toStyle() {
        // Element's style comes first, so these entries follow it in the order written below.
        StringBuffer s = super.toStyle();
        if (fontFamily != null) {
            s.append("; font-family: ").append(fontFamily);
        }
        append(s, "font-size", fontSize);
        append(s, "font-style", STYLE, fontStyle);
        append(s, "font-weight", WEIGHT, fontWeight);
        append(s, "text-decoration", DECORATION, decoration);
        append(s, "vertical-align", VALIGN, valign);
        append(s, "text-align", HALIGN, halign);
        append(s, "text-transform", TRANSFORM, transform);
        append(s, "word-spacing", word_spacing);
        append(s, "letter-spacing", letter_spacing);
        append(s, "text-indent", indent);
        append(s, "line-height", line_height);
        return s;
    }
}
