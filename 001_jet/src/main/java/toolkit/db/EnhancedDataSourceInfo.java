/*
 * Variant of DataSourceInfo whose parameter string can be built from a Properties object instead
 * of being given as text. Its initialize requires a JREnhancedUserDataSource and always fetches a
 * result set. It applies that result set whether or not metadata was specified, then pushes the
 * resulting columns into an optional ColumnInfoTree. The properties constructors switch
 * getParameterString to serialize the properties, and the string constructors switch it back to
 * the stored parameter. The selection-changed flag is only stored and returned.
 */
package toolkit.db;

import guitools.toolkit.JDebug;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;

public class EnhancedDataSourceInfo extends DataSourceInfo
{
  /**
   * Chosen by the constructor: the properties constructors set it true and the string constructors
   * set it false.
   */
  boolean bUsingProperties = true;
  // Properties to hold the parameters
  protected Properties props = new Properties();

  // changed flag
  boolean bSelChanged = false;
  protected ColumnInfoTree colinfoTree = null;

  public void initialize() throws LoadUserDataSourceException
  {
    Object datasource;
    String strParaString;
    try
    {
      // In properties mode this call also overwrites strParameter with the serialized text.
      strParaString = getParameterString();
      JDebug.OUTMSG(
        JResource.getDebugMsg("Catalog"),
        this.getClass().getName(), strParaString, JDebug.DBG_INFO);
      datasource = Class.forName(strClassName).newInstance();
      if (! (datasource instanceof JREnhancedUserDataSource))
      {
        throw new LoadUserDataSourceException(6, strClassName);
      }
      ResultSet rs = ( (JREnhancedUserDataSource) datasource).getResultSet(
        strParaString, null, false);

      if (rs == null)
      {
        throw new LoadUserDataSourceException(8, strClassName);
      }
      // Unlike the parent class, the result set is applied even when columns were supplied to the
      // constructor.
      setResultSet(rs);
      ( (JRUserDataSource) datasource).releaseResultSet();

    }
    catch (ClassNotFoundException e)
    {
      throw new LoadUserDataSourceException(1, strClassName);
    }
    catch (InstantiationException e)
    {
      throw new LoadUserDataSourceException(2, strClassName);
    }
    catch (IllegalAccessException e)
    {
      throw new LoadUserDataSourceException(3, strClassName);
    }
    catch (SQLException e)
    {
      throw new LoadUserDataSourceException(-1, e.getMessage());
    }

    // Reached only when loading succeeded, because every failure above throws first.
    if (colinfoTree != null)
    {
      colinfoTree.setColumnInfos(vecColumns);
    }
  }

  public void setProperty(String strKey, String strValue)
  {
    props.put(strKey, strValue);
  }

  /**
   * In properties mode the text is whatever Properties.save writes, including header comment lines
   * with the current date, so two calls rarely return identical strings.
   */
  public String getParameterString() throws LoadUserDataSourceException
  {
    String sParaString;
    if (bUsingProperties)
    {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      props.save(os, "");
      sParaString = null;
      try
      {
        // ISO 8859-1 is the encoding Properties.save writes in, so decoding with it yields the
        // saved characters unchanged.
        sParaString = os.toString("8859_1");
      }
      catch (UnsupportedEncodingException e)
      {
        throw new LoadUserDataSourceException(77777777,
            "UnsupportedEncodingException 8859_1");
      }
      // Storing the result keeps getParameter consistent with the properties.
      setParameter(sParaString);
      return sParaString;
    }
    else
    {
      return super.getParameter();
    }
  }

  public EnhancedDataSourceInfo(String strDSName, String strClassName,
                                String strParameter, Vector vct)
  {
    super(strDSName, strClassName, strParameter, vct);
    bUsingProperties = false;
  }

  public EnhancedDataSourceInfo(String strDSName, String strClassName,
                                String strParameter)
  {
    super(strDSName, strClassName, strParameter);
    bUsingProperties = false;
  }

  public EnhancedDataSourceInfo(String strDSName, String strClassName,
                                Properties dataStore)
  {
    // An empty parameter is passed because the real string is built from the properties when it is
    // needed.
    super(strDSName, strClassName, "");
    bUsingProperties = true;
    // keep the empty default properties when none are given
    if (dataStore != null)
      this.props = dataStore;
  }

  public EnhancedDataSourceInfo(String strDSName, String strClassName)
  {
    // With null, the empty Properties created by the field initializer is kept, so setProperty can
    // fill it later.
    this(strDSName, strClassName, (Properties) null);
  }

  public ColumnInfoTree getColumnInfoTree()
  {
    return colinfoTree;
  }

  public void setColumnInfoTree(ColumnInfoTree tree)
  {
    colinfoTree = tree;
  }

  public void setSelChanged(boolean bChange)
  {
    bSelChanged = bChange;
  }

  public boolean isSelChanged()
  {
    return bSelChanged;
  }
}
