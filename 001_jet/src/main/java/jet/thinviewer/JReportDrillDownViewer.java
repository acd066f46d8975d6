/*
 * Builds a report viewer that shows one drill-down page of a data stream, grouped by the group
 * name given at construction. The constructor sizes the client area from the stream's printable
 * area, converted to pixels. setCurPage must be called before addChild, which stacks the page's
 * sections top to bottom and grows the viewer when they overflow. drillDown finds the page holding
 * a clicked group section and passes the fetched sub-page to the drill-down handler. hasDrillDown
 * blocks drilling again on this viewer's own group.
 */
package jet.thinviewer;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;

public class JReportDrillDownViewer extends JReportViewer
{
	DSPage curPage=null;
	public JReportDrillDownViewer(DataStream ds_ds,String group_str)
	{
		super(ds_ds);
		groupby=group_str;
		Insets ins = getInsets();
		// Printable area is held in report units and converted at the communicator's resolution.
		// The insets shift only the origin, never the width or height.
		int defResolution = ds_ds.getCommunicator().getResolution();
		Rectangle rect = ds_ds.getPrintableArea();
		rect.x = Unit.convertUnitToPixel(rect.x,defResolution) + ins.left;
		rect.y = Unit.convertUnitToPixel(rect.y,defResolution) + ins.top;
        rect.width = Unit.convertUnitToPixel(rect.width,defResolution);
		rect.height = Unit.convertUnitToPixel(rect.height,defResolution);
		viewerClient.setBounds(rect);
	}
	
	public void drillDown(String group_str,DSSection obj)
	{
		// Without a drill-down handler, a double-click on a group does nothing here.
		if(drillDownImplement!=null)
		{
			int page_index=-1;
			try
			{
				// Pages are numbered from 1 to getPageNum() inclusive. If no page's children equal
				// the section, page_index stays -1 and is passed on as is.
				int page_num=dataStream.getCommunicator().getPageNum();
				for(int cnt=1;cnt<=page_num;++cnt)
				{
					Vector vec_obj=dataStream.getPage(cnt).getChildren();
					for(int inc=0;inc<vec_obj.size();++inc)
					{
						if(((JRObjectResult)vec_obj.elementAt(inc)).equals(obj))
						{
							page_index=cnt;
							// leaves both loops once the page holding the section is found
							throw new IOException();
						}
					}
				}
			}
			catch(IOException e)
			{}
			// Sub index, page, record and template index together tell the communicator which
			// drill-down page to build for this section.
			DSPage page=dataStream.getCommunicator().getDrillDownPage(obj.getDataStream().getSubIndex(),page_index,obj.getRecordIndex(),obj.getTemplateIndex());
			drillDownImplement.addDrillDownCard(page,group_str,obj.groupValue.toString(),dataStream);			
		}
	}
	
