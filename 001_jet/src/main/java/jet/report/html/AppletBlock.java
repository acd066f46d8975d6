/*
 * Writes an HTML cell spanning colSpan by rowSpan grid cells that holds the stored code text, then
 * each non-empty parameter string added through addParam or write on its own line, then the applet
 * end tag. Zero spans or null code write nothing.
 */
package jet.report.html;

import java.io.PrintWriter;
import java.util.Vector;

class AppletBlock extends Block {
  String code;
  Vector params;

  void writeCell(String indent, PrintWriter out) {
    if (colSpan > 0 && rowSpan > 0) {
      if (code != null) {
        StringBuffer buf = new StringBuffer(512);

        newLine(buf, indent);
        buf.append("<td colspan=").append(colSpan).append(" rowspan=").append(rowSpan).append('>');

        indent = indent + '\t';
        newLine(buf, indent);
        buf.append(code);

        indent = indent + '\t';
        if (params != null) {
          for (int i = 0; i < params.size(); ++i) {
            newLine(buf, indent);
            buf.append(params.elementAt(i));
          }
        }

        // Dropping the two added tabs returns to the cell's indent, and the leading tab lines the
        // end tag up with the code line.
        newLine(buf, indent.substring(0, indent.length() - 2));
        buf.append("\t</applet>");
        out.print(buf.toString());
      }
    }
  }

  void addParam(String paramName) {
    if (paramName.length() > 0) {
      if (params == null)
        params = new Vector();
      params.addElement(paramName);
    }
  }

  AppletBlock(int x, int y, int width, int height, String color, String code) {
    super(x, y, width, height, color);
    this.code = code;
  }

  void write(String paramName) {
    addParam(paramName);
  }
}
