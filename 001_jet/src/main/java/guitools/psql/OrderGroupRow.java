/*
 * Grid row for a CritBoxCol that paints the sort and group-by markers of the column's
 * PsqlSelColumn: an ascending or descending sort icon with the one-based sort index, and a group
 * icon with the one-based group index. The icons are static fields shared by every row and set
 * through setImages; a missing icon is skipped, but its number is still drawn. The three hit-test
 * methods measure the same icon boxes from the row's location in the scroll panel, so they must
 * keep the offsets paint uses.
 */
package guitools.psql;

import guitools.gridbox.PlainRow;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

import toolkit.db.PsqlSelColumn;

public class OrderGroupRow extends PlainRow
{

  public CritBoxCol critcol;
  public String sOrderNo = "10";
  public boolean bAsc = false;
  public String sGroupNo = "21";

  public static Image imgOrdAsc = null;
  public static Image imgOrdDesc = null;
  public static Image imgGroup = null;
  public static Image imgCalc = null;
  public static Image imgAggr = null;
  public static ImageObserver imgObserver = null;

  /**
   * Horizontal icon offsets from the row's left edge: the sort icon at 6 and the group icon at 45;
   * icons are treated as 16x16.
   */
  private static int iOffsOrd = 6;
  private static int iOffsGrp = 45;
  private static int WIDTH_OF_IMAGE = 16;
  private static int HEIGHT_OF_IMAGE = 16;

  /**
   * Stores the order number as a string, or null for any negative value; paint takes its numbers
   * from the PsqlSelColumn, not from these fields.
   */
  public void setOrderNo(int orderno, boolean asc)
  {
    bAsc = asc;
    if (orderno >= 0)
    {
      sOrderNo = (new Integer(orderno)).toString();
    }
    else
    {
      sOrderNo = null;
    }
  }

  public void setGroupNo(int groupno)
  {
    if (groupno >= 0)
    {
      sGroupNo = (new Integer(groupno)).toString();
    }
    else
    {
      sGroupNo = null;
    }
  }

  public OrderGroupRow(CritBoxCol critcol, String s)
  {
    super(critcol, s);
    this.critcol = critcol;

  }

  /**
   * Repaints the owning column instead of the row alone; without a column nothing happens.
   */
  public void repaint()
  {
    if (critcol != null)
    {
      critcol.repaint();
    } // ohne ContainerBox ist unnütz
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    // Nothing is drawn for a collapsed row or a column without a PsqlSelColumn, and painted() is
    // then skipped.
    if (getHeight() <= 0)
    {
      return;
    }

    PsqlSelColumn psqlSelCol = critcol.getPsqlSelColumn();

    if (psqlSelCol == null)
    {
      return;
    }

    Point pt = this.getLocation();

    if (psqlSelCol.isSort())
    {
      if (psqlSelCol.isAscent())
      {
        if (imgOrdAsc != null)
        {
          g.drawImage(imgOrdAsc, pt.x + iOffsOrd, pt.y + 1, imgObserver);
        }
      }
      else
      {
        if (imgOrdDesc != null)
        {
          g.drawImage(imgOrdDesc, pt.x + iOffsOrd, pt.y + 1, imgObserver);
        }
      }
      // The index is zero-based, so the first sort column shows 1; the text baseline is 13 pixels
      // below the row top, just right of the 16-pixel icon.
      g.drawString(String.valueOf(psqlSelCol.getOrderIndex() + 1),
                   pt.x + iOffsOrd + WIDTH_OF_IMAGE, pt.y + 13);
    }

    if (psqlSelCol.isGrpBy())
    {
      // Computed columns get only the group number, without the group icon.
      if (!psqlSelCol.isCompCol())
      {
        if (imgGroup != null)
        {
          g.drawImage(imgGroup, pt.x + iOffsGrp, pt.y + 1, imgObserver);
        }
      }
      g.drawString(String.valueOf(psqlSelCol.getGroupbyIndex() + 1),
                   pt.x + iOffsGrp + WIDTH_OF_IMAGE - 2, pt.y + 13);
    }
    painted();
  }

  /**
   * Inclusive box test: a row at (0,20) accepts x 6 to 22 and y 21 to 37.
   */
  public boolean isOnOrderbyImage(int x, int y)
  {
    Point pt = getLocation(); // Position im Scroll-Panel
    if (x < pt.x + iOffsOrd || x > pt.x + iOffsOrd + WIDTH_OF_IMAGE ||
        y < pt.y + 1 ||
        y > pt.y + 1 + HEIGHT_OF_IMAGE)
    {
      return false;
    }
    return true;
  }

  public boolean isOnGroupbyImage(int x, int y)
  {
    Point pt = getLocation(); // Position im Scroll-Panel
    if (x < pt.x + iOffsGrp || x > pt.x + iOffsGrp + WIDTH_OF_IMAGE ||
        y < pt.y + 1 ||
        y > pt.y + 1 + HEIGHT_OF_IMAGE)
    {
      return false;
    }
    return true;
  }

  /**
   * Checks four of the images; imgAggr is not required.
   */
  public static boolean existImages()
  {
    return imgOrdAsc != null &&
        imgOrdDesc != null &&
        imgGroup != null &&
        imgCalc != null;
  }

  /**
   * Uses the group icon's offset with a box one to two pixels smaller; a row at (0,20) accepts x
   * 45 to 59 and y 22 to 36.
   */
  public boolean isOnCalcImage(int x, int y)
  {
    Point pt = getLocation(); // Position im Scroll-Panel
    if (x < pt.x + iOffsGrp || x > pt.x + iOffsGrp + WIDTH_OF_IMAGE - 2 ||
        y < pt.y + 2 ||
        y > pt.y + 2 + HEIGHT_OF_IMAGE - 2)
    {
      return false;
    }
    return true;
  }

  public static void setImages(Image imgGroup,
                               Image imgOrdA, Image imgOrdD, Image imgCalc,
                               Image imgAggr, ImageObserver obs)
  {
    OrderGroupRow.imgGroup = imgGroup;
    OrderGroupRow.imgOrdAsc = imgOrdA;
    OrderGroupRow.imgOrdDesc = imgOrdD;
    OrderGroupRow.imgCalc = imgCalc;
    OrderGroupRow.imgAggr = imgAggr;
    OrderGroupRow.imgObserver = obs;
  }

}
