/*
 * Oval shape report object: a box subtype with its own object type and OvalShape prefixes.
 */
package jet.report;

import jet.JResource;

public class JetRptOvalShape extends JetRptGTBox {

  public JetRptOvalShape() {
    super();
    setObjectType(OVALSHAPE);
  }
  public String getInstancePrefix() {
    return "OvalShape";
  }
  public String getPrefix(){
    return JResource.getLabel("OvalShape");
  }

}
