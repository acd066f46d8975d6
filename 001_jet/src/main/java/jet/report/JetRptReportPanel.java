/*
 * Models the root of a report tree. It holds report-wide properties, the data source, the page
 * panel, the attachable guidelines and the naming tables, and it sends each added or removed child
 * to the right store. Tree queries return sections in header, body and footer order, details
 * fields and embedded font names; the last two also load sub-report files through the data
 * source's universe path and recurse into them. A level bit mask records pending work, and asking
 * for a data source reload prepares the data source and notifies change listeners. A reference
 * count, together with the standalone and cached flags, decides when free() wipes the tree.
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.bean.DetailsField;
import jet.controls.JetAttachable;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetMultiSel;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetURLCommand;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

public class JetRptReportPanel extends JetRptGroupPanel implements JetRootable
{
    public String errorMsg="";
    public static final String PRINT="print";
    public static final String PREVIEW="preview";
    public static final String VIEWER = "viewer";
    public static final String PAGING = "paging";
    public static final String DATABUFFER = "databuffer";
    public static final String FETCHENGINE = "fetchengine";

    public JetString universeName = new JetString(this,"CatalogName");
    public JetTemplateProperty templateName = new JetTemplateProperty(this,"Template");
    public JetStringList dataDriver = new JetStringList(this, "DataDriver");
    public JetString noRecordTip = new JetString(this,"NoRecordTip");
    public JetString tplName = new JetString(this,"tplName");
    public JetString groupID = new JetString(this,"groupID");
    public JetString itemID = new JetString(this,"itemID");

    public JetBoolean compressIfNoRecord = new JetBoolean(this,"CompressIfNoRecord");
    public JetUnitNumber appletWidth = new JetUnitNumber(this,"AppletWidth");
    public JetUnitNumber appletHeight = new JetUnitNumber(this,"AppletHeight");
    public JetBoolean zipResult=new JetBoolean(this,"ZipResult");
    public JetBoolean horizontal = new JetBoolean(this, "Horizontal");
    public JetBoolean showSubHeaderFooter = new JetBoolean(this, "ShowSubHeaderFooter");
    public JetNumber recordsPerPage = new JetNumber(this,"RecordsPerPage", -1);
    public JetNumber maxPageNumber = new JetNumber(this,"MaxPageNumber",-1);
    public JetNumber resultBufferSize=new JetNumber(this,"ResultBufferSize",4);

    /**
     * Static, so every report panel shares one style list; changeStyleEditor replaces its contents
     * in place.
     */
    static Vector styles = new Vector(10);
    /**
     * Bit mask built from the PAINT, RECREATE_DATASTREAM, RELOAD_DATASOURCE and DATASOURCE_ERROR
     * constants; it starts with the RELOAD_DATASOURCE bit set.
     */
    int level = 0x0002;

    private JetRptDataSource dataSource = null;
    JetRptPagePanel page = null;
    /**
     * Holds JetAttachable children, which add and remove keep here instead of in the children
     * vector.
     */
    private Vector jetGuidelines = new Vector(3);
    private Hashtable subReports = null;
    /**
     * Naming table; clearMem empties it and setNamingTable replaces it.
     */
    private Hashtable sysObjects = new Hashtable();
    private Hashtable sysCounts = new Hashtable();

    public JetNumber key = new JetNumber(this,"key");
    public JetNumber restrict = new JetNumber(this,"restrict");//restrict internal

    public JetNumber maxRecords = new JetNumber(this,"MaxRecords",-1);
    Hashtable parametersInFile;
    boolean bStandAlone = false;
    /**
     * Raised by refer() and lowered by free(); the tree is cleared only when it reaches zero.
     */
    private int refCount = 0;
    private boolean cached = false;

    public JetURLCommand beforeRun = new JetURLCommand(this, "BeforeRun");
    public JetURLCommand afterRun = new JetURLCommand(this, "AfterRun");
    public JetURLCommand afterInitParameter = new JetURLCommand(this, "AfterInitParameter");

    public JetColor background = new JetColor(this, "PageBackground", Color.white, true);
    public JetBoolean nationalLanguageSupport= new JetBoolean(this, "nationalLanguageSupport");

    /**
     * Ordered list of parameter names; initSortParameter reconciles it with the data source's
     * parameter table.
     */
    private JetVector sortParameter = new JetVector(this, "SortParameter");
    public JetURLCommand importParamValues = new JetURLCommand(this, "ImportParamValues");
    public JetBoolean isOlap = new JetBoolean(this, "Olap", false);
    public JetBoolean paraListAuto = new JetBoolean(this, "ParaListAuto", true);
    public JetMultiSel fontNamess = new JetMultiSel(this,"EmbeddedFonts");
    /**
     * When set, getSortParameters returns an empty vector instead of the stored names.
     */
    private boolean hasLinkReports=false;

    /**
     * Notified by setLevel when a data source reload is requested.
     */
    Vector changeListeners = new Vector();

    public void removeParameter(String paramName){
        sortParameter.remove(paramName);
    }

    public void setParamOuter(Hashtable ht){
        this.parametersInFile = ht;
    }

    /**
     * Concatenates each section's queryable components in the order getSections returns the
     * sections.
     */
    public Vector getQueryCompnents(){
        Vector result = new Vector();
        Vector sections = getSections();
        for (int i=0;i<sections.size();i++){
            JetRptSection section = (JetRptSection)sections.elementAt(i);
            Vector queryableComponents = section.getQueryCompoents();
            for (int j=0; j<queryableComponents.size(); j++) result.addElement(queryableComponents.elementAt(j));
        }
        return result;
    }

    /**
     * add() also assigns dataSource and moves it to index 0. The loop then points every detail
     * panel collected by getDetails at the new source.
     */
    public void setDataSource(JetRptDataSource ds)
    {
        if(dataSource != null) remove(dataSource);
        dataSource = ds;
        add(dataSource);

        Vector detailPanels=new Vector();
        getDetails(detailPanels);
        int s=detailPanels.size();

        for(int i=0;i<s;i++){
            JetRptDetailPanel temp=(JetRptDetailPanel)detailPanels.elementAt(i);
            temp.dataSource.set(ds);

        }
    }

    public JetRptDataSource getDataSource()
    {
        return dataSource;
    }

    public void addChangeListener(JReportChangeListener l)
    {
        changeListeners.addElement(l);
    }

    /**
     * Collects font names that start with "*", each once; Stack.search returns -1 for an absent
     * name. Only fields directly under the report are tested here. Other containers go through
     * traverseFonts, and the sub-reports found under them are loaded and merged. Example: fields
     * with fonts "*A", "B", "*A" give the stack ["*A"].
     */
    public Stack getFontNames() throws ReadFailureException{
        Stack fonts=new Stack();
        Vector children=getChildren();
        for(int i=0;i<children.size();i++){
            Object tempObj=children.elementAt(i);
            if(tempObj instanceof JetRptField){
                JetRptField tempRptField=(JetRptField)tempObj;
                String fontName=tempRptField.fontName.get();
                if(fontName.startsWith("*")) {
                	if(fonts.size()==0 || fonts.search(fontName)==-1) fonts.push(fontName);
                }
            }else if(tempObj instanceof JetContainable){
                Vector subReports=traverseFonts(fonts,(JetContainable)tempObj);
                traverseSubReportFonts(fonts,subReports);
            }
        }
        return fonts;
    }

    /**
     * Each loaded sub-report returns a new stack from getFontNames(), and its names are added to
     * fonts, each once.
     */
    Stack traverseSubReportFonts(Stack fonts, Vector subReports) throws ReadFailureException{
		// Needs a data source; its universe supplies both the file path prefix and the universe
		// given to each loaded sub-report.
		JetUUniverse universe=getDataSource().getUniverse();

		for(int i=subReports.size()-1;i>=0;i--){
			JetRptSubReport sub=(JetRptSubReport)subReports.elementAt(i);
			String fileName=sub.report.get();
			// The path is the universe file path with the sub-report's report property appended
			// and no separator added, so "/r/" plus "sub.cls" gives "/r/sub.cls".
			String reportName=new StringBuffer().append(universe.getFilePath()).append(fileName).toString();

			ReportLoader reportLoader=new ReportLoader(reportName);
			JetRptReportPanel reportPanel=(JetRptReportPanel)reportLoader.loadNoInit();
			// The universe is set before afterNewTree runs on the loaded tree, so that tree works
			// against the parent's universe.
			reportPanel.getDataSource().setUniverse(universe);
			JetObject.afterNewTree(reportPanel);
			// Recurses through getFontNames, so nested sub-reports are searched too. Names already
			// in fonts are skipped.
			Stack subFonts=reportPanel.getFontNames();
			for(int j=0;j<subFonts.size();j++){
				Object subFont=subFonts.elementAt(j);
				if(fonts.search(subFont)==-1) fonts.push(subFont);
			}
		}
		return fonts;
	}
	   
	/**
	 * Walks children from last to first and adds "*" fonts to the shared stack. Sub-report objects
	 * are collected without being opened, and other containers are searched recursively. The
	 * returned vector holds the sub-reports found at every depth, so the caller can load them.
	 */
	Vector traverseFonts(Stack fonts,JetContainable jo){
		Vector subReports=new Vector();
		Vector children=jo.getChildren();
		getDataSource().getUniverse();
		for(int i=children.size()-1;i>=0;i--){
			Object tempObj=children.elementAt(i);
			if(tempObj instanceof JetRptField){
				JetRptField tempRptField=(JetRptField)tempObj;
				String fontName=tempRptField.fontName.get();
				if(fontName.startsWith("*")){
					if(fonts.size()==0 || fonts.search(fontName)==-1)fonts.addElement(fontName);
				}
			}else if(tempObj instanceof JetRptSubReport){
				subReports.addElement(tempObj);
			}else if(tempObj instanceof JetContainable){
				subReports.addAll(traverseFonts(fonts,(JetContainable)tempObj));
			}
		}
		return subReports;
	}
	


    /**
     * Appends to v. For each detail panel, traverse adds the DB fields directly under it. Each
     * sub-report found there is then loaded, and its own getDetailsFields appends to the same
     * vector.
     */
    public void getDetailsFields(Vector v) throws ReadFailureException{
        //collect the details fields of this report and of its subreports
        Vector detailsPanel = new Vector(); //report's details panel
        getDetails(detailsPanel);
        Enumeration e = detailsPanel.elements();
        while(e.hasMoreElements()){
            JetRptDetailPanel d = (JetRptDetailPanel)e.nextElement();
            Vector subReports = traverse(v,d);
            //traverse subreport.
            traverseSubReport(v,subReports);
        }
    }

    public boolean isStandAlone()
    {
        return bStandAlone;
    }

    /**
     * The count never drops below zero. Memory is cleared only when the panel is neither
     * standalone nor cached and the count is zero. Example: refer() twice, then free() leaves 1
     * and nothing is cleared; a second free() reaches 0 and clears the tree.
     */
    public void free()
    {
        if (refCount > 0) refCount--;
        if (!bStandAlone && !cached && refCount == 0)
            clearMem();
    }

    /**
     * Attachables bypass super.add. They are stored in jetGuidelines, bound to this report as
     * their reference object, and given their parent by hand.
     */
    public JetObject add(JetObject jo){
        if(jo instanceof JetAttachable)
        {
            JetAttachable gp=(JetAttachable)jo;
            jetGuidelines.addElement(gp);
            gp.setRefObj(this);
            jo.setParent(this);
            return jo;
        }
        else
        {
            JetObject ret=super.add(jo);
            if (jo instanceof JetRptPagePanel) {
                page = (JetRptPagePanel)jo;
                // A new page panel takes its orientation from the Horizontal property.
                page.setOrientation(horizontal.get());
            } else if (jo instanceof JetRptDataSource) {
                dataSource = (JetRptDataSource)jo;
                Vector children=getChildren();
                // Moves the data source to the front of the children, so it comes before the
                // sections it feeds.
                children.removeElement(ret);
                children.insertElementAt(ret,0);
            }
            if (jo instanceof JRObjectTemplate) {
            	 try{
            		 // Adding a template object requests RECREATE_DATASTREAM (1); a UserException
            		 // from setLevel is swallowed.
            		 setLevel(1);
            	 }catch(UserException e1){}
            }
            // Makes height editable (flag 2) in vertical layout and width editable in horizontal
            // layout; the other dimension gets flag 0.
            if (jo instanceof JetRptSection) {
            	((JetRptSection)jo).width.setEditFlag(horizontal.get()?2:0);
            	((JetRptSection)jo).height.setEditFlag(horizontal.get()?0:2);
            }
            return ret;
        }
    }

    /**
     * Same loading steps as traverseSubReportFonts, but each loaded report appends its details
     * fields to v. Sub-reports are processed from last to first.
     */
    void traverseSubReport(Vector v,Vector subReports) throws ReadFailureException{
		String fileName;
		String reportName;
		
		JetUUniverse myUniverse = getDataSource().getUniverse();
		
		for(int i=subReports.size()-1;i>=0;i--){
            JetRptSubReport sub=(JetRptSubReport)subReports.elementAt(i);
			fileName=sub.report.get();
			reportName=new StringBuffer().append(myUniverse.getFilePath()).append(fileName).toString();

			ReportLoader reportLoader=new ReportLoader(reportName);
			JetRptReportPanel reportPanel=(JetRptReportPanel)reportLoader.loadNoInit();
			reportPanel.getDataSource().setUniverse(myUniverse);
			JetObject.afterNewTree(reportPanel);
			
			reportPanel.getDetailsFields(v);
		}
	}
    public void setNamingCount(Hashtable ht)
    {
        sysCounts = ht;
    }
    /**
     * Creates an empty table if setNamingCount was given null.
     */
    public Hashtable getNamingCount()
    {
        if (sysCounts == null) sysCounts = new Hashtable();
        return sysCounts;
    }
    /**
     * Returns true when the stored key differs from the first value that calKey(false) computes
     * for the current instance name.
     */
    public boolean ie() {
        if (calKey(false)[0] == key.get()) return false;
        return true;
    }
    /**
     * On finding a group panel, the enumeration switches to that panel's children. This follows a
     * single chain of nested groups, outermost first, and siblings after each matched group are
     * never visited.
     */
    public Vector getGroupPanels() {
        Vector ret = new Vector();
        Enumeration e = page.getChildren().elements();
        while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            if (obj instanceof JetRptGroupPanel) {
                ret.addElement(obj);
                e = ((JetRptGroupPanel)obj).getChildren().elements();
            }
        }
        return ret;
    }
    public static void changeTemplateEditor(Vector v)
    {
        JetTemplateProperty.templates = v;
    }
    /**
     * Copies into the shared static list. Each element must be a String, or the cast throws
     * ClassCastException.
     */
    public void changeStyleEditor(Vector v)
    {
        styles.removeAllElements();
        int s = v.size();
        for (int i=0;i<s;i++) {
            String name = (String)v.elementAt(i);
            styles.addElement(name);
        }
    }
    public String getPrefix()
    {
        return JResource.getLabel("Report");
    }
    /**
     * Leaves the list unchanged when there is no data source or no parameter table. Existing names
     * are kept in their order while a match exists under the upper-cased key, and the rest are
     * dropped. Table entries are then appended by name, and addParameter skips duplicates.
     * Example: stored [B, A] with table keys {A, C} gives [A, C]. The work uses clones, so the
     * prepared table is not modified, and any exception is logged as a warning.
     */
    private void initSortParameter()
    {
        try{
            if (this.dataSource == null) return;
            Hashtable ht = dataSource.prepareParameter();
            if (ht == null) return;
            Vector vec = sortParameter.get();
            if (sortParameter.get().size() != 0) {
                vec = (Vector)vec.clone();
                ht = (Hashtable)ht.clone();
                for (int i=vec.size()-1;i>=0;i--) {
                  Object key = vec.elementAt(i);
                  if (ht.get(((String)key).toUpperCase())==null)vec.removeElementAt(i);
                  else  ht.remove(key);
                }
                sortParameter.clear();
                for (int i = 0; i < vec.size(); i++) {
                     addParameter((String)vec.elementAt(i));
                }
            }
            Enumeration e = ht.keys();
            while (e.hasMoreElements()) {
                Object key = e.nextElement();
                ParamDesc desc = (ParamDesc)ht.get(key);
                addParameter(desc.getName());
            }
        }catch(Exception e){
            JDebug.WARNING(e);
        }

    }
    public void removeChangeListener(JReportChangeListener l)
    {
        changeListeners.removeElement(l);
    }
    public Vector getJetGuidelines()
    {
        return jetGuidelines;
    }
    
    public Vector getSections() {
        Vector v = new Vector();
        getSections(this,v);
        return v;
    }
    /**
     * Each container contributes its header panels first, then nested break containers
     * (recursively) and detail panels in child order, then its footer panels. Example: header H,
     * nested container with BH, D, BF, then footer F give H, BH, D, BF, F.
     */
    private static void getSections(JetRptBreakContainer container,Vector v) {
        Vector children = container.getChildren();
        int size = children.size();
        for (int i=0;i<size;i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptHeaderPanel) v.addElement(obj);
        }
        for (int i=0;i<size;i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptBreakContainer) {
                getSections((JetRptBreakContainer)obj,v);
            } else if (obj instanceof JetRptDetailPanel) {
                v.addElement(obj);
            }
        }
        for (int i=0;i<size;i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptFooterPanel) v.addElement(obj);
        }
    }
    public boolean isCached() {
        return cached;
    }
    /**
     * Only an exact RELOAD_DATASOURCE value prepares the data source and notifies listeners; a
     * combined value such as 3 does neither. In every case the bits are OR-ed into level.
     */
    public void setLevel(int level) throws UserException
    {
        if (level == JetRptReportPanel.RELOAD_DATASOURCE) {
        	if(this.dataSource != null) this.dataSource.prepareDataSource();
            for (int i=0;i<changeListeners.size();i++) {
                ((JReportChangeListener)changeListeners.elementAt(i)).reportChanged(this);
            }
        }
        setLevelWithoutNotify(level);
    }
    /**
     * Empties the naming table, then calls delete() on every object the tree iterator yields from
     * this panel.
     */
    public void clearMem() {
        sysObjects.clear();
        TreeIterater ti = new TreeIterater(this,true);
        JetObject obj;
        while ((obj = (JetObject)ti.next()) != null) {
            obj.delete();
        }
    }
    /**
     * Reconciles first, then returns a clone, so callers cannot change the stored list.
     */
    public Vector getSortParameters()
    {
        initSortParameter();
        if (hasLinkReports) return new Vector(0);
        return (Vector)sortParameter.get().clone();
    }
    public void setSortParameters(Vector v)
    {
        sortParameter.set(v);
    }

    public int getLevel()
    {
        return level;
    }
    /**
     * Walks up the parent chain and returns the nearest report panel, which may be obj itself;
     * returns null if none is found.
     */
    public static JetRptReportPanel getReportPanel(JetObject obj)
    {
        JetObject o = obj;
        while (o!=null) {
            if (o instanceof JetRptReportPanel) {
                obj = o;
                break;
            } else {
                o = (JetObject)o.getParent();
            }
        }
        if (obj instanceof JetRptReportPanel)
            return (JetRptReportPanel)obj;
        return null;

    }
    public void setStandAlone(boolean b)
    {
        this.bStandAlone = b;
    }
    public void show(boolean b)
    {
    }
    /**
     * Looks only at jo's direct children, last to first. Each DB field's display column name is
     * resolved in the universe to an SQL type and stored as a DetailsField. Sub-report objects are
     * returned to the caller.
     */
    Vector traverse(Vector v,JetContainable jo) throws ReadFailureException{
		Vector subReports=new Vector();
		Vector children=jo.getChildren();
		JetUUniverse uni=getDataSource().getUniverse();
		for(int i=children.size()-1;i>=0;i--){
			Object tempObj=children.elementAt(i);
			if(tempObj instanceof JetRptDBField){
				JetRptDBField tempRptField=(JetRptDBField)tempObj;
				String columnName=tempRptField.columnName.getDispName();
				int fieldType=uni.getSQLType(columnName).getSqlType();
				v.addElement(new DetailsField(columnName,fieldType));
			}else if(tempObj instanceof JetRptSubReport){
				subReports.addElement(tempObj);
			}
		}
		return subReports;
	}
    /**
     * The parent is cleared first. Non-attachables are removed straight from the children vector
     * rather than through super.remove. Removing a template also requests RECREATE_DATASTREAM.
     */
    public JetObject remove(JetObject jo){
        jo.setParent(null);
        if(jo instanceof JetAttachable)
        {
            JetAttachable gp = (JetAttachable)jo;
            jetGuidelines.removeElement(gp);
            gp.setRefObj(null);
        }
        else
		{
			children.removeElement(jo);
		}
        if (jo instanceof JRObjectTemplate) {
          	 try{
           		 setLevel(1);
           	 }catch(UserException e1){}
           }
        return jo;
	}
    public JetRptTable getTable() {
        Vector v = getChildren();
        for (int i=0;i<v.size();i++) {
            Object o = v.elementAt(i);
            if (o instanceof JetRptTable) return (JetRptTable)o;
        }
        return null;
    }
    /**
     * Bit flags. setLevelWithoutNotify OR-s them together, and clearLevel resets the mask to PAINT
     * (0).
     */
    public static final int PAINT = 0x0000;
    public static final int RECREATE_DATASTREAM = 0x0001;
    public static final int RELOAD_DATASOURCE = 0x0002;
    public static final int DATASOURCE_ERROR = 0x0004;


    /**
     * Stores the computed key and restrict values, with ReportEnv.ie() choosing calKey's
     * multiplier. Sort parameters are then reconciled so the saved list matches the current
     * parameters.
     */
    public void beforeSave()
    {
        int[] key = calKey(ReportEnv.ie());
        this.key.set(key[0]);
        this.restrict.set(key[1]);
        initSortParameter();
    }
    /**
     * Copies the report without its groups and details. ht maps each original to its copy, so
     * geometry attachments can be pointed at the copies.
     */
    public JetRptReportPanel dupWithoutGroup()
    {
        JetRptReportPanel report  = (JetRptReportPanel)dup();
        report.setInstName(this.getInstName());
        Hashtable ht = new Hashtable();
        Vector geometries = new Vector();
        Vector vec = children;
        for (int i=0,s=vec.size();i<s;i++) {
            JetObject o = (JetObject)vec.elementAt(i);
            JetObject temp = null;
            // The page gets a shallow dup and is refilled with deep copies of its children that
            // are neither group panels nor detail panels.
            if (o instanceof JetRptPagePanel) {
                temp = o.dup();
                temp.setInstName(o.getInstName());
                report.add(temp);
                ht.put(o, temp);
                // copy the page's own objects, leaving out groups and details
                Vector pageChildren = ((JetRptPagePanel)o).getChildren();
                for (int j=0,ps=pageChildren.size();j<ps;j++) {
                    JetObject child = (JetObject)pageChildren.elementAt(j);
                    if (!(child instanceof JetRptGroupPanel) && !(child instanceof JetRptDetailPanel)) {
                        JetObject childDup = child.deepDup();
                        childDup.setInstName(child.getInstName());
                        ((JetRptPagePanel)ht.get(o)).add(childDup);
                        ht.put(child, childDup);
                    }
                }
            } else if (o instanceof JetRptGeometryObject) {
                // Geometry objects wait until the loop ends, so every possible attach target
                // already has its copy in ht.
                geometries.addElement(o);
            } else {
                temp = o.deepDup();
                temp.setInstName(o.getInstName());
                report.add(temp);
                ht.put(o, temp);
            }
        }
        for (int i=geometries.size()-1;i>=0;i--) {
            JetRptGeometryObject g = (JetRptGeometryObject)geometries.elementAt(i);
            Object top = ht.get(g.topAttach.getObject());
            Object bottom = ht.get(g.bottomAttach.getObject());
            // A geometry object is dropped unless both its top and bottom targets were copied.
            if (top == null || bottom == null) continue;
            JetObject gg = g.deepDup();
            gg.setInstName(g.getInstName());
            ((JetRptGeometryObject)gg).topAttach.setObject(top);
            ((JetRptGeometryObject)gg).bottomAttach.setObject(bottom);
            report.add(gg);
        }
        return report;
    }
    public Vector getBodyObjects() {
		Vector ret = new Vector();
		Vector v = getChildren();
		for(int i=0; i<v.size();i++){
			Object o = v.elementAt(i);
			if(o instanceof JetRptGeometryObject) ret.addElement(o);
		}
		return ret;
	}
    public Vector getGroupSecsVec() {
		   Vector ret = new Vector();

		   Vector v = getSections();
		   for(int i=0,size=v.size();i<size;i++){
				Object o = v.elementAt(i);
				if(o instanceof JetRptGroupFooterPanel || o instanceof JetRptGroupHeaderPanel)
					ret.addElement(o);
		  }
		   return ret;
		}
    /**
     * Builds three int values from the instance name; int overflow wraps, so the sums act as
     * hashes. ret[0] adds each char times a multiplier that isEval selects. ret[1] folds each name
     * char with every char of ReportEnv's uid and stays 0 when uid is null. ret[2] does the same
     * with a fixed string. An empty name gives all zeros.
     */
    private final int[] calKey(boolean isEval)
    {
        String name = getInstName();
        int[] ret = new int[3];
        ret[0] = 0;
        ret[1] = 0;
        int para1 = isEval?1234567890:987654321;
        int para2=237523281;

        String uid = ReportEnv.getuid();

        String uid1="acmesoft";

        for (int i=0;i<name.length();i++) {
            ret[0] += name.charAt(i)*para1;
            char ch = name.charAt(i);
            if (uid != null) {

                for (int j=0;j<uid.length();j++) {
                    char uid2=uid.charAt(j);
                    ret[1]+=(ret[1]+ch+uid2)*ch*uid2*para2;
                }

            }
            for (int j=0;j<uid1.length();j++) {
                char uid2=uid1.charAt(j);
                ret[2] += (ret[2]+ch+uid2) * ch*uid2*para2;
            }
        }
        return ret;
    }
    public JetRptPagePanel getPage() {
        return page;
    }

    /**
     * Appends directly to children, skipping add(), so the page's orientation is not set from
     * Horizontal.
     */
    public void setPage(JetRptPagePanel page) {
        this.page = page;
        children.addElement(page);
    }
    public int getRefCount() {
        return this.refCount;
    }
    /**
     * Needs a data source.
     */
    public boolean isBundled() {
        return this.getDataSource().isBundled();
    }
    public String getInstancePrefix()
    {
        return "Report";
    }
    public void setCached(boolean cached) {
        this.cached = cached;
    }
    /**
     * Ignores names already present, so each name keeps the position of its first insertion.
     */
    public void addParameter(String name)
    {
        int i = sortParameter.get().indexOf(name);
        if (i == -1) sortParameter.add(name);
    }
    public void clearLevel()
    {
        level = 0;
    }
    /**
     * OR-ing means bits build up until clearLevel. Example: level 2 followed by 1 gives 3.
     */
    public void setLevelWithoutNotify(int level)
    {
        this.level |= level;
    }
    public void refer()
    {
        refCount++;
    }
    /**
     * Returns false without creating the file when there are no parameters. Otherwise it writes
     * Name, PromptText, Type and Value lines for each parameter, in the hashtable's enumeration
     * order.
     */
    public boolean saveParamDesc(String fileName) throws IOException, UserException
    {
        Hashtable ht = dataSource.prepareParameter();
        if (ht == null || ht.size() == 0) return false;
        FileOutputStream fos = new FileOutputStream(fileName);
        PrintWriter out = new PrintWriter(fos);
        Enumeration ee = ht.elements();
        while (ee.hasMoreElements()) {
            ParamDesc pd = (ParamDesc)ee.nextElement();
            out.println("Name:"+pd.name);
            out.println("PromptText:"+pd.promptText);
            out.println("Type:"+pd.type);
            out.println("Value:"+pd.value);
        }
        out.close();
        fos.close();
        return true;
    }
    /**
     * True only when the stored key matches calKey's first value and the stored restrict matches
     * neither the second nor the third value.
     */
    public boolean ieir()
    {
        int[] key = calKey(false);
        if (key[0] == this.key.get() && key[1] != this.restrict.get() && key[2] != this.restrict.get()) return true;
        return false;
    }
    /**
     * True when the stored restrict differs from calKey's second value.
     */
    public boolean ir() {
        int[] key = calKey(false);
        if (key[1] == this.restrict.get()) return false;
        return true;
    }
    public void setNamingTable(Hashtable ht)
    {
        this.sysObjects = ht;
    }
    public Hashtable getNamingTable()
    {
        return sysObjects;
    }
    
    public void setLinkFlag(boolean b){
    	this.hasLinkReports = b;
    }
    
    /**
     * Puts the DataBuffer group at position 0 and the ResultBuffer group at position 1, and files
     * most other properties under Others. It sets defaults: template "Normal", a 500 by 300 applet
     * and a no-record tip. It removes the GroupLayout and Security groups and marks MaxRecords
     * transient.
     */
    public JetRptReportPanel() {      
        addPropertyGroupAt("DataBuffer", 0);
        addPropertyToGroup("RecordsPerPage","DataBuffer");
        addPropertyToGroup("MaxPageNumber","DataBuffer");
        compressIfNoRecord.set(false);
        noRecordTip.set("There is no record fetched.");
        templateName.setEditorType(JetProperty.COMBO_EDITOR);
        templateName.set("Normal");
        addPropertyToGroup("DataDriver", "Others");
        addPropertyToGroup("CompressIfNoRecord", "Others");
        addPropertyToGroup("NoRecordTip", "Others");
		addPropertyToGroup("MaxRecords", "Others");
		addPropertyToGroup("nationalLanguageSupport","Others");
		addPropertyToGroup("AppletWidth", "Others");		
		addPropertyToGroup("AppletHeight", "Others");
		addPropertyToGroup("PageBackground", "Others");		    	
		addPropertyToGroup("BeforeRun", "Others");
		addPropertyToGroup("AfterRun", "Others");
		addPropertyToGroup("AfterInitParameter", "Others");    
        addPropertyToGroup("ZipResult", "Others"); 
        addPropertyToGroup("ShowSubHeaderFooter", "Others");
        addPropertyToGroup("ImportParamValues","Others");
        addPropertyToGroup("ParaListAuto","Others");
        addPropertyToGroup("EmbeddedFonts","Others");
        dataDriver.setCanChangeByOthers(false);
        recordsPerPage.setCanChangeByOthers(false);
        maxPageNumber.setCanChangeByOthers(false);
        
        addPropertyGroupAt("ResultBuffer",1);
        addPropertyToGroup("ResultBufferSize","ResultBuffer");
         resultBufferSize.setCanChangeByOthers(false);
        
		removePropertyGroup("GroupLayout");
		removePropertyGroup("Security"); 
        maxRecords.setTransient(true); 
		appletWidth.set(500);
		appletHeight.set(300);
    }    
}
