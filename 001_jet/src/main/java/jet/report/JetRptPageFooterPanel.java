/*
 * Page footer band that adds a SuppressInLastPage flag and drops the new-page, page-crossing and
 * fill-page options from Others.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;

/**
 * @undocumented
 */
public class JetRptPageFooterPanel extends JetRptFooterPanel {
  public JetBoolean suppressInLastPage = new JetBoolean(this, "SuppressInLastPage", false);
  public JetRptPageFooterPanel() {
    super();
    setObjectType(PAGE_FOOTER_PANEL);
    addPropertyToGroup("SuppressInLastPage", "Others");
    removePropertyFromGroup("Others", "OnNewPage");
    removePropertyFromGroup("Others", "CanCrossPage");
    removePropertyFromGroup("Others", "FillWholePage");
  }
  /**
   * Takes the object type from the caller and makes none of the group changes of the no-argument
   * constructor.
   */
  public JetRptPageFooterPanel(int type){
    super();
    setObjectType(type);
  }
  public String getInstancePrefix() {
    return "PageFooterPanel";
  }
  public String getPrefix(){
    return JResource.getLabel("PageFooterPanel");
  }
}
