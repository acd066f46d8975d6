/*
 * Renders an image report element as a td holding an img sized by converting its column and row
 * spans to units and then to pixels. A non-embedded image uses src as its URL, while an embedded
 * one is written as a cid: reference so it resolves to a part of a multipart message. An optional
 * client-side image map follows the img, taken either from prebuilt mapHtml lines or generated
 * from rectangles and links. setClassName, setMapName, setHyperLinks and write only forward to
 * setId, setMapAreas and setMapHtml.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.io.PrintWriter;

class ImageBlock extends Block {
    /** Link target of the map areas, written after a leading underscore */
    Object target;
    String src, mapName, mapLinks[], mapHtml[], style, id, alt;
    Rectangle[] areas;
    boolean embedded = false;

    void setId(String id) {
        this.id = id;
    }

    void writeCell(String path, PrintWriter out) {
        if (this.colSpan > 0 && this.rowSpan > 0) {
            StringBuffer buff = new StringBuffer(512);
            newLine(buff, path);
            buff.append("<td colspan=").append(this.colSpan).append(" rowspan=").append(this.rowSpan);
            if (this.bgColor != null) {
                buff.append(" bgcolor=\"").append(this.bgColor).append('"');
            }
            buff.append('>');
            newLine(buff, path);
            // Width and height come from the spans through gridToUnits and
            // Unit.convertUnitToPixel, so they follow the cell's grid size and not the image
            // file's own size.
            if (!embedded) {
                buff.append("\t<img width=").append(Unit.convertUnitToPixel(gridToUnits(this.colSpan))).append(" height=")
                        .append(Unit.convertUnitToPixel(gridToUnits(this.rowSpan))).append(" border=0").append(" src=\"").append(src)
                        .append("\" alt=\"").append(alt).append('"');
            } else {
                buff.append("\t<img width=").append(Unit.convertUnitToPixel(gridToUnits(this.colSpan))).append(" height=")
                        .append(Unit.convertUnitToPixel(gridToUnits(this.rowSpan))).append(" border=0").append(" src=\"cid:").append(src)
                        .append(".mail@reports.example\" alt=\"").append(alt).append('\"');
            }
            if (id != null) {
                buff.append(" id=").append(id);
            }
            if (this.style != null) {
                buff.append(" style=\"").append(this.style).append('"');
            }
            // A map is written only when both areas and mapLinks are set, so setMapHtml alone
            // produces no map; when mapHtml is also set, its lines replace the generated areas.
            if (areas != null && mapLinks != null) {
                buff.append(" usemap=\"#").append(mapName).append('>');
                newLine(buff, path);
                buff.append("\t<map name=\"").append(mapName).append('>');
                if (mapHtml != null) {
                    for (int i = 0; i < mapHtml.length; i++) {
                        newLine(buff, path);
                        buff.append(mapHtml[i]);
                    }
                } else {
                    // Writes one rect area per link up to the shorter array. The coords are
                    // inclusive corners, e.g. Rectangle(10, 20, 30, 5) gives "10,20,39,24", and
                    // each link also serves as its own alt text.
                    for (int i = 0; i < areas.length && i < mapLinks.length; i++) {
                        newLine(buff, path);
                        buff.append("\t\t<area href=\"").append(mapLinks[i]).append("\" alt=\"").append(mapLinks[i])
                                .append("\" shape=\"rect\" coords=\"").append(areas[i].x).append(',').append(areas[i].y).append(',')
                                .append((areas[i].x + areas[i].width) - 1).append(',').append((areas[i].y + areas[i].height) - 1)
                                .append("\" target=\"_").append(target).append("\">");
                    }
                }
                newLine(buff, path);
                buff.append("\t</map>");
            } else {
                buff.append('>');
            }
            newLine(buff, path);
            buff.append("</td>");
            out.print(buff.toString());
        }
    }

    /**
     * Uses src as the alt text.
     */
    ImageBlock(int x, int y, int colSpan, int rowSpan, String bgColor, String src, boolean embedded) {
        super(x, y, colSpan, rowSpan, bgColor);
        this.src = src;
        this.alt = src;
        this.embedded = embedded;
    }

    ImageBlock(int x, int y, int colSpan, int rowSpan, String bgColor, String src, boolean embedded, String alt) {
        super(x, y, colSpan, rowSpan, bgColor);
        this.src = src;
        this.embedded = embedded;
        this.alt = alt;
    }

    void setStyle(String style) {
        this.style = style;
    }

    /**
     * Takes effect only when setMapAreas has also supplied areas and links.
     */
    void setMapHtml(String mapName, String[] mapHtml) {
        this.mapName = mapName;
        this.mapHtml = mapHtml;
    }

    void setMapAreas(String mapName, String mapLinks[], Rectangle[] areas, Object target) {
        this.mapName = mapName;
        this.mapLinks = mapLinks;
        this.areas = areas;
        this.target = target;
    }

    // the names the grid exporters use
    void setClassName(String id) {
        setId(id);
    }

    void setMapName(String mapName, String mapLinks[], Rectangle[] areas, Object target) {
        setMapAreas(mapName, mapLinks, areas, target);
    }

    void setHyperLinks(String mapName, String mapLinks[], Rectangle[] areas, Object target) {
        setMapAreas(mapName, mapLinks, areas, target);
    }

    void write(String mapName, String[] mapHtml) {
        setMapHtml(mapName, mapHtml);
    }
}
