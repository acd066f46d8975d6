/*
 * Report field that displays a report parameter. The Parameter column name uses the
 * parameter-column editor, and SuppressedIfNull and DisplayNull are listed under Others.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetProperty;
import jet.controls.JetString;

/**
 * @undocumented
 */
public class JetRptParameterField extends JetRptField {
  public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this, "DataSource");
  public JetBoolean suppressedIfNull = new JetBoolean(this, "SuppressedIfNull", false);
  public JetColumnName param = new JetColumnName(this, "Parameter");
  public JetString displayNull = new JetString(this, "DisplayNull");
  public JetRptParameterField() {
    super();
    setObjectType(PARAMETERFIELD);
    addPropertyToGroup("Parameter", "Others");
    addPropertyToGroup("SuppressedIfNull", "Others");
    suppressedIfNull.setTransient(true);
    param.setEditorType(JetProperty.PARAMCOL_EDITOR);
    param.setEditFlag(2);
    addPropertyToGroup("DisplayNull", "Others");
    // DisplayNull starts as an empty string.
    displayNull.set("");
    // DataSource is added to no group and is marked transient.
    dataSource.setTransient(true);
  }
  public String getInstancePrefix() {
    return "ParameterField";
  }
  public String getPrefix(){
    return JResource.getLabel("ParameterField");
  }
}
