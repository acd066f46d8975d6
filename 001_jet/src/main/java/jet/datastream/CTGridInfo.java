package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One grid cell of a crosstab result: its kind (1 column header, 2 row header, 3 cell), its
 * column/row position, its rectangle in units and its fill color (null: not filled).
 */
public class CTGridInfo {
	public int type;
	public int xCoord;
	public int yCoord;
	public Rectangle bgRect;
	public Color fillColor;

	public CTGridInfo duplicate() {
		CTGridInfo g = new CTGridInfo();
		g.type = type;
		g.xCoord = xCoord;
		g.yCoord = yCoord;
		g.bgRect = bgRect == null ? null : new Rectangle(bgRect);
		g.fillColor = fillColor;
		return g;
	}

	/** Bytes written by write. */
	public int length() {
		return 4 * 3 + 1 + (bgRect != null ? 16 : 0) + 1 + (fillColor != null ? 4 : 0);
	}

	public void read(DataInput in, DSDataStreamable doc) throws IOException {
		type = in.readInt();
		xCoord = in.readInt();
		yCoord = in.readInt();
		bgRect = in.readBoolean() ? new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt()) : null;
		fillColor = in.readBoolean() ? new Color(in.readInt(), true) : null;
	}

	public void write(DataOutput out) throws IOException {
		out.writeInt(type);
		out.writeInt(xCoord);
		out.writeInt(yCoord);
		out.writeBoolean(bgRect != null);
		if (bgRect != null) {
			out.writeInt(bgRect.x);
			out.writeInt(bgRect.y);
			out.writeInt(bgRect.width);
			out.writeInt(bgRect.height);
		}
		out.writeBoolean(fillColor != null);
		if (fillColor != null)
			out.writeInt(fillColor.getRGB());
	}
}
