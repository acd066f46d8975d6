package jet.report.rtf;

import java.awt.Color;

/**
 * A cell rectangle of a cross tab with its fill colour, indexed by GridBoxes by x and by y.
 */
class GridBox {
    int x, y, width, height;
    Color bgcolor;

    /**
     * Values are stored as given; nothing checks the width or the height.
     */
    GridBox(int x, int y, int width, int height, Color bgcolor) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.bgcolor = bgcolor;
    }
}