    /**
     * Maps a result object's type to a renderer, taken from ViewerRecycler or, for types with bit
     * 0x1000, created by reflection. A type that matches no branch returns null, so callers must
     * handle a missing renderer.
     */
    static JRObjectRender createViewObject(JRObjectResult obj) 
    {    
        int type = obj.getObjectType();
        JRObjectRender comp = null;
        // Tests that both 0x100 and 0x008 are set, and comes before the plain 0x100 test. A type
        // carrying both bits therefore gets a barcode renderer, not a field renderer.
        if((type & 0x108) == 264)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportBarcode.class));
        else if((type & 0x100) == 256)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportField.class));
        else if(type == DSTemplatible.BOX)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportGTBox.class));
		else if(type == DSTemplatible.LINE)
			comp = (JRObjectRender)(ViewerRecycler.getObject(JReportLine.class));
        else if(type == DSTemplatible.ROUNDBOXSHAPE)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportRoundBoxShape.class));
		else if(type == DSTemplatible.ARCSHAPE)
			comp = (JRObjectRender)(ViewerRecycler.getObject(JReportArcShape.class));
		else if(type == DSTemplatible.OVALSHAPE)
			comp = (JRObjectRender)(ViewerRecycler.getObject(JReportOvalShape.class));
        else if(type == DSTemplatible.CROSS_TAB)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportCTCrossTab.class));
        else if(type==DSTemplatible.SUB_REPORT||type==DSTemplatible.COMPFLOAT)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportSubReport.class));
        else if(type == DSTemplatible.TEXTOBJECT)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportTextObject.class));
        else if(type == DSTemplatible.CHARTPLATFORM)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportChartPlatform.class));
        else if(type == DSTemplatible.CHARTCOORDINATEPAPER)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportChartCoordinatepaper.class));
        else if(type == DSTemplatible.CHARTLEGEND)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportChartLegend.class));
        else if(type == DSTemplatible.CHARTLABEL)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportChartLabel.class));
        else if(type == DSTemplatible.MEDIAFIELD)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportMediaField.class));
		else if(type == DSTemplatible.PICTURE)
			comp = (JRObjectRender)(ViewerRecycler.getObject(JReportPicture.class));
        else if((type & 0x200) == 512)
            comp = (JRObjectRender)(ViewerRecycler.getObject(JReportContainer.class));
		else if(type == DSTemplatible.CONTAINER)
			comp = (JRObjectRender)(ViewerRecycler.getObject(JReportContainer.class));
		else if(type==DSTemplatible.REFERENCE)
			comp=createViewObject(((DSReference)obj).getRefData());
        else if((type & 0x1000) != 0)
        {
			// The renderer class name comes from the object's "UDORenderName" property. If loading
			// or creating it fails, the trace is printed and null is returned.
			try
			{
			    comp = (JRObjectRender)(Class.forName((String)(obj).getPropertyByName("UDORenderName").getObject()).newInstance());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			};
        }
		return comp;
    }
	/**
	 * Section objects (type bit 0x200) are laid out from y = 0 at full section width. Each
	 * non-underlay section moves y down by its height, so an underlay section shares its vertical
	 * slot with the next section. Other object types on the page are ignored.
	 */
	protected void addChild()
	{
		int y=0;
		int pnameCount = curPage.size();
		for (int i=0; i<pnameCount; i++)
		{
			JRObjectResult j_obj=curPage.getObject(i);
			if ((j_obj.getObjectType() & 0x200) == 512)
			{
				DSSection child = (DSSection)j_obj;
				Rectangle rectBounds = child.getBounds();
				try
				{
					JReportContainer childComp = (JReportContainer)createViewObject(child);	
					childComp.setProperty(child);
					childComp.setBounds(0, y, rectBounds.width, rectBounds.height);
					childComp.createChildren(child);
					// Index 0 puts each newly added section at the front of the client's component
					// list.
					viewerClient.add(childComp, 0);
					if(!((Boolean)child.getPropertyByName("Underlay").getObject()).booleanValue())
						y+=rectBounds.height;
				}
				catch(Exception e)
				{
					JDebug.WARNING(e);
					// A failing section is skipped; the loop carries on with the rest.
					status = -1;
				}
			}
		}
		add(viewerClient);
		// Lays out the tree under the AWT tree lock before sizes are read.
		synchronized (getTreeLock()) { validateTree(); }

		Dimension viewerSize = viewerClient.getSize();
		// Example: the client is 500 high and the sections stack to 650, so both the viewer and
		// the client grow by 150. The listener then gets the new viewer size.
		if(y > viewerSize.height)
		{
			Dimension prevSize = getSize();
			setSize(prevSize.width,prevSize.height + (y - viewerSize.height));
	
			viewerClient.setSize(viewerSize.width,y);

			if(sizeChangedListener != null)
				sizeChangedListener.viewerSizeChanged(getSize());
		}
		status = 4;
	}
	public void setCurPage(DSPage page)
	{
		curPage=page;
	}
	/**
	 * Returns false only for the group this viewer was opened on, so any other group can still be
	 * drilled into.
	 */
	boolean hasDrillDown(String group)
	{
		if(groupby.equals(group))
			return false;
		else
			return true;
	}
}
