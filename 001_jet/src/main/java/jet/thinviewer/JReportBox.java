/*
 * Paints a report element's frame. setProperty reads the background, border color, width, per-side
 * line styles and shadow settings from the data object and converts sizes from report units to
 * pixels at its resolution. paint then hands them all to Painter.drawBorder.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * <p>标题: 元素边框。</p>
 */
public class JReportBox extends TComponent implements JRObjectRender, PainterConstants {
	int startY = 0; 										//开始页打印的纵向坐标。
	/** 边框颜色 */
	Color borderColor;
	/** 边框宽度 */
	int borderWidth;
	/** 上边框样式 */
	int topStyle;
	/** 下边框样式 */
	int bottomStyle;
	/** 左边框样式 */
	int leftStyle;
	/** 右边框样式 */
	int rightStyle;
	/** 是否需要阴影 */
	boolean drawShadow;
	/** 阴影颜色 */
	Color shadowColor;

	/**
	 * Shadow width in pixels, derived from DEFAULT_SHADOW_WIDTH at the object's resolution.
	 */
	int shadowWidth;

	/**
	 * 根据定义来初始化元素位置和大小。
	 * @param jret PropertySetable
	 */
	public void setProperty(PropertySetable jret) {
		Propertiable property = jret.getPropertyByName("Background");
		// A missing Background property is treated like a null color.
		Color bgColor = (property == null) ? null : (Color)property.getObject();
		int res = ( (JRObjectResult)jret).getResolution();
		if (bgColor != null)
			setBackground(bgColor);
		// The eraser flag records whether a background was given. paint passes the background only
		// in that case and passes null otherwise.
		setEraser(bgColor != null);

		borderColor = (Color) jret.getPropertyByName("BorderColor").getObject();
		borderWidth = ( (Integer) jret.getPropertyByName("BorderWidth").
					   getObject()).intValue();
		borderWidth = Unit.convertUnitToPixel(borderWidth,res);
		topStyle = ( (Integer) jret.getPropertyByName("TopLine").getObject()).
				   intValue();
		bottomStyle = ( (Integer) jret.getPropertyByName("BottomLine").getObject()).
					  intValue();
		leftStyle = ( (Integer) jret.getPropertyByName("LeftLine").getObject()).
					intValue();
		rightStyle = ( (Integer) jret.getPropertyByName("RightLine").getObject()).
					 intValue();
		drawShadow = ( (Boolean) jret.getPropertyByName("Shadow").getObject()).
					 booleanValue();
		shadowColor = (Color) jret.getPropertyByName("ShadowColor").getObject();

		// startY is kept in pixels, like borderWidth.
		startY = Unit.convertUnitToPixel(((JRVisiableResult)jret).getStartYPos(), res);
        shadowWidth = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH,res);
	}

	/**
	 * The record-aware variant does nothing here.
	 */
	public void setProperty(PropertySetable jret, Record record) {}

	/**
	 * 显示调用。
	 * @param g Graphics
	 */
	public void paint(Graphics g) {
		Painter.drawBorder(g, getSize(),
						   hasEraser() ? getBackground() : null, borderColor,
						   borderWidth, topStyle, bottomStyle, leftStyle,
						   rightStyle, drawShadow, shadowColor,shadowWidth);
	}
}
