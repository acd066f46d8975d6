/*
 * Holds a report's page setup: paper type, orientation, width, height and four margins, with page
 * sizes and the printable area derived from them. The constructor fills the paper and orientation
 * enumerations from Unit's name lists, starts on A4 and Portrait, and bars others from changing
 * every page property. afterInit then replaces width and height with the size of the selected
 * paper and orientation. getPageMinWidth scans the report's geometry objects, and every section
 * reached through nested break containers, for the largest x coordinate.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * @undocumented
 */
public class JetRptPagePanel extends JetRptBreakContainer {
  public JetEnumeration pageType = new JetEnumeration(this, "PageType");
  public JetEnumeration pageOrient = new JetEnumeration(this, "Orientation"); // 页的放置方向
  public JetUnitNumber width = new JetUnitNumber(this, "Width");
  public JetUnitNumber height = new JetUnitNumber(this, "Height");
  /**
   * Each margin defaults to half an inch converted to units.
   */
  public JetUnitNumber leftmargin = new JetUnitNumber(this, "LeftMargin", Unit.convertInchToUnit(0.5));
  public JetUnitNumber topmargin = new JetUnitNumber(this, "TopMargin", Unit.convertInchToUnit(0.5));
  public JetUnitNumber rightmargin = new JetUnitNumber(this, "RightMargin", Unit.convertInchToUnit(0.5));
  public JetUnitNumber bottommargin = new JetUnitNumber(this, "BottomMargin", Unit.convertInchToUnit(0.5));
  /**
   * Height minus both margins: a height of 1000 with top and bottom margins of 50 gives 900.
   */
  public int getPageHeight(){
    return height.get() - topmargin.get() - bottommargin.get();
  }

  public void afterInit() {
    super.afterInit();
    // A null size from Unit leaves the current width and height unchanged.
    Dimension s = Unit.getUnitPaperSize(pageType.intValue(), pageOrient.intValue());
    if (s != null) {
      width.setUnitValue(s.width);
      height.setUnitValue(s.height);
    }
  }

  public int getPageWidth(){
      return width.get() - rightmargin.get() - leftmargin.get();
  }
  public JetRptPagePanel() {
    super();
    String[] paperName = Unit.getPaperNames();
    // Each paper name's index in Unit's list becomes its enumeration value, so intValue() can be
    // passed back to Unit.getUnitPaperSize.
    for(int i = 0; i < paperName.length; i++)
      pageType.add(paperName[i], new Integer(i));
    pageType.set("A4");
    String[] orientName = Unit.getOrientNames();
    for(int i = 0; i < orientName.length; i++)
      pageOrient.add(orientName[i], new Integer(i));
    pageOrient.set("Portrait");
    // Width and height start as the A4 pixel size for orientation 0, until afterInit sets unit
    // values.
    Dimension d = Unit.getPixelPaperSize(Unit.getPaperType("A4"), 0);
    width.set(d.width);
    height.set(d.height);
    addPropertyGroup("Paper");
    addPropertyToGroup("PageType", "Paper");
    addPropertyToGroup("Orientation", "Paper");
    addPropertyToGroup("Width", "Paper");
    addPropertyToGroup("Height", "Paper");

    addPropertyGroup("Margin");
    addPropertyToGroup("TopMargin", "Margin");
    addPropertyToGroup("LeftMargin", "Margin");
    addPropertyToGroup("BottomMargin", "Margin");
    addPropertyToGroup("RightMargin", "Margin");

    pageType.setCanChangeByOthers(false);
    pageOrient.setCanChangeByOthers(false);
    width.setCanChangeByOthers(false);
    height.setCanChangeByOthers(false);
    leftmargin.setCanChangeByOthers(false);
    topmargin.setCanChangeByOthers(false);
    rightmargin.setCanChangeByOthers(false);
    bottommargin.setCanChangeByOthers(false);

  }
  public int getPageMinWidth() {
    int maxX = 0, x;
    // The parent must be a report panel, or this cast throws ClassCastException.
    JetRptReportPanel rpt = (JetRptReportPanel)getParent();
    Vector children = rpt.getChildren();
    int count = children.size();
    JetObject child;
    for(int i = 0; i < count; i++){
      child = (JetObject)children.elementAt(i);
      if (child instanceof JetRptGeometryObject) {
        // Geometry objects contribute the larger of their top and bottom attach x positions.
        x = ((JetUnitNumber)child.nameToProperty("TopAttachPosX")).get();
        if (x > maxX)
          maxX = x;
        x = ((JetUnitNumber)child.nameToProperty("BottomAttachPosX")).get();
        if (x > maxX)
          maxX = x;    
      }
    }    
    Vector v = new Vector(10);
    getAllSections(v, rpt);
    count = v.size();
    for(int i = 0; i < count; i++){
      children = ((JetRptSection)v.elementAt(i)).getChildren();
      for (int j = 0; j < children.size(); j++) {
        // Only each section child's X is compared, not X plus width. The result is the largest
        // left edge, or 0 when nothing is found.
        x = ((JetUnitNumber)((JetObject)children.elementAt(j)).nameToProperty("X")).get();
        if(x > maxX){
          maxX = x;
        }
      }
    }
    return maxX;
  }  
  public String getInstancePrefix() {
    return "PagePanel";
  }
  public String getPrefix(){
    return JResource.getLabel("PagePanel");
  }

  /**
   * Collects depth-first: sections are added in child order, and break containers that are not
   * sections are searched recursively.
   */
  private void getAllSections(Vector v, JetRptBreakContainer parent){
    Vector children = parent.getChildren();
    int count = children.size();
    Object child;
    for(int i = 0; i < count; i++){
      child = children.elementAt(i);
      if (child instanceof JetRptSection)
        v.addElement(child);
      else if(child instanceof JetRptBreakContainer)
        getAllSections(v, (JetRptBreakContainer)child);
    }
  }

  /**
   * Same arithmetic as getPageHeight, but on getUnit values.
   */
  public int getUnitPageHeight() {
    return height.getUnit() - topmargin.getUnit() - bottommargin.getUnit();
  }

  public Dimension getSize() {
    return new Dimension(width.get(), height.get());
  }

  public Rectangle getUnitBounds() {
    return new Rectangle(0, 0, width.getUnit(), height.getUnit());
  }

  /**
   * Area inside the margins: a width of 800 with a left margin of 50 and a right margin of 30
   * gives x 50 and width 720.
   */
  public Rectangle getUnitClientBounds() {
    return new Rectangle(leftmargin.getUnit(), topmargin.getUnit(),
                         width.getUnit() - leftmargin.getUnit() - rightmargin.getUnit(),
                         height.getUnit() - topmargin.getUnit() - bottommargin.getUnit());
  }

  public int getUnitPageWidth() {
    return width.getUnit() - rightmargin.getUnit() - leftmargin.getUnit();
  }

}
