package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetObject;

/**
 * This class is the detail part of the report panel.
 */
public class JetRptDetailPanel extends JetRptSection
{
    public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this, "DataSource");
    public JetBoolean tileDetail = new JetBoolean(this, "TileDetailSection", false);
    public JetBoolean tileHorizontal = new JetBoolean(this, "TileHorizontal", true);

    public JetRptDetailPanel()
    {
        setObjectType(DETAIL_PANEL);
        // The tiling flags cannot be set by other objects.
        tileDetail.setCanChangeByOthers(false);
        tileDetail.setEditFlag(1);
        tileHorizontal.setCanChangeByOthers(false);
        tileHorizontal.setEditFlag(1);
        addPropertyToGroup("TileDetailSection","Others");
        addPropertyToGroup("TileHorizontal","Others");
        height.setUnitValue(JRObjectTemplate.convertSize(60));
        dataSource.setTransient(true);
        tileDetail.setTransient(true);
        tileHorizontal.setTransient(true);
    }

    public String getInstancePrefix()
    {
        return "DetailPanel";
    }

    // Duplicates this panel together with the body objects attached to it at top and bottom.
    public Vector dupWithShape()
    {
        // Result order: the duplicated panel first, then copies of body objects attached to this
        // panel at both top and bottom, in reverse body order. Objects attached at only one edge
        // are not copied.
        Vector v = new Vector();

        JetRptReportPanel panel = JetRptReportPanel.getReportPanel(this);

        // Duplicates keep the original instance names.
        JetRptDetailPanel detailPanel = (JetRptDetailPanel) this.deepDup();
        detailPanel.setInstName(this.getInstName());
        v.addElement(detailPanel);

        Vector vec = panel.getBodyObjects();

        int idx2 = vec.size();
        Object tmp1;
        Object tmp2;
        while (--idx2 >= 0)
        {
            // Every body object is assumed to be a JetRptGeometryObject.
            JetObject obj = (JetObject)vec.elementAt(idx2);
            tmp1 = ((JetRptGeometryObject)obj).topAttach.getObject();
            tmp2 = ((JetRptGeometryObject)obj).bottomAttach.getObject();
            if (tmp1 == this && tmp2 == this)
            {
                // Copies are attached to the duplicated panel, not to this one.
                JetObject tmpObj = obj.deepDup();
                tmpObj.setInstName(obj.getInstName());
                ((JetRptGeometryObject)tmpObj).topAttach.setObject(detailPanel);
                ((JetRptGeometryObject)tmpObj).bottomAttach.setObject(detailPanel);
                v.addElement(tmpObj);
            }
        }
        return v;
    }

    /**
     * Returns the prefix label for this instance edit by property sheet.
     * @return The prefix label for this instance edit by property sheet.
     */
    public String getPrefix()
    {
    	return JResource.getLabel("DetailPanel") ;
    }

}
