package jet.report.xls;

import jet.datastream.DSField;

/**
 * A cell of the sheet: its bounds on the page, its text, the field it comes from, the key of its
 * cell style and its font size in points.
 */
class TxtBlock {
    int x, y, width, height;
    String text;
    DSField field;
    String style;
    /**
     * Font size in points, kept as a short.
     */
    short fontsize;

    /**
     * Every argument is stored as given; nothing is checked.
     */
    TxtBlock(int x, int y, int width, int height, String text, DSField field, String style, short fontsize) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
        this.field = field;
        this.style = style;
        this.fontsize = fontsize;
    }
}
