/*
 * Shows a chart label in the report viewer and sets its colors, font, border and text from the
 * data object. The record-aware setProperty does nothing.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;
import jet.viewchart.TGraphLabel;

public class JReportChartLabel extends TGraphLabel implements JRObjectRender{
	PropertySetable dsPropSet = null;
	public void setProperty(PropertySetable js) {
		dsPropSet =js;
		int res = ((JRObjectResult)js).getResolution();
		setBackground( (Color) js.getPropertyByName("Background").getObject());
		setForeground( (Color) js.getPropertyByName("Foreground").getObject());
		String face = (String) js.getPropertyByName("FontFace").getObject();
		int style = 0;
		if ( ( (Boolean) js.getPropertyByName("Bold").getObject()).
				booleanValue())
			style = Font.BOLD;
		if ( ( (Boolean) js.getPropertyByName("Italic").getObject()).
				booleanValue())
			style |= Font.ITALIC;
		int size = ( (Integer) js.getPropertyByName("FontSize").getObject()).intValue();
		// Font size is converted from report units to pixels at the object's resolution. Bold and
		// italic combine into one style mask.
		setFont(FontSets.getFont(face, style, Unit.convertUnitToPixel(size, res)));
		int border = ( (Integer) js.getPropertyByName("BorderStyle").getObject()).intValue();
		// The border style goes into the upper 16 bits and the pixel border size into the lower
		// ones, packed into the single value that the label's setBorder takes.
		border = border << 16;
		int borderSize = ( (Integer) js.getPropertyByName("BorderSize").
						  getObject()).intValue();
		borderSize = Unit.convertUnitToPixel(borderSize, res);
		label.setBorder(border | borderSize);
		String text = (String) js.getPropertyByName("Text").getObject();
		label.setText(text);
	}

	public void setProperty(PropertySetable jret, Record record) {

	}


}
