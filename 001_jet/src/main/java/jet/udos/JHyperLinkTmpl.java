/*
 * Declares the designer properties of the hyperlink UDO as named property objects, then sets their
 * defaults and sorts them into property-sheet groups in the constructor. The name passed to each
 * property constructor is the key JHyperLinkRslt later reads with getPropertyByName when it builds
 * HTML, so renaming one here breaks that lookup. The URL, displayValue, target, font and alignment
 * properties feed the text link, while displayImage and original choose the image output.
 */
package jet.udos;

import guitools.PainterConstants;

import java.awt.Color;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

/**
 * JHyperLinkTmpl class defines the template of the hyperlink UDO, which shows either a text link or an image.
 * 
 * @see jet.udos.JHyperLinkRslt
 */
public class JHyperLinkTmpl extends JRObjectTemplate implements PainterConstants {

	/**
	 * JHyperLinkRslt uses this as the href and as the single entry that getHyperLinks returns.
	 */
	public JetString URL = new JetString(this, "URL");

	public JetBoolean enabled = new JetBoolean(this, "enabled");

	public JetColor foreground = new JetColor(this, "foreground");

	public JetBoolean visible = new JetBoolean(this, "visible");

	public JetColor background = new JetColor(this, "background", Color.white, true);

	public JetFont fontFace = new JetFont(this, "fontFace");

	public JetUnitNumber fontSize = new JetUnitNumber(this, "fontSize");

	public JetBoolean fontItalic = new JetBoolean(this, "fontItalic");

	public JetBoolean fontBold = new JetBoolean(this, "fontBold");

	public JetBoolean autoFit = new JetBoolean(this, "autoFit");

	public JetImgProperty displayImage = new JetImgProperty(this, "displayImage");

	public JetBoolean original = new JetBoolean(this, "original");

	public JetString name = new JetString(this, "name");

	public JetString toolTipText = new JetString(this, "toolTipText");

	public JetString displayValue = new JetString(this, "displayValue");
	
	/**
	 * Offers the two class names set in the constructor, and IEExecuter is the initial value.
	 */
	public JetStringList execClassName = new JetStringList(this, "ExecClassName", "jet.udos.IEExecuter");
	
	/**
	 * Holds the frame name without its leading underscore, because JHyperLinkRslt prepends '_', so
	 * the default "self" is written as target="_self".
	 */
	public JetStringList target = new JetStringList(this, "target");
	
	/**
	 * Stored under the name "alignment", with values 1 to 9 running row by row.
	 */
	public JetEnumeration align = new JetEnumeration(this, "alignment");
	
	public JetString alt = new JetString(this, "Alt");

	public JHyperLinkTmpl() {
		// JHyperLinkRslt takes (value - 1) % 3 as the horizontal column: LeftCenter 4 gives 0
		// (left, no text-align), CenterTop 2 gives 1 and RightBottom 9 gives 2.
		align.add("LeftTop", new Integer(1)); //$NON-NLS-1$
		align.add("CenterTop", new Integer(2)); //$NON-NLS-1$
		align.add("RightTop", new Integer(3)); //$NON-NLS-1$				
		align.add("LeftCenter", new Integer(4)); //$NON-NLS-1$
		align.add("CenterCenter", new Integer(5)); //$NON-NLS-1$
		align.add("RightCenter", new Integer(6)); //$NON-NLS-1$
		align.add("LeftBottom", new Integer(7)); //$NON-NLS-1$
		align.add("CenterBottom", new Integer(8)); //$NON-NLS-1$
		align.add("RightBottom", new Integer(9)); //$NON-NLS-1$
		align.set("LeftCenter"); //$NON-NLS-1$

		addPropertyToGroup("URL", "Others");
		enabled.set(true);
		
		addPropertyToGroup("ExecClassName", "Others");
		Vector classNames = new Vector(2);
		classNames.addElement("jet.udos.IEExecuter");
		classNames.addElement("jet.udos.RPTExecuter");
		execClassName.setList(classNames);
		
		addPropertyGroup("Color"); //$NON-NLS-1$
		addPropertyToGroup("foreground", "Color"); //$NON-NLS-1$
		foreground.set(new Color(Color.blue.getRGB()));
		addPropertyToGroup("visible", "Others");
		visible.set(true);
		
		addPropertyGroup("Color"); //$NON-NLS-1$
		addPropertyToGroup("background", "Color"); //$NON-NLS-1$
		background.set(new Color(Color.white.getRGB()));

		addPropertyGroup("Font"); //$NON-NLS-1$
		addPropertyToGroup("fontFace", "Font"); //$NON-NLS-1$
		addPropertyToGroup("fontSize", "Font"); //$NON-NLS-1$
		addPropertyToGroup("fontItalic", "Font"); //$NON-NLS-1$
		addPropertyToGroup("fontBold", "Font"); //$NON-NLS-1$
		fontFace.set("Dialog"); //$NON-NLS-1$
		// Stored in units, which JHyperLinkRslt converts to pixels for the CSS font-size and for
		// the font used to clip the text.
		fontSize.set(12);
		fontItalic.set(false);
		fontBold.set(false);
		
		addPropertyGroup("Image"); //$NON-NLS-1$
		addPropertyToGroup("displayImage", "Image"); //$NON-NLS-1$
		// If original is false and there is no image, the result renders a text link; if it is
		// true, the result renders an <img> only when the image has a local path.
		original.set(false);
		addPropertyToGroup("original", "Image"); //$NON-NLS-1$
		addPropertyToGroup("autoFit", "Others");
		
		addPropertyToGroup("target", "Others");
		autoFit.set(false);
		addPropertyToGroup("toolTipText", "Others");
		addPropertyToGroup("alignment", "Others");
		addPropertyToGroup("displayValue", "Others");
		
		addPropertyToGroup("Alt", "Image");
		width.set(80);
		height.set(25);
		
		Vector targets = new Vector(4);
		targets.addElement("blank");
		targets.addElement("self");
		targets.addElement("parent");
		targets.addElement("top");
		target.setList(targets);
		target.set("self");
		removePropertyFromGroup("Color", "Background");
	}

	public boolean isGetPreferredSizeFromRender() {
		return true;
	}

	/**
	 * Gets the prefix from the UDO name property.
	 * @return the prefix.
	 */
	public String getPrefix() {
		// Reads the prefix from the inherited property named "UDOName", not from a field of this
		// class.
		return nameToProperty("UDOName").toString();
	}
}
