package jet.export.text;

/**
 * A text placed on a page: its bounds and its text.
 */
class TxtBlock {
    int x, y, width, height;
    String text;

    TxtBlock(int x, int y, int width, int height, String text) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
    }
}
