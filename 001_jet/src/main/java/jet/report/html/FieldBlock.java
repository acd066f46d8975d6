/*
 * Renders one report text field as HTML. The constructor gives non-empty text at least one column
 * and puts a non-breaking space in empty coloured cells. writeCell then builds the markup in a
 * buffer and prints it once. With cell true the paragraph is wrapped in a td carrying the spans,
 * an optional bgcolor and a valign derived from the alignment code; with cell false only the
 * paragraph is written. A block with a zero column or row span writes nothing.
 */
package jet.report.html;

import guitools.PainterConstants;

import java.io.PrintWriter;

class FieldBlock extends Block {
    boolean cell = true;
    int valign;
    String id, style, text;

    /**
     * path is the indentation prefix passed to newLine, so nested output lines up under its
     * container.
     */
    void writeCell(String path, PrintWriter out) {
        if (this.colSpan > 0 && this.rowSpan > 0) {
            StringBuffer buff = new StringBuffer(512);
            if (cell) {
                newLine(buff, path);
                buff.append("<td colspan=").append(this.colSpan).append(" rowspan=").append(this.rowSpan);
                if (this.bgColor != null) {
                    buff.append(" bgcolor=\"").append(this.bgColor).append('"');
                }
                // alignment codes grouped by their vertical position
                switch (valign) {
                case PainterConstants.ALIGN_LEFTTOP:
                case PainterConstants.ALIGN_CENTERTOP:
                case PainterConstants.ALIGN_RIGHTTOP:
                case PainterConstants.ALIGN_JUSTIFYTOP:
                    buff.append(" valign=\"").append("top\"");
                    break;
                case PainterConstants.ALIGN_LEFTCENTER:
                case PainterConstants.ALIGN_CENTERCENTER:
                case PainterConstants.ALIGN_RIGHTCENTER:
                case PainterConstants.ALIGN_JUSTIFYCENTER:
                    buff.append(" valign=\"").append("middle\"");
                    break;
                case PainterConstants.ALIGN_LEFTBOTTOM:
                case PainterConstants.ALIGN_CENTERBOTTOM:
                case PainterConstants.ALIGN_RIGHTBOTTOM:
                case PainterConstants.ALIGN_JUSTIFYBOTTOM:
                    buff.append(" valign=\"").append("bottom\"");
                    break;
                }
                buff.append('>');
                newLine(buff, path);
                buff.append("\t<p");
            } else {
                newLine(buff, path);
                buff.append("<p");
            }
            if (id != null) {
                buff.append(" id=").append(id);
            }
            if (this.style != null) {
                buff.append(" style=\"").append(this.style).append('"');
            }
            buff.append('>').append(text).append("</p>");
            if (cell) {
                newLine(buff, path);
                buff.append("</td>");
            }
            out.print(buff.toString());
        }
    }

    FieldBlock(int x, int y, int colSpan, int rowSpan, String bgColor, String id, String text, int valign) {
        super(x, y, colSpan, rowSpan, bgColor);
        this.id = id;
        this.text = text;
        this.valign = valign;
        // Example: text "Total" with colSpan 0 gets colSpan 1, so writeCell emits it; text must
        // not be null, since length() is called on it.
        if (text.length() > 0 && this.colSpan == 0) {
            this.colSpan++;
        }
        // An empty but coloured field becomes "&nbsp;" so the cell still has content to carry its
        // colour.
        if (text.length() == 0 && bgColor != null) {
            this.text = "&nbsp;";
        }
    }

    void setStyle(String style) {
        this.style = style;
    }

    /**
     * Replaces any earlier style instead of appending to it.
     */
    void addStyle(String style) {
        setStyle(style);
    }
}
