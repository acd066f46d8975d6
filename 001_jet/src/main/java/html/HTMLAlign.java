/*
 * Maps HTML align words to packed int constants and holds one packed value: the low 16 bits are
 * the horizontal code and the high 16 bits are the vertical code. setAlign sends a constant to
 * setHAlign or setVAlign depending on which half is all ones, and isAlign compares only the
 * matching half.
 */
package html;

public class HTMLAlign
{
    // Horizontal values carry 0xffff in the high half, vertical values 0xffff in the low half
    public static final int LEFT = 0xffff0000;
    public static final int CENTER = 0xffff0001;
    public static final int RIGHT = 0xffff0002;
    public static final int JUSTIFY = 0xffff0004;

    public static final int TOP = 0x0000ffff;
    public static final int MIDDLE = 0x0001ffff;
    public static final int BOTTOM = 0x0002ffff;

    /**
     * A new instance holds 0, which reads as both LEFT and TOP.
     */
    int align;

    /**
     * Gives null for an unrecognised word.
     */
    public static HTMLAlign create(String val)
    {
        int aval = getAlign(val);
        if (aval != -1) {
            HTMLAlign align = new HTMLAlign();
            align.align = aval;
            return align;
        }
        return null;
    }

    public HTMLAlign()
    {
    }

    public HTMLAlign(HTMLAlign src)
    {
        this.align = src.align;
    }

    /**
     * Matching is case-sensitive, unknown words give -1, and a null val throws.
     */
    public static int getAlign(String val)
    {
        if (val.equals("left"))
            return LEFT;
        else if (val.equals("center"))
            return CENTER;
        else if (val.equals("right"))
            return RIGHT;
        else if (val.equals("justify"))
            return JUSTIFY;
        else if (val.equals("top"))
            return TOP;
        else if (val.equals("middle"))
            return MIDDLE;
        else if (val.equals("bottom"))
            return BOTTOM;
        return -1;
    }

    public void setAlign(int align) {
        // -1 is 0xffffffff, which would pass both mask tests, so it is excluded first.
        if (align != -1) {
            if ((align&0xffff0000) == 0xffff0000)
                setHAlign(align);
            if ((align&0x0000ffff) == 0x0000ffff)
                setVAlign(align);
        }
    }

    public int getAlign() {
        return align;
    }

    public boolean isAlign(int align) {
        boolean ok = false;
        if (align != -1) {
            if ((align&0xffff0000) == 0xffff0000)
                ok = ((this.align&0xffff) == (align&0xffff));
            else if ((align&0x0000ffff) == 0x0000ffff)
                ok = ((this.align&0xffff0000) == (align&0xffff0000));
        }
        return ok;
    }

    public void setHAlign(int align) {
        if (align != -1) {
            // Example: this.align 0x00020000 with CENTER gives 0x00020001, so BOTTOM is kept and
            // horizontal code 1 is stored.
            this.align &= 0xffff0000;
            this.align |= (align & 0xffff);
        }
    }

    public void setVAlign(int align) {
        if (align != -1) {
            this.align &= 0xffff;
            this.align |= (align & 0xffff0000);
        }
    }
}
