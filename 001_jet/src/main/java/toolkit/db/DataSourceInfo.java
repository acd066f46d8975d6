/*
 * Describes a user data source by name, class name and parameter string, and on initialize loads
 * that class by name and may read column metadata from it. Parameter references in the parameter
 * string are first replaced with values from the host-variable container through resolveParaString
 * and getParaDefaultValue. A result set is fetched only when no columns are held yet and the class
 * is a JRUserDataSource. It is passed to the inherited setResultSet unless metadata was specified
 * through a constructor taking a Vector or through setSpecifyMetaData. Every failure surfaces as
 * LoadUserDataSourceException with a numeric code.
 */
package toolkit.db;

import guitools.toolkit.JDebug;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;

public class DataSourceInfo extends ResultSetInfo
{
  protected String strDSName;
  protected String strDescription;
  protected String strClassName;
  // parameter string passed to the data source; may contain parameter references
  protected String strParameter;
  protected boolean bSpecifyMetaData = false;
  /**
   * Supplies the values for parameter references; while it is null, any reference in the parameter
   * string makes getParaDefaultValue throw code 7.
   */
  JRUDSHostVariableContainer parameterContainer;

  public void setClassName(String sClassName)
  {
    strClassName = sClassName;
  }

  public void initialize() throws LoadUserDataSourceException
  {
    Object datasource;
    String strParaString;
    try
    {
      // Resolving comes first, so an unknown parameter fails with code 7 before any class is
      // loaded.
      strParaString = resolveParaString(strParameter);
      JDebug.OUTMSG(
        JResource.getDebugMsg("Catalog"),
        this.getClass().getName(), strParaString, JDebug.DBG_INFO);
      // The class needs an accessible no-argument constructor; lookup, instantiation and access
      // failures become codes 1, 2 and 3 below.
      datasource =Class.forName(strClassName).newInstance();

      // Either interface is accepted here, but a JRResultSet that is not also a JRUserDataSource
      // is only type-checked and never queried.
      if (!((datasource instanceof JRResultSet) ||
            (datasource instanceof JRUserDataSource)))  {
        throw new LoadUserDataSourceException(6, strClassName);
      }

      // With columns already held, no result set is requested at all.
      if (vecColumns.size() == 0 &&
          datasource instanceof JRUserDataSource) {
        ResultSet rs =((JRUserDataSource)datasource).getResultSet(strParaString);
        if (rs == null) {
          throw new LoadUserDataSourceException(8, strClassName);
        }
        // When metadata is specified, the result set is still fetched and checked for null, but it
        // does not replace the given columns.
        if (!bSpecifyMetaData) {
          setResultSet(rs);
        }
        ((JRUserDataSource)datasource).releaseResultSet();
       }
    } catch (ClassNotFoundException e) {
      throw new LoadUserDataSourceException(1, strClassName);
    } catch (InstantiationException e) {
      throw new LoadUserDataSourceException(2, strClassName);
    } catch (IllegalAccessException e) {
      throw new LoadUserDataSourceException(3, strClassName);
    } catch (SQLException e) {
      // SQL failures use code -1 and carry the driver's message instead of the class name.
      throw new LoadUserDataSourceException(-1, e.getMessage());
    }
  }

  public String getDescription()
  {
    return strDescription;
  }

  public void setDescription(String sDescription)
  {
    strDescription = sDescription;
  }

  public DataSourceInfo()
  {
  }

  public DataSourceInfo(String sDSName, String sClassName, String sParameter)
  {
    strDSName = sDSName;
    strClassName = sClassName;
    strParameter = sParameter;
  }

  public DataSourceInfo(String sDSName, String sClassName,
                        String sParameter, JRUDSHostVariableContainer hostVarContainer)
  {
    strDSName = sDSName;
    strClassName = sClassName;
    strParameter = sParameter;
    parameterContainer = hostVarContainer;
  }

  public DataSourceInfo(String sDSName, String sClassName, String sParameter,
                        Vector vct)
  {
    strDSName = sDSName;
    strClassName = sClassName;
    strParameter = sParameter;
    vecColumns = vct;
    // Supplying columns marks the metadata as specified, which initialize relies on.
    bSpecifyMetaData = true;
  }

  public DataSourceInfo(String sDSName, String sClassName, String sParameter,
                        Vector vct, JRUDSHostVariableContainer hostVarContainer)
  {
    strDSName = sDSName;
    strClassName = sClassName;
    strParameter = sParameter;
    vecColumns = vct;
    parameterContainer = hostVarContainer;
    bSpecifyMetaData = true;
  }

  public void setSpecifyMetaData(boolean specify)
  {
    bSpecifyMetaData = specify;
  }

  /**
   * Each name that DbTools returns causes sb and then that parameter's value to be appended; sb is
   * appended once more when no name is left. Example: with "a" valued 5, text before the reference
   * is followed by "5" and then the text after it.
   */
  public String resolveParaString(String sText)
      throws LoadUserDataSourceException
  {
    StringBuffer sbText = new StringBuffer();
    StringBuffer sbSQL = new StringBuffer(sText);
    StringBuffer sb = new StringBuffer();
    String strFirstPara = null;
    // replace each parameter reference with the parameter's value
    while ((strFirstPara = DbTools.getFirstParameterNameInString(sbSQL, sb)) != null) {
      sbText.append(sb);
      sbText.append(getParaDefaultValue(strFirstPara));
    }
    sbText.append(sb);
    return sbText.toString();
  }

  // data source name
  public String getDSName()
  {
    return strDSName;
  }

  public void setDSName(String label)
  {
    strDSName = label;
  }

  // parameter of data source
  public String getParameter()
  {
    return strParameter;
  }

  public void setParameter(String sPara)
  {
    strParameter = sPara;
  }

  // whether specify meta data
  public boolean isSpecifyMetaData()
  {
    return bSpecifyMetaData;
  }

  // get default value of the parameters
  public String getParaDefaultValue(String sText)
      throws LoadUserDataSourceException
  {
    JRParameter p;
    // A null container is treated the same as an unknown parameter name.
    p = parameterContainer == null ? null : parameterContainer.getHostVariable(sText);
    if (p != null) {
      return p.getValue().toString();
    }
    else {
      throw new LoadUserDataSourceException(7, sText);
    }

  }

  // get class name
  public String getClassName()
  {
    return strClassName;
  }
}
