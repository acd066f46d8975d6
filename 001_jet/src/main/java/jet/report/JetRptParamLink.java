/*
 * Sub-report link built from main and sub source names and a parameter name. It adds an IsColumn
 * number, starting at 0, with plain accessors.
 */
package jet.report;

import jet.controls.JetNumber;

/**
 * @undocumented
 */
public class JetRptParamLink extends JetRptSubLink{
  public JetNumber isColumn = new JetNumber(this, "IsColumn", 0);

  public JetRptParamLink() {
  }
  public JetRptParamLink(String mainSrcName, String subSrcName, String paramName){
    super(mainSrcName, subSrcName, paramName);
  }
  
  public void setIsColumn(int isColumn) {
    this.isColumn.set(isColumn);
  }
  
  public int getIsColumn() {
    return this.isColumn.get();
  }
}
