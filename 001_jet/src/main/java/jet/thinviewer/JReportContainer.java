/*
 * Lays out report objects inside a container. createChildren rebuilds the child components from a
 * data-stream container, and createComponent creates each view, applies its properties, positions
 * it relative to this container and recurses into nested containers. Y positions are made relative
 * by subtracting startY or, for sections of an embedded subreport, recomputed from the subreport's
 * header height.
 */
package jet.thinviewer;

import guitools.toolkit.JDebug;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportContainer extends TContainer implements JRObjectRender,JReportContainerable{
  
	//  start Y offset in pixels, subtracted from the children's bounds
	  int startY = 0;
  
  public void setProperty(PropertySetable ps){
    Object c = ps.getPropertyByName("Background").getObject();
    if(c!=null){
      this.setBackground((Color)c);
    }else{
      this.setBackground(Color.white);
    }
    this.setEraser((c!=null));
  	// Must be set before createChildren, since every child's y is shifted by it.
  	startY=Unit.convertUnitToPixel(((DSContainer)ps).getStartYPos(),((JRObjectResult)ps).getResolution());
  }
    
  /** Set property to Container.
   * @param prop Item property settable.
   * @param result Item result.
   */
  public void setProperty(PropertySetable prop, Record result){
    // nothing to do;
  }
  
  public void createChildren(DSContainer c){
    // Clears earlier children so repeated calls rebuild rather than append; a child whose creation
    // throws is logged and skipped.
    this.removeAll();
    Vector v = c.getChildren();
    int count = v.size();
    for(int i=0;i<count;i++){
     
      JRObjectResult obj = (JRObjectResult)v.elementAt(i);
      
      JRObjectRender view = null;
      try {
        view = createComponent(obj);
      } catch (Exception err) {
        JDebug.WARNING(err);
      }
      if(view!=null) {
        this.add((Component)view);
      }
      
    }    
  }
  
  protected JRObjectRender createComponent(JRObjectResult dsobj){
 
    boolean processRefObject=true;
    if(dsobj instanceof DSReference){
      // A reference is replaced by the data it points to, and its height is later not clipped to
      // this container.
      processRefObject = false;
      dsobj = ((DSReference)dsobj).getRefData();      
    }
    JRObjectRender view = JReportViewer.createViewObject(dsobj);
    
    
    if(view!=null){
      view.setProperty(dsobj);
      
      java.awt.Rectangle rect = ((JRVisiableResult)dsobj).getBounds();
      
      int startYPos = 0,tmpStYPos = -1;
      
      if(((JRVisiableResult)dsobj).getStartYPos()!=0){
    	  
    	  if(dsobj instanceof DSSection){
    		  JRObjectResult p = (JRObjectResult)((DSSection)dsobj).getParent();
    		  // embedded subreport
    		  if((p.getObjectType()==DSTemplatible.SUB_REPORT)&&
    				  ((Boolean)((DSSubReport)p).getPropertyByName("Embedded").getObject())){
	    		  // For a section of an embedded subreport, the new Y is the larger of the header
	    		  // height and the section's offset from the subreport's start, both clamped at 0;
	    		  // any other object with a nonzero start Y is placed at y = 0.
	    		  tmpStYPos = Math.max(0,((DSSubReport)p).getPPHeaderH());
	    		  startYPos = Math.max(0,((DSSection)dsobj).getY()-((DSSubReport)p).getStartYPos());
    		  }

    	  }
    	  startYPos = Math.max(tmpStYPos,startYPos);
    	  if(startYPos>0){
    		  rect.y = Unit.convertUnitToPixel(startYPos,dsobj.getResolution());
    	  }else{
    		  rect.y = 0;
    	  }
    	  
      }else{
    	  // E.g. startY 50 and a child at y 120 gives y 70.
    	  rect.y -= startY;  	  
      }
    
      if(processRefObject&&startYPos>0){
    	  // Height is capped to the container height, or below to the space left under rect.y:
    	  // container 200, y 150 and height 100 give 50.
    	  rect.height = Math.min(this.getBounds().height,rect.height);
      }else if(processRefObject){
          rect.height = Math.min((this.getBounds().height-rect.y),rect.height);
      }
    
      ((Component)view).setBounds(rect);    
      if(dsobj instanceof DSContainer){
	((JReportContainerable)view).createChildren((DSContainer)dsobj);
      }
      
    }else{
      JDebug.OUTMSG("Trace info",this.getClass().getName(),"Error ds object : "+dsobj,JDebug.DBG_INFO);
    }
    return view;
  }

}
