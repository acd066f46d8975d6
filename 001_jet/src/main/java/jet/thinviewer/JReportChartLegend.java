/*
 * Renders a chart legend from a property set. setProperty copies colors, a bold/italic font scaled
 * to the result's resolution, a packed border value and the legend visibility flags onto the
 * inherited legend. setDataSets hands over the chart data that the owning chart platform builds
 * once and shares with its plot area.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;

import jet.chart.graphDataSets;
import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;
import jet.viewchart.TGraphLegend;

/** JReport graph legend class.
 */
public class JReportChartLegend extends TGraphLegend implements JRObjectRender {
	
	PropertySetable dsPropSet = null;
	
	public void setDataSets(graphDataSets ds) {
		this.legend.setChartDataSets(ds);
	}
	
	public void setProperty(PropertySetable ps) {
		dsPropSet = ps;
		
		// The resolution converts font size and border size from report units to pixels, so the
		// property set must also be a JRObjectResult.
		int res = ((JRObjectResult)ps).getResolution();
		
		this.setBackground((Color) ps.getPropertyByName("Background").getObject());
		this.setForeground((Color) ps.getPropertyByName("Foreground").getObject());
		
		String fontface = (String) ps.getPropertyByName("FontFace").getObject();
		int fontstyle = ((Boolean)ps.getPropertyByName("Bold").getObject()).booleanValue() ? Font.BOLD : Font.PLAIN;
		fontstyle |= ((Boolean)ps.getPropertyByName("Italic").getObject()).booleanValue() ? Font.ITALIC : 0;
		Font font = FontSets.getFont(fontface, fontstyle, Unit.convertUnitToPixel(((Integer)ps.getPropertyByName("FontSize").getObject()).intValue(),res));
		this.setFont(font);
		
		int borderStyle = ((Integer) ps.getPropertyByName("BorderStyle").getObject()).intValue();
		int borderSize = Unit.convertUnitToPixel(((Integer) ps.getPropertyByName("BorderSize").getObject()).intValue(),res);
		// Style goes in the high 16 bits and size in the low 16, e.g. style 2 with a 3-pixel
		// border packs to 0x20003.
		this.legend.setBorder((borderStyle << 16) | borderSize);
		
		this.legend.setShowLegend(
			(Boolean) ps.getPropertyByName("ShowLegend").getObject(),
			(Boolean) ps.getPropertyByName("HideInnerGroup").getObject(),
			(Boolean) ps.getPropertyByName("HideOuterGroup").getObject(),
			(Integer) ps.getPropertyByName("Spacing").getObject());
	}
	/** set property.
	  * @param prop Graph datasets property set.
	  * @param record Graph data fetched record.
	  */
	public void setProperty(PropertySetable prop, Record record) {
	}
}
