package toolkit.db;

import java.util.Vector;

import jet.JResource;

/**
 * if parameters are invalid, throw this exception.
 */

public class ParameterFormatInvalid extends Exception
{
  private String strParameterName;
  Vector vecPara = null;

  /**
   * Only true when parameters have been added; an instance made from a single name has no list.
   */
  public boolean hasInvalidParameter()
  {
    if (vecPara != null) {
      if (vecPara.size() <= 0) {
        return false;
      }
      else
        return true;
    }
    else
      return false;
  }

  public ParameterFormatInvalid()
  {
    vecPara = new Vector();
  }

  /**
   * This form leaves vecPara null, so add would fail; getMessage then returns the construction
   * message.
   */
  public ParameterFormatInvalid(String para)
  {
    super(JResource.getMessage("CAT_73", para));
    strParameterName = para;
  }

  // procedure parameter checking
  public void add(ProcParaInfo inPara)
  {
    vecPara.addElement(inPara);
  }

  public String getMessage()
  {
    // created for a single parameter name: use the message given at construction
    if (vecPara == null)
      return super.getMessage();

    String sMsg = "";
    int size = vecPara.size();

    ProcParaInfo inPara = null;
    for(int i=0; i<size; i++)
    {
      inPara = (ProcParaInfo)vecPara.elementAt(i);
      // One line per invalid parameter, each followed by a newline; an empty list gives an empty
      // message.
      sMsg = sMsg + JResource.getMessage("CAT_PROCEDURE_ADD_9",
                                         new String[] {inPara.getValue(), inPara.getName(), inPara.getSQLTypeName()});
      sMsg = sMsg + "\n";
    }

    return sMsg;
  }

  // get the incorrect parameter name
  public String getParameterName()
  {
    return strParameterName;
  }

}
