/*
 * Defines a report field that shows media from a database column. The constructor strips the Color
 * and TextFormat groups inherited from the field base, marking their properties transient first.
 * It lists media type, auto-fit and alt text under Others, and sets a 60 by 30 default size.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.util.MediaType;

/**
 * @undocumented
 */
public class JetRptMediaField extends JetRptDBField implements MediaType {
  public JetEnumeration type = new JetEnumeration(this, "MediaType");//媒体类型
  public JetString alt = new JetString(this, "Alt");//替代值
  public JetRptMediaField(){
    super();
    setObjectType(MEDIAFIELD);
    // remove some attributes
    transientGroup("Color");
    removePropertyGroup("Color");

    transientGroup("TextFormat");
    removePropertyGroup("TextFormat");

    removePropertyFromGroup("Others", "DispalyNull");
    displayNull.setTransient(true);

    addPropertyToGroup("MediaType", "Others");
    addPropertyToGroup("AutoFit", "Others");
    addPropertyToGroup("Alt", "Others");

    // The media type enumeration maps three names to 0, 1 and 2 and starts on AUTODETECT.
    type.add("GIFJPG", new Integer(0));
    type.add("BITMAP", new Integer(1));
    type.add("AUTODETECT", new Integer(2));
    type.set("AUTODETECT");

    width.setUnitValue(JRObjectTemplate.convertSize(60));
    height.setUnitValue(JRObjectTemplate.convertSize(30));

    autoFit.setTransient(false);
  }
  public String getInstancePrefix() {
    return "MediaField";
  }
  public String getPrefix(){
    return JResource.getLabel("MediaField");
  }
  /**
   * Called before removePropertyGroup, so the group can still be looked up; every property in it
   * is marked transient.
   */
  private void transientGroup(String group) {
    Vector prop = getPropertyGroup(group).getProperties();
    for (int i = 0; i < prop.size(); i++) {
      ((JetProperty)prop.elementAt(i)).setTransient(true);
    }
  }
}
