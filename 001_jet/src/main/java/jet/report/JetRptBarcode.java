/*
 * A data field drawn as a barcode. Its properties mirror the settings of a BarCodeBean, which
 * getPreferredSize fills from them before asking the bean for its size. The no-argument
 * constructor sets defaults and the option lists. The second constructor copies a template object,
 * loads settings from an existing bean and keeps that bean.
 */
package jet.report;

import dsx.JBarCodePro2.BarCodeBean;

import java.awt.Dimension;
import java.awt.Font;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.FontSets;

public class  JetRptBarcode extends JetRptDBField {

	public JetNumber barheight = new JetNumber(this, "BarHeight", 72);
	public JetEnumeration bar128 = new JetEnumeration(this, "Bar128Type");
	public JetNumber narrowwidth = new JetNumber(this, "NarrowWidth");
	public JetBoolean hrdisplay = new JetBoolean(this, "HRDisplay", true);
	public JetString message = new JetString(this, "Message", "");
	public JetNumber ratio = new JetNumber(this, "Ratio", 3);
	public JetBoolean checkenable = new JetBoolean(this, "CheckEnable", false);
	public JetNumber quietzone = new JetNumber(this, "QuietZone");
	public JetEnumeration symbology = new JetEnumeration(this, "Symbology");
	public JetString supplement = new JetString(this, "Supplement", "");
	public JetString displayNull = new JetString(this, "DisplayNull");

	/**
	 * Column used when the barcode takes its value from a parameter; paramdatasource records that
	 * the source is a parameter field.
	 */
	public JetColumnName param = new JetColumnName(this, "Parameter");
	public JetBoolean paramdatasource = new JetBoolean(this,"ParamDataSource",false);

	/**
	 * Either supplied by the constructor or created on first size request; getPreferredSize reuses
	 * it and overwrites its settings on each call.
	 */
	private BarCodeBean barcodebean;

	public JetRptBarcode() {
		setObjectType(BARCODEFIELD);
		displayNull.set("invalide");

		addPropertyToGroup("BarHeight", "Others");
		addPropertyToGroup("NarrowWidth", "Others");
		addPropertyToGroup("HRDisplay", "Others");
		addPropertyToGroup("Supplement", "Others");
		addPropertyToGroup("Message", "Others");
		addPropertyToGroup("Ratio", "Others");
		addPropertyToGroup("CheckEnable", "Others");
		checkenable.set(false);
		addPropertyToGroup("QuietZone", "Others");
		addPropertyToGroup("Symbology", "Others");
		// The integers 0 to 19 are passed straight to setBarSymbology, and the default is 0.
		symbology.add("Code 11",new Integer(0));
		symbology.add("Codabar",new Integer(1));
		symbology.add("Presley/MSI",new Integer(2));
		symbology.add("Code 39",new Integer(3));
		symbology.add("Ext. Code 39",new Integer(4));
		symbology.add("Code 93",new Integer(5));
		symbology.add("Code 128",new Integer(6));
		symbology.add("EAN 128",new Integer(7));
		symbology.add("UPC A",new Integer(8));
		symbology.add("UPC E",new Integer(9));
		symbology.add("EAN 13",new Integer(10));
		symbology.add("EAN 8",new Integer(11));
		symbology.add("JAN 13",new Integer(12));
		symbology.add("JAN 8",new Integer(13));
		symbology.add("HIBC Code39",new Integer(14));
		symbology.add("HIBC Code128",new Integer(15));
		symbology.add("HIBC EAN128",new Integer(16));
		symbology.add("HIBC IN.2 of 5",new Integer(17));
		symbology.add("Interleaved 2 of 5",new Integer(18));
		symbology.add("PostNet",new Integer(19));
		symbology.set(new Integer(0));


		addPropertyToGroup("Bar128Type", "Others");
		bar128.add("Code 128A", new Integer(0));
		bar128.add("Code 128B", new Integer(1));
		bar128.add("Code 128C", new Integer(2));
		bar128.add("Code 128Auto", new Integer(3));
		// Defaults to 3, the automatic Code 128 subset.
		bar128.set(new Integer(3));

		// Barcodes take no text format, so the property is taken out of the Format group and
		// cleared.
		removePropertyFromGroup("TextFormat", "Format");
		format.set("");
	}

	public JetRptBarcode(JetObject template, BarCodeBean bean) {
		// this() runs first so the defaults and option lists exist, then the template's properties
		// are copied, then the bean's values override them.
		this();
		JetObject.copyProperties(this, template);
		bar128.set(new Integer(bean.getBar128Type()));
		checkenable.set(bean.getBarCheckEnable());
		narrowwidth.set(bean.getBarNarrowWidth());
		message.set(bean.getBarMessage());
		quietzone.set(bean.getBarQuietZone());
		ratio.set(bean.getBarRatio());
		supplement.set(bean.getBarSupplement());
		symbology.set(new Integer(bean.getBarSymbology()));
		barheight.set(bean.getBarHeight());
		hrdisplay.set(bean.getBarHRDisplay());
		barcodebean = bean;
		// A template that is a parameter field marks this barcode as parameter-sourced.
		if(template instanceof JetRptParameterField)
				paramdatasource.set(true);
	}

	public String getInstancePrefix() {
		return "Barcode";
	}


/**
		 ** 得到类型的前缀
		 **/
	public String getPrefix()
	{
	  return JResource.getLabel("Barcode");
	}

	public Dimension getPreferredSize() {
		// The font comes from the FontFace, Bold, Italic and FontSize properties; bold plus italic
		// gives Font.BOLD | Font.ITALIC.
		String font = getProperty("FontFace").toString();
		int style = 0;
		if (((JetBoolean) getProperty("Bold")).get()) style = Font.BOLD;
		if (((JetBoolean) getProperty("Italic")).get()) style |= Font.ITALIC;
		int size = ((JetNumber) getProperty("FontSize")).get();
		if (barcodebean == null) {
			barcodebean = new BarCodeBean();
			// Scale mode 0 is applied only to a bean created here, not to one passed to the
			// constructor.
			barcodebean.setBarScaleMode(0);
		}
		barcodebean.setBarHRFont(FontSets.getFont(font,style, size));
		barcodebean.setBarOrientation(0);
		barcodebean.setBar128Type((Integer) bar128.get());
		barcodebean.setBarCheckEnable(checkenable.get());
		// Numeric properties are narrowed to short, so values above 32767 wrap around.
		barcodebean.setBarNarrowWidth((short) narrowwidth.get());
		barcodebean.setBarMessage(message.get());
		barcodebean.setBarQuietZone((short) quietzone.get());
		barcodebean.setBarRatio(ratio.get());
		barcodebean.setBarSupplement(supplement.get());
		barcodebean.setBarSymbology(((Integer) symbology.get()).intValue());
		barcodebean.setBarHeight((short) barheight.get());
		barcodebean.setBarHRDisplay(hrdisplay.get());

		// The size reflects every setting copied above, so it changes whenever a property does.
		return barcodebean.getPreferredSize();
	}
	public boolean isParamDataSource()
	{
		return this.paramdatasource.get();	
	}

}
