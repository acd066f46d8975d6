package jet.export.text;

/**
 * A text placed on a page with its alignment code (guitools.PainterConstants ALIGN_*).
 */
class TextBlock extends TxtBlock {
    int align;

    TextBlock(int x, int y, int width, int height, int align, String text) {
        super(x, y, width, height, text);
        this.align = align;
    }
}
