/*
 * Lays out and paints a subreport. createChildren turns each child result of a DSContainer into a
 * view and keeps the sections in order, so that shapes attached to sections can take their
 * positions from them. paint works in layers. It fills the backgrounds of sections and the table
 * where they meet the clip, then paints the table. Next come filled interiors of the other
 * components together with the sections, and shape outlines go on top. botLineWidth comes from the
 * table width and is pushed into each section to cap its bottom line.
 */
package jet.thinviewer;

import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportSubReport extends JReportContainer
{
	/**
	 * Indexed in the order sections appear. Each entry is the section's view, or its result object
	 * when the section is invisible, so attach indices still line up.
	 */
	Vector sections=new Vector();
	int res;
	int botLineWidth=-1;

	public void paint(Graphics g)
	{
		// With no clip rectangle every child is skipped, and only the background can be drawn.
		Rectangle ceb=g.getClipBounds();
		if(hasEraser())
		{
			Dimension dim=getSize();
			g.setColor(getBackground());
			g.fillRect(0,0,dim.width-1,dim.height-1);
		}

		int count=getComponentCount();
		Component tbl = null;
		Vector vec=new Vector();
		Vector sec=new Vector();
		// The scan runs last to first, so vec and sec hold components in reverse order.
		for(int i=count-1;i>=0;i--)
		{
			Component c=getComponent(i);
			Rectangle rc=c.getBounds();
			if(c.isVisible()&&ceb!=null)
			{
				if(ceb.intersects(rc))
				{
					if(c instanceof JReportSection)
					{
						sec.addElement(c);
						// Backgrounds are filled only within the clip, and before anything is
						// painted over them.
						if((((TransparentPeer)c).hasEraser()))
						{
							Rectangle cr=ceb.intersection(rc);
							g.setColor(c.getBackground());
							g.fillRect(cr.x,cr.y,cr.width,cr.height);
						}
						((JReportSection)c).setLineWidth(botLineWidth);
					}
					else if(c instanceof JReportTable)
					{
						// Only one table is kept; because the scan runs backwards, the one with
						// the lowest index wins.
						tbl=c;
						if(((TransparentPeer)c).hasEraser())
						{
							Rectangle cr=ceb.intersection(rc);
							g.setColor(c.getBackground());
							g.fillRect(cr.x,cr.y,cr.width,cr.height);
						}
					}
					else
						vec.addElement(c);
				}
			}
		}

		if(tbl!=null)
		{
			Rectangle rc=tbl.getBounds();
			// Each child paints through a Graphics translated and clipped to its bounds, and it is
			// disposed in finally even if painting throws.
			Graphics tg=g.create(rc.x,rc.y,rc.width,rc.height);
			try
			{
				tbl.paint(tg);
			}
			finally
			{
				tg.dispose();
			}
		}

		// shape interiors and sections first, shape outlines on top
		int secCount=vec.size();
		int secSecCount=sec.size();
		// Indices below secCount are non-section components and the rest are sections; e.g. 3
		// others and 2 sections run i from 0 to 4, with the sections at 3 and 4. Non-sections
		// without an eraser get no interior pass.
		for(int i=0;i<secCount+secSecCount;i++)
		{
			Component comp;
			if(i<secCount)
			{
				comp=(Component)vec.elementAt(i);
				if(!((TComponent)comp).hasEraser()) continue;
			}
			else
				comp=(Component)sec.elementAt(i-secCount);
			Rectangle rc=comp.getBounds();
			Graphics tg=g.create(rc.x,rc.y,rc.width,rc.height);
			try
			{
				if(i<secCount)
					((FigurePeer)comp).paintInterior(tg);
				else
					comp.paint(tg);
			}
			finally
			{
				tg.dispose();
			}
		}

		// Outlines come last so that no fill covers them. Every child that is not a section or
		// table must be a TComponent implementing FigurePeer, or the cast fails.
		for(int i=0;i<secCount;i++)
		{
			TComponent comp=(TComponent)vec.elementAt(i);
			Rectangle rc=comp.getBounds();
			Graphics tg=g.create(rc.x,rc.y,rc.width,rc.height);
			try
			{
				((FigurePeer)comp).paintShape(tg);
			}
			finally
			{
				tg.dispose();
			}
		}
	}

	public void createChildren(DSContainer container)
	{
		JRObjectResult obj;
		JRObjectRender view;
		Rectangle rc;
		// Earlier sections and components are cleared, so each call rebuilds from scratch.
		res=container.getResolution();
		sections.removeAllElements();
		removeAll();
		Vector children=container.getChildren();
		int count=children.size();
		for(int i=0;i<count;i++)
		{
			obj=(JRObjectResult)children.elementAt(i);
			view=null;
			int type=obj.getObjectType();
			// Types with bit 0x200 set are treated as sections. Visible ones get a view; invisible
			// ones keep a placeholder so attach indices stay aligned.
			if((type&0x200)==0x200)
			{
				Boolean invisible=(Boolean)obj.getPropertyByName("Invisible").getObject();
				if(!invisible.booleanValue())
				{
					view=createComponent(obj);
					sections.addElement(view);
				}
				else
					sections.addElement(obj);
			}
			else if(type==DSTemplatible.ARCSHAPE||type==DSTemplatible.BOX||type==DSTemplatible.LINE||
				type==DSTemplatible.OVALSHAPE||type==DSTemplatible.ROUNDBOXSHAPE)
			{
				int x1,x2;
				DSShape shape=(DSShape)obj;
				PropertySetable obtmpl=shape.getTemplate();
				try
				{
					Boolean invisible=(Boolean)obj.getPropertyByName("Invisible").getObject();
					// If reading Invisible throws, the exception is ignored and the shape is kept.
					if(invisible.booleanValue()) continue;
				}catch(Exception ee){/*ignore*/}

				// By default the span runs from the page header height to the component height
				// minus the page footer height. The current size must therefore be set before this
				// call.
				int yPos=0;
				int height=getSize().height-1;
				if(container instanceof DSSubReport)
				{
					DSSubReport subReport=(DSSubReport)container;
					yPos=Unit.convertUnitToPixel(subReport.getPPHeaderH(),res);
					height-=Unit.convertUnitToPixel(subReport.getPPFooterH(),res);
				}
				x1=0;
				x2=0;
				int ti=shape.getTopAttachIndex();
				int bi=shape.getBottomAttachIndex();

				boolean error=false;
				// If the attached entry is out of range or not a container, later sections are
				// tried. yPos becomes the attach offset plus the section's y minus its startY;
				// e.g. offset 20 with a section at y 100 and startY 30 gives 90.
				if(ti!=-1)
				{
					JReportContainer child=null;
					try
					{
						child=(JReportContainer)sections.elementAt(ti);
					}
					catch(Exception e)
					{
						error=true;
					}
					for(int k=ti+1;error&&k<sections.size();k++)
					{
						try
						{
							child=(JReportContainer)sections.elementAt(k);
							error=false;
						}
						catch(Exception e)
						{
							error=true;
						}
					}
					if(!error)
					{
						x1=child.getLocation().x;
						yPos=Unit.convertUnitToPixel(((Integer)obtmpl.getPropertyByName("TopAttachPosY").getObject()).intValue(),res)+
								child.getLocation().y-child.startY;
					}
				}
				// The bottom attach works the same way but searches earlier sections, and sets
				// height instead of yPos.
				if(bi!=-1)
				{
					JReportContainer child=null;
					try
					{
						child=(JReportContainer)sections.elementAt(bi);
					}
					catch(Exception e)
					{
						error=true;
					}
					for(int k=bi-1;error&&k>0;k--)
					{
						try
						{
							child=(JReportContainer)sections.elementAt(k);
							error=false;
						}
						catch(Exception e)
						{
							error=true;
						}
					}
					if(!error)
					{
						x2=child.getLocation().x;
						height=Unit.convertUnitToPixel(((Integer)obtmpl.getPropertyByName("BottomAttachPosY").getObject()).intValue(),res)+
								child.getLocation().y-child.startY;
					}
				}
				// If error is still set after both attach steps, the shape gets no view and is not
				// added.
				if(!error)
				{
					view=JReportViewer.createViewObject(obj);
					// setProperty comes before positioning, because a line's bounds depend on its
					// width.
					view.setProperty(shape);
					int topPosX=Unit.convertUnitToPixel(((Integer)obtmpl.getPropertyByName("TopAttachPosX").getObject()).intValue(),res);
					x1+=topPosX;
					x2+=Unit.convertUnitToPixel(((Integer)obtmpl.getPropertyByName("BottomAttachPosX").getObject()).intValue(),res);
					// With both sections at x 0, attach X values 10 and 50 give x1 10 and x2 50. A
					// non-line shape then gets width 50-10+1 = 41.
					if(view instanceof JReportLine)
						((JReportLine)view).setCoordinates(x1,yPos,x2,height);
					else
						((Component)view).setBounds(x1,yPos,x2-topPosX+1,height-yPos+1);
				}
			}
			else if(type==DSTemplatible.TABLE)
			{
				DSTable table=(DSTable)obj;
				view=JReportViewer.createViewObject(obj);
				view.setProperty(table);
				rc=table.getBounds();
				((JReportTable)view).setBounds(rc);
				// The table width becomes the cap for section bottom lines; with several tables
				// the last one read wins.
				botLineWidth=rc.width;
				((JReportTable)view).createChildren(table);
			}
			if(view!=null)
				add((Component)view);
		}
	}

}
