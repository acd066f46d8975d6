/*
 * Presents the file system as lazily built tree nodes. A root is made from an existing File by the
 * public constructor and shows its canonical path. Its children are created on the first
 * getSubNodes call by the package constructor, which shows only the bare name and links back to
 * the parent. The includeFile flag passes from parent to child, so a directory-only tree drops
 * plain files at every level. The icon is picked once per node by whether the path is a directory,
 * and compare orders siblings by kind first, then by text.
 */
package guitools.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JResource;

public class FileNode implements TreeNode
{
  protected static Image dirExpandedImg =
    JResource.getImage("DirExpanded");
  protected static Image dirCollapsedImg =
    JResource.getImage("DirCollapsed");
  protected static Image fileImg =
    JResource.getImage("File");

  /**
   * MediaTracker needs a Component in its constructor, so a bare anonymous one is created for it.
   */
  protected static final Component component =
    new Component() { };
  protected static final MediaTracker tracker =
    new MediaTracker(component);
  boolean dir = false;
  String text;
  Image image;
  public static final int SORT_ASCE = 0;
  public static final int SORT_DESC = 1;
  int sortType = SORT_ASCE;
  boolean includeFile = true;
  /**
   * Resolves the name against the parent directory and does no existence check, unlike the public
   * constructor, so the icon depends only on isDirectory.
   */
  FileNode(FileNode _parent, File _parentDir, String s, boolean includeFile)
  {
    fileHandle = new File(_parentDir, s);
    text = s;
    parent = _parent;
    this.includeFile = includeFile;
    if (fileHandle.isDirectory())
    {
      dir = true;
      image = dirCollapsedImg;
    }
    else
    {
      image = fileImg;
    }
  }

  /**
   *
   * @param _fileHandle File
   * @param fileFound boolean 表示是否找当前项下的所有的文件
   * @throws IOException
   */
  public FileNode(File _fileHandle, boolean fileFound) throws IOException
  {
    // A missing path fails with the IO2 message; an existing plain file is accepted as root only
    // when fileFound is true, otherwise the IO1 message is thrown.
    if (_fileHandle.exists() == true)
    {
      includeFile = fileFound;
      fileHandle = _fileHandle;
      text = fileHandle.getCanonicalPath();
      if (_fileHandle.isDirectory() == true)
      {
        dir = true;
        image = dirCollapsedImg;
      }
      else if (fileFound == false)
      {
        throw new IOException(JResource.getMessage("FileNode.IO1"));
      }
      else
      {
        image = fileImg;
      }
    }
    else
    {
      throw new IOException(JResource.getMessage("FileNode.IO2"));
    }
  }

  public boolean isDir()
  {
    return dir;
  }

  /**
   * name 不是文件的全名，而是当前目录的下一级子目录的名称
   * 如果name是子目录的子目录，则返回null
   * @param name String
   * @return FileNode
   */
  public FileNode getSubDir(String name)
  {
    if (isDir() == false)
    {
      return null;
    }
    else
    {
      Vector subNodes = getSubNodes();
      int nSub = subNodes.size();
      FileNode node;
      for (int iSub = 0; iSub < nSub; iSub++)
      {
        node = (FileNode) (subNodes.elementAt(iSub));
        // Matches case-insensitively against the children's bare names, so "Src" finds a child
        // named "src"; the directory is listed here if that has not happened yet.
        if (node.getText().equalsIgnoreCase(name))
        {
          return node;
        }
      }
      return null;
    }
  }

  public boolean needSort()
  {
    return true;
  }

  public int compare(TreeNode item1, TreeNode item2)
  {
    FileNode f1 = (FileNode) item1;
    FileNode f2 = (FileNode) item2;
    boolean firstIsDir = f1.isDir();
    boolean secondIsDir = f2.isDir();
    int iRet = 0;
    // For mixed kinds, ascending gives -1 when the first is a directory, so directories come
    // before files, and descending flips this. For the same kind the String order is
    // case-sensitive, with operands swapped for descending: "a" vs "b" is negative ascending and
    // positive descending.
    if (firstIsDir != secondIsDir)
    {
      if ( (firstIsDir == true && sortType == SORT_ASCE)
          || (firstIsDir == false && sortType != SORT_ASCE))
      {
        iRet = -1;
      }
      else
      {
        iRet = 1;
      }
    }
    else
    {
      if (sortType == SORT_ASCE)
      {
        iRet = item1.getText().compareTo(item2.getText());
      }
      else
      {
        iRet = item2.getText().compareTo(item1.getText());
      }
    }
    return iRet;
  }

  public Vector getSubNodes()
  {
    // Listed once and cached, so later changes on disk are not picked up. A null from list(), as
    // for an unreadable directory, counts as no children. When includeFile is false a node is
    // still built for every entry, but only directories are kept.
    if (subNodes == null && isDir() == true)
    {
      String s[] = fileHandle.list();
      int len = (s == null ? 0 : s.length);
      subNodes = new Vector(len);
      for (int i = 0; i < len; i++)
      {
        FileNode fn = new FileNode(this, fileHandle, s[i], includeFile);
        if (includeFile == true || fn.isDir() == true)
        {
          subNodes.addElement(fn);
        }
      }
    }
    return subNodes;
  }

  public TreeNode getParent()
  {
    return parent;
  }

  public Color getFontColor()
  {
    return SystemColor.textText;
  }

  public void setSortType(int type)
  {
    sortType = type;
  }

  public int getSortType()
  {
    return sortType;
  }

  public boolean isVisible()
  {
    return true;
  }

  public void deleted()
  {
  }

  public Image getImage()
  {
    return image;
  }

  public boolean isEditable()
  {
    return false;
  }

  public int indexOfSubNode(TreeNode node)
  {
    if (isDir() == true)
    {
      // Only directories are searched; FileNode does not override equals, so a match needs the
      // same instance.
      return getSubNodes().indexOf(node);
    }
    else
    {
      return -1;
    }
  }

  public int numberOfSubNodes()
  {
    if (isDir() == true)
    {
      return getSubNodes().size();
    }
    else
    {
      return 0;
    }
  }

  /**
   * 返回节点显示的文本：根节点为完整路径，子节点为文件或文件夹的名称
   * @return String
   */
  public String getText()
  {
    return text;
  }

  /**
   * 返回当前文件的完整路径，包括目录中- -> D:\文件夹\...
   * @return String
   */
  public String getFullPath()
  {
    try
    {
      // Returns null instead of throwing when the canonical path cannot be resolved.
      return fileHandle.getCanonicalPath();
    }
    catch (IOException ex)
    {
      return null;
    }
  }

  public boolean isSelectable()
  {
    return true;
  }

  public boolean isTextValid(String s)
  {
    return false;
  }

  public TreeNode getSubNode(int i)
  {
    if (isDir() == true)
    {
      return (TreeNode) getSubNodes().elementAt(i);
    }
    else
    {
      return null;
    }
  }

  public void setText(String s)
  {
  }

  public void refreshSubNodes()
  {
  }

  /**
   * Null for a root built by the public constructor. subNodes stays null until getSubNodes runs on
   * a directory, and always for plain files.
   */
  FileNode parent = null;
  Vector subNodes = null;
  File fileHandle = null;
}
