/*
 * Page header band whose default constructor drops the new-page, page-crossing and fill-page
 * options from Others.
 */
package jet.report;

import jet.JResource;

/**
 * @undocumented
 */
public class JetRptPageHeaderPanel extends JetRptHeaderPanel {
  public JetRptPageHeaderPanel() {
    super();
    setObjectType(PAGE_HEADER_PANEL);
    removePropertyFromGroup("Others", "OnNewPage");
    removePropertyFromGroup("Others", "CanCrossPage");
    removePropertyFromGroup("Others", "FillWholePage");
  }
  /**
   * Sets only the given object type; no options are removed here.
   */
  public JetRptPageHeaderPanel(int type){
    super();
    setObjectType(type);
  }
  public String getInstancePrefix() {
    return "PageHeaderPanel";
  }
  public String getPrefix(){
    return JResource.getLabel("PageHeaderPanel");
  }
}
