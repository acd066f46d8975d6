/*
 * Arranges column mappings as a tree of named nodes, each optionally tied to a column index. Nodes
 * are addressed by slash-separated path strings built from the names along the parent chain.
 * Column metadata is attached afterwards by setColumnInfos, which walks the subtree and looks up
 * each node's ColumnInfo by its index. The static helpers take such paths apart without needing a
 * tree.
 */
package toolkit.db;

import java.util.Vector;

import jet.util.Tree;

public class ColumnInfoTree
    extends Tree
{
  public static String strPathSeparator = "/";
  public static String strRoot = strPathSeparator;

  /**
   * -1 means the node has no column; setColumnInfos then leaves its ColumnInfo unset.
   */
  int iColumnIndex = -1;

 int iMappingColumnIndex = -1;

  int iAutoGroupIndex = -1;

  boolean bIsCollection = false;


  String strColumnMappingName = null;
  ColumnInfo oColumnInfo = null;


  public String toString()
  {
    return "ColumnInfoTree["+iColumnIndex+" , "+strColumnMappingName+"]";
  }
  public ColumnInfoTree(String aName, int iAindex)
  {
    strColumnMappingName = aName;
    iColumnIndex = iAindex;

    // The mapping index starts equal to the column index and differs only after
    // setMappingColumnIndex.
    iMappingColumnIndex = iColumnIndex;

  }

  public ColumnInfoTree(String aName, int iAindex , int aGindex)
  {
    strColumnMappingName = aName;
    iColumnIndex = iAindex;

    iMappingColumnIndex = iColumnIndex;
    iAutoGroupIndex =  aGindex;
  }

  public boolean isCollection()
  {
    return bIsCollection;
  }

  public String getParentString()
  {
    if (parent == null) return strPathSeparator;
    return ((ColumnInfoTree)parent).getPathString();
  }
  /**
   * Strips one trailing separator and keeps everything through the last one: '/a/b/' gives '/a/',
   * while the root, null or a name with no separator gives ''.
   */
  public static String getParentString(String pre)
  {
    if (pre == null || isRoot(pre)) return "";
    if (pre.endsWith(strPathSeparator)) pre = pre.substring(0,pre.length()-strPathSeparator.length());
    int i  = pre.lastIndexOf(strPathSeparator);
    if (i == -1) return "";

    return pre.substring(0,i + 1);

  }

  /**
   * The copy keeps name, column index, group index and attached object, but not the children,
   * collection flag, ColumnInfo or a changed mapping index.
   */
  public ColumnInfoTree copy()
  {
    ColumnInfoTree cit = new ColumnInfoTree(getColumnMappingName(),getColumnIndex(),getAutoGroupIndex());
    cit.setObject(this.getObject());
    return cit;
  }

  public int getMappingColumnIndex()
  {
    return iMappingColumnIndex;
  }
  public void setMappingColumnIndex(int aMappingColumnIndex)
  {
    iMappingColumnIndex = aMappingColumnIndex;
  }

  public int getAutoGroupIndex()
  {
    return iAutoGroupIndex;
  }
  public void setAutoGroupIndex(int aAutoGroupIndex)
  {
    iAutoGroupIndex = aAutoGroupIndex;
  }

  public void setColumnInfos(Vector aColumnInfos)
  {
    if (iColumnIndex != -1) oColumnInfo =  (ColumnInfo)aColumnInfos.elementAt(iColumnIndex);
    // Clones the child list so the recursion walks a snapshot; an index past the end of
    // aColumnInfos makes elementAt throw.
    Vector cs = (Vector)this.getChildren().clone();
    int len = cs.size();
    ColumnInfoTree ct = null;
    for(int i = 0; i < len; i++)
    {
      ct = (ColumnInfoTree) cs.elementAt(i);
      ct.setColumnInfos(aColumnInfos);
    }
  }

  /**
   * Searches descendants only, depth first in child order, and returns the first match or null.
   */
  public ColumnInfoTree getChildByColumnIndex(int aIndex)
  {
    Vector cs = (Vector)this.getChildren().clone();
    int len = cs.size();
    ColumnInfoTree ct = null;
    ColumnInfoTree child = null;
    for(int i = 0; i < len; i++)
    {
      ct = (ColumnInfoTree) cs.elementAt(i);
      if (ct.getColumnIndex() == aIndex)
      {
        return ct;
      }
      else
      {
        if ((child = ct.getChildByColumnIndex(aIndex)) != null)  return child;
      }
    }
    return null;
  }

  public static String getNameString(String pre)
  {
    // '/a/b/' gives 'b'; a string with no separator left after trimming, such as '/' or 'b', gives
    // ''.
    if (pre.endsWith(strPathSeparator)) pre = pre.substring(0,pre.length()-strPathSeparator.length());
    int i  = pre.lastIndexOf(strPathSeparator);
    if (i == -1) return "";
    return pre.substring(i + 1,pre.length());
  }

  public void setIsCollection(boolean aIsCollection)
  {
    bIsCollection = aIsCollection;
  }

  public String getColumnMappingName()
  {
    return strColumnMappingName;
  }
  public void setColumnMappingName(String aColumnMappingName)
  {
    strColumnMappingName = aColumnMappingName;
  }

  public static boolean isRoot(String aPathString)
  {
    return strRoot.equals(aPathString);
  }

  /**
   * The root is '/', and each level appends its name and a separator, so child 'b' of 'a' yields
   * '/a/b/'.
   */
  public String getPathString()
  {
    if (parent == null) return strPathSeparator;
    return
      ((ColumnInfoTree)parent).getPathString() +
      strColumnMappingName + strPathSeparator;
  }

  public int getColumnIndex()
  {
    return iColumnIndex;
  }
  public void setColumnIndex(int aColumnIndex)
  {
    iColumnIndex = aColumnIndex;
  }

  public ColumnInfo getColumnInfo()
  {
    return oColumnInfo;
  }
  public void setColumnInfo(ColumnInfo aColumnInfo)
  {
    oColumnInfo = aColumnInfo;
  }

}
