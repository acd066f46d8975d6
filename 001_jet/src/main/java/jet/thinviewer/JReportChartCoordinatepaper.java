/*
 * Shows a 3D chart's coordinate paper inside the report viewer and lets users drill down from it.
 * setProperty reads fonts, border, view angles, scales, axis labels and tick settings from the
 * data object and applies them to the paper, ending with one setWall call that takes most axis
 * parameters together. A double click takes the paper's drill-down group and passes it to the
 * nearest ChartDrillDownImplementor ancestor. Mouse motion switches between the normal and a
 * crosshair cursor depending on whether drill-down is available.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;

import jet.chart.graphDataSets;
import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;
import jet.viewchart.TGraph3DPaper;

public class JReportChartCoordinatepaper extends TGraph3DPaper implements JRObjectRender {
	/**
	 * One crosshair cursor shared by all instances.
	 */
	private static final Cursor xcursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
	PropertySetable dsPropSet = null;
	/**
	 * Chart data goes straight to the paper, and setProperty does not touch it.
	 */
	public void setDataSets(graphDataSets d) {
		paper.setChartDataSets(d);
	}

	public void setProperty(PropertySetable js) {
		int res = ((JRObjectResult)js).getResolution();
		dsPropSet = js;
		setBackground( (Color) js.getPropertyByName("Background").getObject());
		setForeground( (Color) js.getPropertyByName("Foreground").getObject());
		String face = (String) js.getPropertyByName("FontFace").getObject();
		// Bold and italic flags are combined into one AWT style bit mask, so setting both gives
		// BOLD|ITALIC.
		int style = 0;
		if ( ( (Boolean) js.getPropertyByName("Bold").getObject()).
				booleanValue())
			style = Font.BOLD;
		if ( ( (Boolean) js.getPropertyByName("Italic").getObject()).
				booleanValue())
			style |= Font.ITALIC;
		int size = ( (Integer) js.getPropertyByName("FontSize").getObject()).intValue();
		setFont(FontSets.getFont(face, style, Unit.convertUnitToPixel(size, res)));
		int border = ( (Integer) js.getPropertyByName("BorderStyle").getObject()).intValue();
		// Style and size share one int, with the style in the upper 16 bits and the pixel size in
		// the lower ones, so style 2 with size 3 gives 0x20003.
		border = border << 16;
		int borderSize = ( (Integer) js.getPropertyByName("BorderSize").
						  getObject()).intValue();
		borderSize = Unit.convertUnitToPixel(borderSize, res);
		paper.setBorder(border | borderSize);

		float angleX = ( (Integer) js.getPropertyByName("AngleX").getObject()).
					   floatValue();

		float angleXm = ( (Integer) js.getPropertyByName("AngleX'").getObject()).
						floatValue() / 60;

		float angleXs = ( (Integer) js.getPropertyByName("AngleX\"").getObject()).
						floatValue() / 3600;
		float angleY = ( (Integer) js.getPropertyByName("AngleY").getObject()).
					   floatValue();
		float angleYm = ( (Integer) js.getPropertyByName("AngleY'").getObject()).
						floatValue() / 60;
		float angleYs = ( (Integer) js.getPropertyByName("AngleY\"").getObject()).
						floatValue() / 3600;
		float scaleX = ( (Integer) js.getPropertyByName("ScaleX").getObject()).
					   floatValue() / 100;
		float scaleY = ( (Integer) js.getPropertyByName("ScaleY").getObject()).
					   floatValue() / 100;
		float scaleZ = ( (Integer) js.getPropertyByName("ScaleZ").getObject()).
					   floatValue() / 100;
		// Each angle is degrees plus minutes/60 plus seconds/3600, so 30, 15 and 36 give 30.26
		// degrees. Scales were stored as percentages, so 150 becomes 1.5.
		float aa = angleX + angleXm + angleXs;
		float bb = angleY + angleYm + angleYs;
		int labelWidth = ( (Integer) js.getPropertyByName("LabelWidth").
						  getObject()).intValue();

		// Only the label width is converted to pixels. The other label and tick values go to the
		// paper as stored.
		labelWidth = Unit.convertUnitToPixel(labelWidth, res);
		int labelvalue = ((Integer)js.getPropertyByName("LabelValue").getObject()).intValue();
		int labelprecision = ((Integer)js.getPropertyByName("LabelPrecision").getObject()).intValue();
		int labelscale = ((Integer)js.getPropertyByName("LabelScale").getObject()).intValue();
		int tickNum = ( (Integer) js.getPropertyByName("NumberOfTickMarks").
					   getObject()).intValue();
		int tickStep = ( (Integer) js.getPropertyByName("AxisIncrement").
						getObject()).intValue();
		boolean showWalls = ( (Boolean) js.getPropertyByName("ShowWalls").
							 getObject()).booleanValue();

		float XZTickAngle = ( (Integer) js.getPropertyByName("TickMarkAngle(X,Z)").
				getObject()).floatValue();
		float YTickAngle = ( (Integer) js.getPropertyByName("TickMarkAngle(Y)").
				getObject()).floatValue();
		float maxValue = ((Integer) js.getPropertyByName("MaxValue").
				getObject()).floatValue();
		float minValue = ( (Integer) js.getPropertyByName("MinValue").
				getObject()).floatValue();
		boolean contour = ( (Boolean) js.getPropertyByName("Contour").
				getObject()).booleanValue();
		int dimension = ((Integer) js.getPropertyByName("Perspective").getObject()).intValue();
		float ZTickAngle = ( (Integer) js.getPropertyByName("TickMarkAngle(Z)").
				getObject()).floatValue();
		boolean bInteractive = ( (Boolean) js.getPropertyByName("Interactive").
				getObject()).booleanValue();
		int labelpos =  ( (Integer) js.getPropertyByName("LabelPosition").
				getObject()).intValue();

		int lineThickness = ( (Integer) js.getPropertyByName("LineThickness").
				getObject()).intValue();
		paper.setLineThickness(lineThickness);

		boolean drawAxisBestEffort = ( (Boolean) js.getPropertyByName("DrawAxisBestEffort").
				getObject()).booleanValue();
		paper.setDrawTickBestEffort(drawAxisBestEffort);

		boolean bShowZAxis = ( (Boolean) js.getPropertyByName("ShowZAxis").
				getObject()).booleanValue();
		paper.showZaxisLabel(bShowZAxis);

		int numberOfXLabels = ( (Integer) js.getPropertyByName("NumberOfXLabels").
				getObject()).intValue();
		paper.setMaxNumXtick(numberOfXLabels);

		int numberOfZLabels = ( (Integer) js.getPropertyByName("NumberOfZLabels").
				getObject()).intValue();
		paper.setMaxNumZtick(numberOfZLabels);

		int xDrawLabelEveryN = ( (Integer) js.getPropertyByName("XDrawLabelEveryN").
				getObject()).intValue();
		paper.setXtickInterval(xDrawLabelEveryN);

		int zDrawLabelEveryN = ( (Integer) js.getPropertyByName("ZDrawLabelEveryN").
				getObject()).intValue();
		paper.setZtickInterval(zDrawLabelEveryN);

		Color wallClr = (Color)js.getPropertyByName("WallColor").getObject();
		// Walls, angles, scales, labels, ticks and the value range are applied in this single
		// call, after the separate paper setters above.
		paper.setWall(showWalls, wallClr, aa, bb, scaleX, scaleY, scaleZ,
							  labelWidth, labelvalue, labelscale, labelprecision, tickNum, tickStep,
							  XZTickAngle, YTickAngle, maxValue, minValue, contour, dimension, ZTickAngle,
							  bInteractive, labelpos);
	}

	public void setProperty(PropertySetable jret, Record record) {

	}
	public JReportChartCoordinatepaper() {
		// The starting cursor is kept as the normal one to return to after the crosshair.
		norm = curr = getCursor();
	}

	public void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
		// If no cursor was captured yet, the current one is taken as both normal and current.
		if(curr==null)
			norm=curr=getCursor();
		if(e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount()==2)
		{
			// A result of -1 from getDrilldown ends handling, so the double click does nothing.
			if(paper.getDrilldown() == -1) return;
			String[] groups = paper.getDrilldownGroup();
			Container parent = getParent();
			// Walks up the parent chain to the nearest ancestor that implements
			// ChartDrillDownImplementor. Without one, the click is ignored.
			for(;parent != null && ! (parent instanceof ChartDrillDownImplementor); parent=((Component) parent).getParent());
			if(parent != null)
			{
				// The first two group entries are used. A hyperlink defined for them takes
				// precedence over drilling by the group values, and either way the data object's
				// section is passed along.
				String link= paper.getHyperLink(groups[0], groups[1]);
				if(link != null)
					( (ChartDrillDownImplementor) parent).drilldownInChart(link, ((JRObjectResult) dsPropSet).getSection()) ;
				else
					( (ChartDrillDownImplementor) parent).drilldownInChart(groups[0], groups[1], ((JRObjectResult) dsPropSet).getSection()) ;
			}
		}
	}

	Cursor norm;
	Cursor curr;
	public void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(e);
		if(paper.getDrilldown() != -1)
		{
			// setCursor is called only when the cursor type actually changes, and not at all while
			// curr is null.
			if(curr != null && curr.getType() != Cursor.CROSSHAIR_CURSOR)
				setCursor(curr = xcursor);
		}
		else if(curr!= null && curr.getType() == Cursor.CROSSHAIR_CURSOR )
			setCursor(curr  = norm);
	}

}
