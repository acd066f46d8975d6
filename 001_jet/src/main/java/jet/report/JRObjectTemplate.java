/*
 * Holds the properties shared by report template objects (position, size, background, visibility
 * flags, CSV export, record location and UDO names) and puts them into the inspector's groups in
 * the constructor. Pixel sizes become report units through one static resolution shared by every
 * template, so setDefaultResolution changes all later convertSize calls. The object type stays UDO
 * until setObjectType is called, and the template index is whatever the caller last set.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;

/**
 * 报表模板对象基类: 位置、大小、背景色和隐藏属性, 以及引擎给的模板序号.
 * A template whose subclass sets no object type is a user defined object (UDO).
 */
public class JRObjectTemplate extends JetRptObject implements DSTemplatible {
	// resolution (dpi) of the pixel sizes given to convertSize; 72 only while old reports convert
	private static int defaultResolution = 96;
	/**
	 * Computed once at class load. Static fields initialise in textual order, so defaultResolution
	 * is already 96 here; placed above it, convertSize would run with 0. Later
	 * setDefaultResolution calls leave this value as it is.
	 */
	public static final int DEFAULT_FONTSIZE = convertSize(10);

	public JetUnitNumber x = new JetUnitNumber(this, "X");
	public JetUnitNumber y = new JetUnitNumber(this, "Y");
	public JetUnitNumber width = new JetUnitNumber(this, "Width");
	public JetUnitNumber height = new JetUnitNumber(this, "Height");
	public JetColor background = new JetColor(this, "Background", Color.white, true);
	public JetBoolean invisible = new JetBoolean(this, "Invisible", false);
	public JetBoolean suppressed = new JetBoolean(this, "Suppressed", false);
	public JetBoolean exportToCSV = new JetBoolean(this, "ExportToCSV", true);
	public JetBoolean suppressedIfNoRecords = new JetBoolean(this, "SuppressedIfNoRecords", false);
	// the record a formula of this object is taken from: 0 the current, 1 the page header's, 2 the page footer's
	public JetEnumeration location = new JetEnumeration(this, "RecordLocation");
	public JetString udoName = new JetString(this, "UDOName");
	public JetString udoResultName = new JetString(this, "UDOResultName");
	public JetString udoRenderName = new JetString(this, "UDORenderName");

	/**
	 * Starts as UDO, so a template whose subclass never calls setObjectType counts as a user
	 * defined object.
	 */
	private int objectType = UDO;
	private int templateIndex;

	public JRObjectTemplate() {
		addPropertyGroupAt("Geometry", 0);
		addPropertyToGroup("X", "Geometry");
		addPropertyToGroup("Y", "Geometry");
		addPropertyToGroup("Width", "Geometry");
		addPropertyToGroup("Height", "Geometry");
		addPropertyGroup("Color");
		addPropertyToGroup("Background", "Color");
		addPropertyToGroup("Invisible", "Others");
		addPropertyToGroup("Suppressed", "Others");
		// The enumeration values 0, 1 and 2 are the record locations described at the field;
		// Default (0) is selected.
		location.add("Default", new Integer(0));
		location.add("Page Header", new Integer(1));
		location.add("Page Footer", new Integer(2));
		location.set(new Integer(0));
	}

	/** Converts a size in pixels of the default resolution to report units. */
	public static int convertSize(int pixels) {
		return Unit.convertPixelToUnit(pixels, defaultResolution);
	}

	/**
	 * Static: every template converts with this value from now on, until it is set again.
	 */
	public static void setDefaultResolution(int resolution) {
		defaultResolution = resolution;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int type) {
		objectType = type;
	}

	public int getTemplateIndex() {
		return templateIndex;
	}

	public void setTemplateIndex(int index) {
		templateIndex = index;
	}

	/**
	 * Same lookup as getProperty; both go through nameToProperty.
	 */
	public JetProperty getPropertyByName(String name) {
		return nameToProperty(name);
	}

	public JetProperty getProperty(String name) {
		return nameToProperty(name);
	}

	public boolean isLinkable() {
		return false;
	}

	public JetProperty getLinkProperty() {
		return null;
	}

	public boolean isGroupListener() {
		return false;
	}

	public boolean isGetPreferredSizeFromRender() {
		return false;
	}

	/**
	 * Gives the text form of the UDOName property.
	 */
	public String getUDOName() {
		return udoName.toString();
	}
}
