/*
 * Holds one coloured rectangle's position and size, the item that GridBoxes indexes by row and
 * column.
 */
package jet.report.html;

import java.awt.Color;

class GridBox {
    int x, y, width, height;
    Color color;

    GridBox(int x, int y, int width, int height, Color color) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.color = color;
    }
}
