/*
 * Holds a border's four style values, its width and its color; toString reads style[0] to
 * style[3], so the array needs at least four entries.
 */
package jet.report.rtf;

import java.awt.Color;

class BorderInfo{

	int[]style;
	int width;
	Color color;

	public String toString(){
		return "[" + style[0] + ',' + style[1] + ',' + style[2] + ',' + style[3] + 
			"] width : " + width + " color : " + color;
	}

	public BorderInfo(int[] style, int width, Color color){
		this.style = style;
		this.width = width;
		this.color = color;
	}
}
