/*
 * Renders a nested group of blocks as one table cell. writeCell opens a td with an optional id,
 * the spans and the bgcolor, asks each child block in insertion order to write itself one tab
 * deeper, and then closes the td. An empty group writes a spacer paragraph so the cell is not left
 * empty.
 */
package jet.report.html;

import java.io.PrintWriter;
import java.util.Stack;

class GridBlock extends BlockContainer {
    String id;

    void writeCell(String path, PrintWriter out) {
        if (this.colSpan > 0 && this.rowSpan > 0) {
            StringBuffer buff = new StringBuffer(512);
            newLine(buff, path);
            buff.append("<td");
            if (id != null) {
                buff.append(" id=").append(id);
            }
            buff.append(" colspan=").append(this.colSpan).append(" rowspan=").append(this.rowSpan);
            if (this.bgColor != null) {
                buff.append(" bgcolor=\"").append(this.bgColor).append('"');
            }
            buff.append('>');
            out.print(buff.toString());
            buff.setLength(0);
            String shift = path + '\t';
            for (int i = 0; i < rows.size(); i++) {
                Block block = (Block) rows.elementAt(i);
                block.writeCell(shift, out);
            }
            if (rows.isEmpty()) {
                buff.append("<p id=\"space\">&nbsp;</p>");
            } else {
                newLine(buff, path);
            }
            buff.append("</td>");
            out.print(buff.toString());
        }
    }

    /**
     * Does nothing, so gaps between child blocks stay unfilled.
     */
    void fillGaps(Stack s) {
    }

    GridBlock(int x, int y, int colSpan, int rowSpan, String bgColor) {
        super(x, y, colSpan, rowSpan, bgColor);
        // Clears the rows inherited from the container so only blocks passed to addBlock are
        // written.
        rows.removeAllElements();
    }

    /**
     * Appends in call order with no position check and always reports success.
     */
    boolean addBlock(Block block) {
        rows.addElement(block);
        return true;
    }
}
