package jet.universe;

import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * 
 * <p>composite column mapping field</p>
 */
public class JetUCompColQueryField  extends JetUQueryField implements JetUDBField 
{
  /**
   * Expression<Composite column definition>.
   */
  public JetString expr = new JetString(this, "Expression");  
  /**
   * Creates a mapping field for a composite column.
   *@param attName String the attribute's name of this mapping field
   *@param aliasName String the attribute's alias name of this mapping field
   *@param column PsqlSelColumn the column of SQL query statement corresponding to this mapping field
   */
  public JetUCompColQueryField(String attName,String aliasName,PsqlSelColumn column)
  {
    super(attName,aliasName,column);
    // The expression is copied once, here. Later changes to the column are not reflected.
    String expre = column.getExpressionOfCompCol();
    setExpression(expre);
  }
  /**
   * Default constructor.
   */
  public JetUCompColQueryField()
  {
	super();
  }
    
  /**
   * Get the real mapping corresponding table.
   * @return JetUTableView
   */
  public JetUTableView getTable() 
  { 
    // A composite column maps to no single table, so the table, the table name and the default
    // mapping name are all null, and callers must handle that.
    return null;
  }
  /**
   * Get the real corresponding table name.
   * @return String
   */
  public String getTableName() 
  { 
    return null;
  }
  /**
   * Get the real mapping field name.
   * @return String
   */
  public String getDefaultMapingName() 
  { 
    return null;
  }
  /**
   * Get the expression of the composite col.
   */
  public String getExpression()
  {
    return expr.get();
  }
  /**
   * Set the expression of the composite col.
   */
  public void setExpression( String s )
  {
    expr.set(s);
  }
}
