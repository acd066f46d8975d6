/*
 * Configures a hyperlink field from the named properties of a hyperlink result: colours,
 * visibility, font, alignment, display text and image, tooltip, and the class that runs the link.
 * The one-argument setProperty passes the result's record along and silences any exception, so a
 * failed cast or absent property there leaves the field partly configured. Properties are applied
 * in order, and a failure skips all later ones.
 */
package jet.udos;

import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.HyperLinkField;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;

public class JHyperLinkRndr extends HyperLinkField implements JRObjectRender{

  public JHyperLinkRndr() {
  }

  public void setProperty(PropertySetable propsetable) {
    JRObjectResult jproLink = (JHyperLinkRslt) propsetable;
    try{
      setProperty(propsetable, jproLink.getRecord());
    }catch(Exception ee){
    }
  }

  public void setProperty(PropertySetable propsetable,Record data) {
    // Throws ClassCastException unless the argument is a JHyperLinkRslt, whose resolution is
    // needed for the font size.
    JRObjectResult jproLink = (JHyperLinkRslt) propsetable;

    this.setURL( (String) propsetable.getPropertyByName("URL").getObject());
    this.setEnabled( ( (Boolean) propsetable.getPropertyByName("enabled").
                      getObject()).booleanValue());
    this.setForeground( (Color) propsetable.getPropertyByName("foreground").
                       getObject());
    this.setVisible( ( (Boolean) propsetable.getPropertyByName("visible").
                      getObject()).booleanValue());
    this.setBackground( (Color) propsetable.getPropertyByName("background").
                       getObject());
    // Style bits combine: bold and italic give Font.BOLD|Font.ITALIC = 3, neither gives Font.PLAIN
    // (0).
    int iFontStyle = 0x0;
    if ( ( (Boolean) propsetable.getPropertyByName("fontBold").getObject()).
        booleanValue()) {
      iFontStyle = iFontStyle | Font.BOLD;
    }
    if ( ( (Boolean) propsetable.getPropertyByName("fontItalic").getObject()).
        booleanValue()) {
      iFontStyle = iFontStyle | Font.ITALIC;
    }
    // The stored font size is converted from units to pixels at the result's resolution.
    this.setFont(FontSets.getFont( (String) propsetable.
                                          getPropertyByName("fontFace").
                                          getObject(),
                                          iFontStyle,
                                          Unit.convertUnitToPixel(
                                              ( (Integer) propsetable.
      getPropertyByName("fontSize").getObject()).intValue(),
      jproLink.getResolution())));
    this.setAutoFit( ( (Boolean) propsetable.getPropertyByName("autoFit").
                      getObject()).booleanValue());
    this.setDisplayImage( (Image) propsetable.getPropertyByName("displayImage").
                         getObject());
    this.setName( (String) propsetable.getPropertyByName("name").getObject());
    this.setToolTipText( (String) propsetable.getPropertyByName("toolTipText").
                        getObject());
    Integer tmp = (Integer) propsetable.getPropertyByName("alignment").getObject();
    // Alignment is the only property here checked for null; the others are cast and unboxed
    // directly.
    if (tmp != null)
      this.setAlignment(tmp.intValue());
     Propertiable displayvalue= propsetable.getPropertyByName("displayValue");
     String strValue=(String) displayvalue.getObject();
     // When another source changed the value, its ISO-8859-1 bytes are decoded again with the
     // platform default charset; if that fails the original string is kept.
     if(displayvalue.isChangeByOther()){
	 try{
	     strValue = new String(strValue.getBytes("8859_1"));
	 }catch(Exception ee){

	 }
     }
    this.setDisplayValue(strValue);
    try {
      String exeClass=(String)propsetable.getPropertyByName("ExecClassName").getObject();
      // The executor class is created through its public no-argument constructor; any failure
      // leaves the previous executor in place.
      this.setHyperLinkExecutable((HyperLinkExecutable)Class.forName(exeClass).newInstance());
    }
    catch (Exception ex) {
    }


  }

}
