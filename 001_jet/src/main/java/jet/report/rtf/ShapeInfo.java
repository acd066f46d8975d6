/*
 * Holds the position, size, border color, style and width, background color and type of one shape;
 * toString prints all of these but zOrder.
 */
package jet.report.rtf;

import java.awt.Color;

class ShapeInfo {
	int x, y, width, height;
	int bdStyle, bdWidth;
	int type;
	Color bdColor, bgColor;
	int zOrder;
	
	public String toString(){
		return (" x : " + x + " y : " + y + " width : " + width 
			+ " height : " + height + " bdColor : " + bdColor 
			+ " bgColor : " + bgColor + " bdStyle : " + bdStyle
			+ " bdWidth : " + bdWidth + " type : " + type);
	}
		
	public ShapeInfo(int x , int y , int width , int height , Color bdColor , 
					Color bgColor , int bdStyle , int bdWidth , int type) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bdColor = bdColor;
		this.bgColor = bgColor;
		this.bdStyle = bdStyle;
		this.bdWidth = bdWidth;
		this.type = type;
		this.zOrder = zOrder;
	}
}
