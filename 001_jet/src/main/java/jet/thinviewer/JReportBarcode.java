/*
 * Renders a barcode field by configuring a barcode bean from the data object's properties and
 * painting it inside the field at the chosen alignment. setProperty stores the object and pushes
 * the barcode settings into the bean through updateBar. paint then places the bean's
 * preferred-size drawing within the field's pixel size.
 */
package jet.thinviewer;

import dsx.JBarCodePro2.BarCodeBean;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSBarcode;
import jet.util.PropertySetable;

public class JReportBarcode extends JReportField{
	DSBarcode dsBarcode = null;
	BarCodeBean barcodebean = null;

	public JReportBarcode()
	{
		barcodebean = new BarCodeBean();
		barcodebean.setBarScaleMode(0);
	}

	public void setProperty(PropertySetable obj)
	{
		super.setProperty(obj);
		// Throws ClassCastException unless the object is a DSBarcode. updateBar runs after the
		// superclass setup, so getFont returns the font that is current after that call.
		this.dsBarcode = (DSBarcode)obj;
		updateBar();
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		int alignment = ( (Integer) dsBarcode.getPropertyByName("Alignment").getObject()).intValue();
		// Width and Height are in report units and are converted to pixels at the object's
		// resolution before they are compared with the bean's pixel size.
		Dimension fieldSize = new Dimension(
				Unit.convertUnitToPixel(( (Integer) dsBarcode.getPropertyByName("Width").getObject()).intValue(), dsBarcode.getResolution()),
				Unit.convertUnitToPixel(( (Integer) dsBarcode.getPropertyByName("Height").getObject()).intValue(), dsBarcode.getResolution()));
		Dimension si = barcodebean.getPreferredSize();
		int x = 0;
		int y = 0;
		// alignment codes 1..12 map to the barcode's offset within the field
		switch (alignment) {
				// The justify codes place the barcode like the left ones. Offsets go negative when
				// the barcode is larger than the field. For example, a field 200 wide with a
				// barcode 150 wide with ALIGN_CENTERTOP gives x = 25.
				case ALIGN_LEFTTOP:
				case ALIGN_JUSTIFYTOP:
					x=0;
					y=0;
					break;
				case ALIGN_CENTERTOP:
					x = (fieldSize.width-si.width)/2;
					y = 0;
					break;
				case ALIGN_RIGHTTOP:
					// Right alignment puts the barcode's right edge on the field's right edge. A
					// field 200 wide and a barcode 150 wide give x = 50.
					x=fieldSize.width - si.width;
					y = 0;
					break;
				case ALIGN_LEFTCENTER:
				case ALIGN_JUSTIFYCENTER:
					x = (0);
					y = (fieldSize.height - si.height)/2;
					break;
				case ALIGN_CENTERCENTER:
					x = (fieldSize.width - si.width)/2;
					y = (fieldSize.height - si.height)/2;
					break;
				case ALIGN_RIGHTCENTER:
					x = fieldSize.width - si.width;
					y = (fieldSize.height - si.height)/2;
					break;
				case ALIGN_LEFTBOTTOM:
				case ALIGN_JUSTIFYBOTTOM:
					x = (0);
					y = fieldSize.height - si.height;
					break;
				case ALIGN_CENTERBOTTOM:
					y = fieldSize.height - si.height;
					x = (fieldSize.width - si.width)/2;
					break;
				// ALIGN_RIGHTBOTTOM falls into the empty default, so it has no further effect.
				case ALIGN_RIGHTBOTTOM:
					y = fieldSize.height - si.height;
					x = fieldSize.width - si.width;
				default:
		}
		// The origin is moved so the bean paints from its own (0,0), then restored so that later
		// painting on g uses the field's origin again.
		g.translate(x, y);
		barcodebean.paint(g);
		g.translate( -x, -y);
	}


	private void updateBar() {
		barcodebean.setBarOrientation(0);
		barcodebean.setBarHRFont(getFont());
		barcodebean.setBar128Type( ( (Integer) dsBarcode.getPropertyByName(
				"Bar128Type").getObject()).intValue());
		barcodebean.setBarCheckEnable( ( (Boolean) dsBarcode.getPropertyByName("CheckEnable").getObject()).booleanValue());
		// Casting to short keeps only the low 16 bits of values outside the short range. The same
		// holds for QuietZone and BarHeight.
		barcodebean.setBarNarrowWidth( (short)((Integer) dsBarcode.getPropertyByName("NarrowWidth").getObject()).intValue());
		// getValue must not return null, since toString is called on it.
		barcodebean.setBarMessage(dsBarcode.getValue().toString());
		barcodebean.setBarQuietZone((short)((Integer) dsBarcode.getPropertyByName("QuietZone").getObject()).intValue());
		barcodebean.setBarRatio( ((Integer) dsBarcode.getPropertyByName("Ratio").getObject()).floatValue());
		barcodebean.setBarSupplement((String) dsBarcode.getPropertyByName("Supplement").getObject());
		barcodebean.setBarSymbology( ( (Integer) dsBarcode.getPropertyByName(
				"Symbology").getObject()).intValue());
		barcodebean.setBarHeight((short)((Integer) dsBarcode.getPropertyByName("BarHeight").getObject()).intValue());
		barcodebean.setBarHRDisplay(((Boolean) dsBarcode.getPropertyByName("HRDisplay").getObject()).booleanValue());
		Color bg = (Color)dsBarcode.getPropertyByName("Background").getObject();
		// A null background makes the bean transparent. Otherwise the bean paints that color
		// opaquely.
		if(bg == null)
			barcodebean.setBarTransparent(true);
		else{
			barcodebean.setBackground(bg);
			barcodebean.setBarTransparent(false);
		}
		Color fg = (Color)dsBarcode.getPropertyByName("Foreground").getObject();
		barcodebean.setForeground(fg);
		// The inherited text is emptied, and the value is shown through the bean's message
		// instead.
		text = "";
	}

}
