package guitools.psql;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Lays out two stacked components split by a horizontal bar 6 pixels tall whose top edge is
 * iSPBarYPos; the view option of the PSQL parent picks one pane alone or both panes.
 */
public class SplitLayout implements LayoutManager 
{
  // the const of the extra height between two parts window
  public static final int EXTRA_HEIGHT = 10;
  // the position of the spilt bar
  public int iSPBarXPos = 0;
  /**
   * Measured from the top of the parent, not from its inset, so the upper pane's height is
   * iSPBarYPos - in.top.
   */
  public int iSPBarYPos = 0;
  // the width of the spilt
  public int iSPBarWidth = 0;

  /**
   * Number of filled slots in comps; layoutContainer does nothing until it reaches 2.
   */
  int iCompCnt = 0;
  // comps[0] is the upper window, comps[1] is the lower window
  public Component[] comps = new Component[2];

  // the parent Container of the this layout
  public Container ctnrParent;

  // a little window  for showing the spilt bar
  public PsqlSplitBar spBar;

  /**
   * The parent must be a PSQL, or the cast when building the split bar throws ClassCastException.
   */
  public SplitLayout(Container ctnrParent) {
    this.ctnrParent = ctnrParent;
    ctnrParent.getSize();
    ctnrParent.getInsets();

    spBar = new PsqlSplitBar(((PSQL)ctnrParent));
    spBar.setVisible(false);
    this.ctnrParent.add(spBar);
  }

  /**
   * The hit area is iSPBarWidth + 1 wide and 7 pixels tall, both edges inclusive, and it is not
   * shifted by the left inset the way painting is.
   */
  public boolean isOnSplitBar(int iXPos, int iYPos) {
    ctnrParent.getInsets();
    if( iXPos >= (iSPBarXPos)      && iXPos <= iSPBarXPos + iSPBarWidth  &&
        iYPos >= (iSPBarYPos)      && iYPos <= iSPBarYPos + 6 )
      return true;
    return false;
  }


  /**
   *   paintSplitBar repains the split component
   */
  public void paintSplitBar(Graphics g) {
    // getGraphics returns null while the parent is not displayable, so painting is skipped then.
    if( g == null )
      return ;

    Insets insetParent = ctnrParent.getInsets();
    // The stripes are drawn six rows deep, iSPBarYPos to iSPBarYPos + 5, matching the 6 pixel gap
    // left between the panes.
    int iDX = iSPBarXPos + insetParent.left;
    g.setColor(PsqlTools.BACKGROUND);
    g.drawLine(iDX, iSPBarYPos, iDX + iSPBarWidth, iSPBarYPos);

    g.setColor(PsqlTools.BRIGHT_BACKGROUND);
    g.drawLine(iDX, iSPBarYPos + 1, iDX + iSPBarWidth, iSPBarYPos + 1);

    g.setColor(PsqlTools.BACKGROUND);
    g.drawLine(iDX, iSPBarYPos + 2, iDX + iSPBarWidth, iSPBarYPos + 2);
    g.drawLine(iDX, iSPBarYPos + 3, iDX + iSPBarWidth, iSPBarYPos + 3);

    g.setColor(PsqlTools.DARK_BACKGROUND);
    g.drawLine(iDX, iSPBarYPos + 4, iDX + iSPBarWidth, iSPBarYPos + 4);

    g.setColor( PsqlTools.BACKGROUND.darker() );
    g.drawLine(iDX, iSPBarYPos + 5, iDX + iSPBarWidth, iSPBarYPos + 5);
  }
 
  /**
   *   layoutContainer layouts the component
   */
  public void layoutContainer(Container parent) {
    Dimension d = parent.getSize();
    Insets in = parent.getInsets();
    Rectangle r = null;
    // With fewer than two components, nothing is placed or hidden.
    if( iCompCnt  == 2) {
      switch( ((PSQL)parent).getViewOption() ) {
        case 1:
          // Don't paint any spilt bar, only paint the first component , the second is set invisible
          spBar.setEnabled(false);
          spBar.setVisible(false);

          comps[1].setVisible(false);
          r = new Rectangle(in.left, in.top, d.width - in.left - in.right, d.height - in.top - in.bottom);
          comps[0].setBounds( r );
          comps[0].setVisible(true);
          break;
        case 2:
          // Don't paint any spilt bar, only paint the second component, the first is set invisible
          spBar.setEnabled(false);
          spBar.setVisible(false);

          comps[0].setVisible(false);
          r = new Rectangle(in.left, in.top, d.width - in.left - in.right, d.height - in.top - in.bottom);
          comps[1].setBounds( r );
          comps[1].setVisible(true);
          break;
        default:
          // horizontal layout
          if ( parent.isVisible() && spBar.isVisible() )
             spBar.setVisible(false);
          if ( parent.isVisible() && spBar.isEnabled() )
             spBar.setEnabled(false);
          // With insets top 20, bottom 5 and iSPBarYPos 200 in a 400 high parent, the upper pane
          // is 180 high, the lower starts at 206 and is 400 - (180 + 6 + 20 + 5) = 189 high.
          Rectangle upComp = new Rectangle(in.left, in.top, d.width - in.left - in.right, iSPBarYPos - in.top);
          Rectangle dnComp = new Rectangle(in.left, in.top + upComp.height + 6,upComp.width,
                                         d.height - (upComp.height + 6 + in.top + in.bottom) );
          // The bar spans the same width as the panes, so a resize updates the paint and hit width
          // here.
          iSPBarWidth = upComp.width;

          comps[0].setBounds(upComp);
          comps[0].repaint();
          comps[1].setBounds(dnComp);
          comps[1].repaint();

          // The bar is painted straight onto the parent during layout, so a later full repaint of
          // the parent can paint over it.
          Graphics g = ctnrParent.getGraphics(); 
          paintSplitBar(g);  // paint the spilt bar
          // The bar component covers the same 6 pixel strip between the panes.
          spBar.setBounds( iSPBarXPos + in.left, iSPBarYPos, iSPBarWidth, 6);

          comps[0].setVisible(true);
          comps[1].setVisible(true);
          break;
      }
    }
  }

  /**
   * Only the first two non-null components are kept; later ones and null are ignored without
   * error.
   */
  public void addLayoutComponent(String str, Component c) {
    if( iCompCnt < 2 ) {
      if( c != null ) {
        comps[iCompCnt] = c;
        iCompCnt++;
      }
    }
  }

  public void removeLayoutComponent(Component c) {
    // The count drops only when the removed component is one of the kept slots.
    for( int i = 0; i < iCompCnt; i++ ) {
      if( c == comps[i] ) {
        if( iCompCnt > i + 1 ) {
          comps[i]   = comps[i + 1];
          comps[i+1] = c;     // insert the del component to the last
        }
        iCompCnt--;
        break;
      }
    }
  }

  /**
   * Returns null rather than a size, so callers must not assume a Dimension.
   */
  public Dimension minimumLayoutSize(Container parent) {
    // have not set the limit in minimum size
    return null;
  }

  public Dimension preferredLayoutSize(Container parent) {
    return null;
  }

  public void updateToDefault()
  {
    Dimension d = ctnrParent.getSize();
    Insets in = ctnrParent.getInsets();
    iSPBarWidth = d.width - in.left - in.right;
    iSPBarXPos = in.left;
    // Puts the bar 94 pixels above the parent's bottom edge, which sets how tall the lower pane is
    // by default.
    iSPBarYPos = d.height - 94;
    ctnrParent.doLayout();
  }
} // end of class SplitLayout
