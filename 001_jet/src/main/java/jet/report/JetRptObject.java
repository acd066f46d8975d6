/*
 * Base report object that adds an Others property group, a transient StyleName property and an
 * editor-method slot to the generic object model. Two recursive walks cover the property table and
 * the containment tree. getNeededColumns collects the column names an object and its descendants
 * refer to. setNewDataSource pushes one data source into every DataSource reference below it.
 * afterInit resolves reference properties once the object sits under a report panel.
 */
package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * @undocumented
 */
public class JetRptObject extends JetObject {
  public JetString styleName = new JetString(this, "StyleName");
  // editor method attached to this object, cleared on delete
  private Object edMethod;

  public final void setEdMethod(Object method) {
    edMethod = method;
  }
  public Object getEdMethod() {
    return edMethod;
  }
  public boolean isViewableObject() {
    return false;
  }
  /**
   * Returns a data source only when the topmost ancestor is a report panel; a detached object gets
   * null.
   */
  public JetRptDataSource getRptDataSource() {
    JetObject root = JetObject.getRoot(this);
    if(root instanceof JetRptReportPanel)
      return ((JetRptReportPanel)root).getDataSource();
    return null;
  }
  /**
   * Calling getObject on each reference property resolves it while the report panel is reachable;
   * this step is skipped when initialisation already ran or no report panel encloses the object.
   */
  public void afterInit() {
    if(!isAfterInit() && JetRptReportPanel.getReportPanel(this) != null) {
      Hashtable layers = getProperties();
      Enumeration keys = layers.keys();
      while(keys.hasMoreElements()) {
        JetProperty one = (JetProperty)layers.get(keys.nextElement());
        if(one instanceof JetReference)
          ((JetReference)one).getObject();
      }
    }

    super.afterInit();
  }
  public JetRptObject() {
    super();
    addPropertyGroup("Others");
    // StyleName appears in Others only when the mirevo.wizard system property is set, but it is
    // transient either way.
    if(System.getProperty("mirevo.wizard") != null)
      addPropertyToGroup("StyleName", "Others");
    styleName.setTransient(true);
  }
  /**
   * used to get all needed columns in this object and all its child.
   */
  public final void getNeededColumns(Vector allColumns) {
    Hashtable hash = getProperties();
    for(Enumeration e = hash.keys(); e.hasMoreElements(); ) {
      JetProperty one = (JetProperty)hash.get(e.nextElement());
      // A property bound to another object adds that object's name upper-cased. Otherwise a
      // non-empty column name is added as it stands, and a column vector adds each element
      // upper-cased. Nothing is de-duplicated.
      if(one.isChangeByOther()) {
        allColumns.addElement(((String)one.getChangeByObject()).toUpperCase());
        continue;
      } else if(one instanceof JetColumnable) {
        if(one instanceof JetColumnName &&
           one.toString() != null &&
           one.toString().length() != 0) {
          allColumns.addElement(one.toString());
        } else if(one instanceof JetVector) {
          Vector cols = ((JetVector)one).get();
          for(int i = 0; i < cols.size(); i++) {
            allColumns.addElement(cols.elementAt(i).toString().toUpperCase());
          }
        }
      }
    }
    // Only containers recurse, and only into children that are report objects.
    if(this instanceof JetContainable) {
      Vector children = ((JetContainable)this).getChildren();
      int count = children.size();
      for(int i = 0; i < count; i++) {
        if(children.elementAt(i) instanceof JetRptObject)
          ((JetRptObject)children.elementAt(i)).getNeededColumns(allColumns);
      }
    }
  }
  public void setNewDataSource(JetRptDataSource dds) {
    // Objects without a DataSource property set nothing themselves but still pass the source to
    // their children.
    JetReference dataSource = (JetReference)nameToProperty("DataSource");
    if(dataSource != null)
      dataSource.setObject(dds);
    if(this instanceof JetContainable) {
      Vector children = ((JetContainable)this).getChildren();
      int count = children.size();
      for(int i = 0; i < count; i++) {
        if(children.elementAt(i) instanceof JetRptObject)
          ((JetRptObject)children.elementAt(i)).setNewDataSource(dds);
      }
    }
  }

  /**
   * Releases resources.
   *
   */
  public void delete() {
    super.delete();

    edMethod = null;
  }
}
