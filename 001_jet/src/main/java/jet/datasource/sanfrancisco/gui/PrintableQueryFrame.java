/*
 * Lets the user edit a query over a printable class and store it in a Properties object. The
 * constructor builds the controls, then keeps the caller's Properties (not a copy) and restores
 * state from it. initEntities turns the browser tree into an entity diagram and reapplies checked
 * columns and collection marks. initQuery then rebuilds one condition page per stored query key.
 * Menu commands open an EntityListDlg with a type code from 0 to 4, and the dialog calls back into
 * select. clickOK writes the query and host-variable keys back, then passes the properties and the
 * selected column tree to the applier.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.CompHolder;
import guitools.DialogLayout;
import guitools.MsgBox;
import guitools.psql.PsqlTools;
import guitools.sheetPanel;
import guitools.splitterbar.SplitterConstraints;
import guitools.splitterbar.SplitterLayout;
import guitools.tree.SimpleTreeNode;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUDSNameChecker;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.sanfrancisco.JRPOPropertyDescriptor;
import jet.datasource.sanfrancisco.JRPrimitivePropertyDescriptor;
import jet.datasource.sanfrancisco.JRPropertyDescriptor;
import jet.datasource.sanfrancisco.POHVTypes;
import jet.datasource.sanfrancisco.Util;
import jet.util.AwtTreeIterater;
import jet.util.JHelp;

import toolkit.db.ColumnInfoTree;
import toolkit.db.DbTools;

// Referenced classes of package jet.datasource.sanfrancisco.gui:
//            EntityListDlgListener, EntityListDlg, ERDiagram, ERDiagramView, 
//            EntityView, Entity, Property, QueryConditionPanel, 
//            QueryItemDialogImpl 

public class PrintableQueryFrame extends Frame
    implements ActionListener, EntityListDlgListener
{

    /**
     * Static, so every frame shares it; getSystemInfo raises it to 40 on any OS whose name lacks
     * "WINDOWS".
     */
    public static int txtHeight = 20;
    /**
     * These texts serve both as menu item labels and as the strings actionPerformed compares
     * against. An AWT MenuItem with no explicit action command reports its label.
     */
    public static String strAddClassCmd = JResource.getDlgText("PrintableQueryFrame", "cmd1");
    public static String strDelClassCmd = JResource.getDlgText("PrintableQueryFrame", "cmd2");
    public static String strAddQueryCmd = JResource.getDlgText("PrintableQueryFrame", "cmd3");
    public static String strDelQueryCmd = JResource.getDlgText("PrintableQueryFrame", "cmd4");
    public static String strSelPathCmd = JResource.getDlgText("PrintableQueryFrame", "cmd5");
    Panel mainPanel;
    Panel classViewHolder;
    CompHolder ERHolder;
    ERDiagramView erdView;
    ERDiagram erd;
    Entity rootEntity;
    sheetPanel queryConditionViewHolder;
    private Button btnOK;
    private Button btnCancel;
    private Button btnHelp;
    String strQueryName;
    String strPrintableName;
    QueryAppliedInterface applier;
    JRUDSHostVariableContainer HVContainer;
    JRUDSNameChecker checker;
    /**
     * Maps a node of pTree to the condition panel shown for it, so each node has at most one page.
     * clickOK writes one Query key per entry.
     */
    Hashtable hshQueryCondition;
    Vector vecER;
    /**
     * Key formats used here: SelectedColumnNames, SelectedCollection, SelectedColumns,
     * RootIsCollection, and per-node keys of the form dotted path plus "Query" or
     * "HostVariableNames".
     */
    Properties properties;
    /**
     * Set only at the end of a clickOK that gets through both the parameter check and the column
     * check; Cancel and window close leave it false.
     */
    boolean bIsClickOk;
    PrintableClassBrowser pTree;
    /**
     * When true, every setVisible call opens the path-selection dialog right after the frame's own
     * visibility changes.
     */
    boolean bIsNew;
    static int ID_HELP = -1;

    void addListener()
    {
	btnOK.addActionListener(this);
	btnCancel.addActionListener(this);
	btnHelp.addActionListener(this);
    }

    /**
     * Needs ERHolder from initControls and the caller's properties, so the constructor calls it
     * after both. The root entity is keyed by ColumnInfoTree.strPathSeparator; child entities are
     * keyed by their browser path.
     */
    public void initEntities()
	throws JRUserDataSourceException
    {
	erd = new ERDiagram();
	pTree = new PrintableClassBrowser(strPrintableName, "Root");
	SimpleTreeNode refRoot = (SimpleTreeNode)pTree.getRootNodes().elementAt(0);
	boolean isCollection = Boolean.valueOf(properties.getProperty("RootIsCollection")).booleanValue();
	rootEntity = new Entity(ColumnInfoTree.strPathSeparator, strPrintableName, isCollection);
	rootEntity.setShowName("Root");
	erd.addEntity(rootEntity);
	addEntities(refRoot, rootEntity);
	erdView = new ERDiagramView(erd);
	erdView.setBounds(0, 0, 600, 1500);
	// Format is "key,i,j;key2,k;": each ";" record names an entity key followed by the property
	// indexes to check. For example, "K,0,2" checks properties 0 and 2 of entity K. Records whose
	// key is unknown are skipped.
	String strColumnNames = properties.getProperty("SelectedColumnNames");
	if(strColumnNames != null)
	{
	    Vector v = new Vector();
	    StringTokenizer st = new StringTokenizer(strColumnNames, ";");
	    while(st.hasMoreElements()) 
	    {
		String info = st.nextToken();
		StringTokenizer stName = new StringTokenizer(info, ",");
		stName.hasMoreElements();
		String strEntityKey = stName.nextToken();
		Entity entity = erd.getEntityByName(strEntityKey);
		if(entity != null)
		{
		    while(stName.hasMoreElements()) 
			entity.setPropertyCheckState(Integer.parseInt(stName.nextToken()),true);
		    v.addElement(strEntityKey);
		}
	    }
	    // Views are added only after every record is applied, so each view is built with its final
	    // check states.
	    int count = v.size();
	    for(int i = 0; i < count; i++)
		erdView.addEntityView((String)v.elementAt(i));

	}
	// Holds ";"-separated entity keys, as written by select(SimpleTreeNode). The view is flagged
	// only if that entity is already shown.
	String collectionStr = properties.getProperty("SelectedCollection");
	if(collectionStr != null)
	{
	    StringTokenizer st = new StringTokenizer(collectionStr, ";");
	    while(st.hasMoreElements()) 
	    {
		String pathName = st.nextToken();
		Entity entity = erd.getEntityByName(pathName);
		if(entity != null)
		{
		    entity.setSelectedCollection(true);
		    EntityView viewTmp = erdView.getEntityView(entity);
		    if(viewTmp != null)
			viewTmp.setSelectedCollection(true);
		}
	    }
	}
	ERHolder.add(erdView);
    }

    public Properties getQueryConditions()
    {
	return properties;
    }

    /**
     * Snapshot used to roll back if a referenced parameter cannot be found. All Query and
     * HostVariableNames keys are dropped first, so a node whose page was removed leaves no stale
     * key behind.
     */
    protected void clickOK()
    {
	Properties savedProperties = (Properties)properties.clone();
	Enumeration e = properties.keys();
	String strKey = null;
	while(e.hasMoreElements())
	{
	    strKey = (String)e.nextElement();
	    if(!strKey.endsWith("Query") && !strKey.endsWith("HostVariableNames"))
		continue;
	    properties.remove(strKey);
	}

	if(hshQueryCondition != null)
	{
	    Enumeration elements = hshQueryCondition.keys();
	    String strTmp = null;
	    // Runs once per node that has a condition panel. Each node yields a Query key holding the
	    // serialized groups and a HostVariableNames key listing the parameters those groups use.
	    do
	    {
		if(!elements.hasMoreElements())
		    break;
		SimpleTreeNode nodeTmp = (SimpleTreeNode)elements.nextElement();
		String pathTmp = pTree.getPathByNode(nodeTmp);
		String strKeyQ = translatePathToKey(pathTmp, "Query");
		String strKeyHV = translatePathToKey(pathTmp, "HostVariableNames");
		QueryConditionPanel panel = (QueryConditionPanel)hshQueryCondition.get(nodeTmp);
		String strQ = Util.storeSCGroups(panel.getGroups());
		Hashtable htTmp = panel.getExpDlg().getHostVariables();
		StringBuffer strBuf = new StringBuffer();
		StringBuffer strTempBuf = new StringBuffer(strQ);
		// Repeats until no further parameter name is returned. Each name takes its record from the
		// panel dialog's own host-variable map; failing that, a record "name,type,name" is built
		// from the container parameter's type.
		do
		{
		    strTmp = DbTools.getFirstParameterNameInString(strTempBuf, new StringBuffer());
		    if(strTmp == null)
			break;
		    String strArray[] = (String[])htTmp.get(strTmp);
		    if(strArray == null)
		    {
			JRParameter hostParam = HVContainer.getHostVariable(strTmp);
			if(hostParam == null)
			{
			    // An unknown parameter restores the snapshot and returns, so the frame stays open
			    // and no key is half-written.
			    MsgBox.promptWarning(this, "Can not find the parameter \"" + strTmp + "\".", 0);
			    properties.clear();
			    properties.putAll(savedProperties);
			    return;
			}
			strArray = new String[3];
			strArray[0] = strTmp;
			strArray[1] = POHVTypes.HVParameterStringTypeToDataType(JRParameter.dataTypeToHVDataType(hostParam.getType()));
			strArray[2] = strTmp;
		    }
		    // Appends "name,type,alias;". initQuery splits it back into exactly these three
		    // fields, keyed by the first.
		    strBuf.append(strArray[0]);
		    strBuf.append(",");
		    strBuf.append(strArray[1]);
		    strBuf.append(",");
		    strBuf.append(strArray[2]);
		    strBuf.append(";");
		    strTmp = strArray[2];
		} while(true);
		properties.put(strKeyQ, strQ);
		properties.put(strKeyHV, strBuf.toString());
	    } while(true);
	}
	// applier must be set through setApplier first. It gets the properties before
	// getColumnInfoTree adds SelectedColumnNames and SelectedColumns to that same object.
	applier.setQueryProperty(properties);
	try
	{
	    applier.setColumnInfoTree(getColumnInfoTree());
	}
	catch(JRUserDataSourceException exp)
	{
	    // No checked column: warns and keeps the frame open, but the applier already holds the
	    // rebuilt query keys.
	    MsgBox.promptWarning(this, exp.getMessage(), 0);
	    return;
	}
	bIsClickOk = true;
	dispose();
    }

    public PrintableQueryFrame(String strQueryName, String strPrintableName, JRUDSHostVariableContainer HVContainer, JRUDSNameChecker checker, Properties properties, boolean bIsNew)
	throws JRUserDataSourceException
    {
	// The title is the query name, or the "new" text when the name is empty, followed by the title
	// text.
	super((strQueryName.equals("") ? JResource.getDlgText("PrintableQueryFrame", "newTitle") : strQueryName) + JResource.getDlgText("PrintableQueryFrame", "title"));
	classViewHolder = null;
	ERHolder = null;
	erdView = null;
	erd = null;
	rootEntity = null;
	queryConditionViewHolder = new sheetPanel();
	this.strQueryName = null;
	this.strPrintableName = null;
	applier = null;
	this.HVContainer = null;
	this.checker = null;
	hshQueryCondition = new Hashtable();
	vecER = null;
	this.properties = new Properties();
	bIsClickOk = false;
	pTree = null;
	this.bIsNew = true;
	this.strQueryName = strQueryName;
	this.strPrintableName = strPrintableName;
	this.HVContainer = HVContainer;
	this.checker = checker;
	this.bIsNew = bIsNew;
	getSystemInfo();
	// initControls comes before initEntities and initQuery because both add into holders it
	// creates. It also replaces the sheetPanel made above.
	initControls();
	// Must be non-null, since initEntities and initQuery read from it directly.
	this.properties = properties;
	initEntities();
	initQuery();
    }

    /**
     * Creates the page lazily on first use and reuses it afterwards. The item dialog gets a cloned
     * subtree, so it cannot alter pTree.
     */
    private void showQuery(SimpleTreeNode node)
    {
	String strPath = pTree.getPathByNode(node);
	String strKey = translatePathToKey(strPath, "Query");
	QueryConditionPanel panel = (QueryConditionPanel)hshQueryCondition.get(node);
	if(panel == null)
	{
	    panel = new QueryConditionPanel(null);
	    QueryItemDialogImpl expDlg = new QueryItemDialogImpl(this, clone(node), panel, HVContainer);
	    panel.setExpDlg(expDlg);
	    queryConditionViewHolder.addPage(strKey, panel);
	    queryConditionViewHolder.showPage(panel);
	    hshQueryCondition.put(node, panel);
	} else
	{
	    queryConditionViewHolder.showPage(panel);
	}
    }

    protected void clickHelp()
    {
	JHelp.helpLink(ID_HELP);
    }

    protected void removeClass()
    {
	EntityListDlg dlg = new EntityListDlg(this, 1, erd, erdView, this);
	dlg.setVisible(true);
    }

    public void setVisible(boolean b)
    {
	super.setVisible(b);
	if(bIsNew)
	    selectPath();
    }

    /**
     * Dialog callback for types 0 (add) and 1 (remove). In both, each listed entity's properties
     * are all set to bClear. Type 0 shows the views; type 1 hides any that are shown. Every path
     * must be an existing entity key.
     */
    public void select(int iType, Vector vecPaths, boolean bClear)
    {
	if(iType == 0)
	{
	    int count = vecPaths.size();
	    for(int i = 0; i < count; i++)
	    {
		String strPath = (String)vecPaths.elementAt(i);
		Entity entity = erd.getEntityByName(strPath);
		entity.setAllPropertyChecked(bClear);
		erdView.addEntityView(strPath);
	    }

	} else
	if(iType == 1)
	{
	    int count = vecPaths.size();
	    for(int i = 0; i < count; i++)
	    {
		String strPath = (String)vecPaths.elementAt(i);
		Entity entity = erd.getEntityByName(strPath);
		entity.setAllPropertyChecked(bClear);
		if(erdView.isEntityShow(entity))
		    erdView.removeEntityView(entity);
	    }

	} else
	{
	    throw new RuntimeException("unknow type");
	}
    }

    /**
     * Type 3 opens or creates the node's condition page, type 4 drops it, and type 2 marks the
     * path from the node up to the root. These codes match the ones passed by addQuery,
     * removeQuery and selectPath.
     */
    public void select(int iType, String strPath)
    {
	if(iType == 3)
	{
	    SimpleTreeNode node = pTree.getNodeByPath(strPath);
	    showQuery(node);
	} else
	if(iType == 4)
	{
	    SimpleTreeNode node = pTree.getNodeByPath(strPath);
	    QueryConditionPanel panel = (QueryConditionPanel)hshQueryCondition.get(node);
	    // Removing the map entry keeps clickOK from writing a Query key for this node.
	    hshQueryCondition.remove(node);
	    queryConditionViewHolder.removePage(panel);
	} else
	if(iType == 2)
	{
	    SimpleTreeNode node = pTree.getNodeByPath(strPath);
	    select(node);
	} else
	{
	    throw new RuntimeException("unknow type");
	}
    }

    /**
     * Walks from the node up through getParent until null, showing and flagging each ancestor's
     * view. The stored value is ";p1;p2;...;", from leaf to root. The leading ";" yields no empty
     * token when initEntities splits it.
     */
    private void select(SimpleTreeNode node)
    {
	StringBuffer buf = new StringBuffer();
	buf.append(";");
	do
	{
	    if(node == null)
		break;
	    String strPath = pTree.getPathByNode(node);
	    buf.append(strPath);
	    buf.append(";");
	    erdView.addEntityView(strPath);
	    Entity entity = erd.getEntityByName(strPath);
	    EntityView entityView = erdView.getEntityView(entity);
	    if(entityView != null)
		entityView.setSelectedCollection(true);
	    node = (SimpleTreeNode)node.getParent();
	} while(true);
	properties.put("SelectedCollection", buf.toString());
    }

    /**
     * Swaps each separator for '.', drops the leading character and appends the suffix. With a
     * separator '/', "/Order/Lines" becomes "Order.LinesQuery". A path segment that already
     * contains '.' will not map back the same way.
     */
    private String translatePathToKey(String strPath, String strSuffix)
    {
	String strKey = strPath.replace(PrintableClassBrowser.pathSeparator.charAt(0), ".".charAt(0));
	return strKey.substring(1) + strSuffix;
    }

    /**
     * Copies the full column tree, then fills the copy with only the checked columns. It throws if
     * no entity has a checked primitive property. As a side effect it stores the entity infos and
     * the column indexes in properties.
     */
    public ColumnInfoTree getColumnInfoTree()
	throws JRUserDataSourceException
    {
	ColumnInfoTree colInfoTree = Util.createColumnInfoTree(strQueryName, strPrintableName, checker);
	StringBuffer info = new StringBuffer();
	ColumnInfoTree selected = colInfoTree.copy();
	addColumnTree(rootEntity, colInfoTree, selected, info);
	if(info.length() <= 0)
	    throw new JRUserDataSourceException("Please select columns.");
	properties.put("SelectedColumnNames", info.toString());
	int column[] = Util.getColumnIndexes(selected);
	properties.put("SelectedColumns", Util.storeIntegerArrary(column));
	return selected;
    }


    /**
     * Buttons are matched by source object and menu items by their action command. Any command not
     * listed is ignored.
     */
    public void actionPerformed(ActionEvent e)
    {
	Object source = e.getSource();
	if(source == btnOK)
	{
	    clickOK();
	    return;
	}
	if(source == btnCancel)
	{
	    dispose();
	} else
	if(source == btnHelp)
	    clickHelp();
	else
	{
	    String strCommand = e.getActionCommand();
	    if(strCommand != null)
	    {
		if(strCommand.equals(strAddClassCmd))
		    addClass();
		else
		if(strCommand.equals(strDelClassCmd))
		    removeClass();
		else
		if(strCommand.equals(strAddQueryCmd))
		    addQuery();
		else
		if(strCommand.equals(strDelQueryCmd))
		    removeQuery();
		else
		if(strCommand.equals(strSelPathCmd))
		    selectPath();
	    }
	}
    }

    /**
     * Assumes the entity's properties and colInfoTree's children line up index for index, which
     * follows from building both from the same class. Index -1 marks a nested object: it is added
     * and recursed into only when the object property is checked. info is appended after any
     * recursion, so child entities' info comes before the parent's.
     */
    private void addColumnTree(Entity entity, ColumnInfoTree colInfoTree, ColumnInfoTree selected, StringBuffer info)
	throws JRUserDataSourceException
    {
	Vector vecTmp = entity.getProperties();
	int count = vecTmp.size();
	Property prop = null;
	ColumnInfoTree colInfTree = null;
	Entity entityTemp = null;
	boolean bIsChecked = false;
	ColumnInfoTree temp = null;
	Vector vecChildren = colInfoTree.getChildren();
	for(int i = 0; i < count; i++)
	{
	    prop = (Property)vecTmp.elementAt(i);
	    colInfTree = (ColumnInfoTree)vecChildren.elementAt(i);
	    if(colInfTree.getColumnIndex() != -1)
		if(prop.isChecked())
		{
		    bIsChecked = true;
		    temp = colInfTree.copy();
		    selected.add(temp);
		}
	    if(colInfTree.getColumnIndex() == -1)
	    {
		temp = colInfTree.copy();
		if(prop.isPOPropertyChecked())
		{
		    selected.add(temp);
		    String entityKey = prop.getEntityKey();
		    entityTemp = erd.getEntityByName(entityKey);
		    addColumnTree(entityTemp, colInfTree, temp, info);
		}
	    }
	}

	if(bIsChecked)
	    info.append(entity.getEntityInfo());
    }

    /**
     * Inverse of translatePathToKey: swaps '.' for the separator, cuts at the suffix, and puts
     * back the leading separator. The cut index is taken from the key, which has the same length.
     * Callers must pass a key containing the suffix, or substring fails.
     */
    private String translateKeyToPath(String strKey, String strSuffix)
    {
	String strPath = strKey.replace(".".charAt(0), PrintableClassBrowser.pathSeparator.charAt(0));
	int index = strKey.lastIndexOf(strSuffix);
	return PrintableClassBrowser.pathSeparator + strPath.substring(0, index);
    }

    public static void main(String args[])
	throws Exception
    {
	(new PrintableQueryFrame("Query1", "GPSE.printable.PrintableOrder", null, null, null, true)).setVisible(true);
    }

    protected void removeQuery()
    {
	EntityListDlg dlg = new EntityListDlg(this, 4, erd, erdView, this);
	dlg.setVisible(true);
    }

    /**
     * Any os.name without "WINDOWS", case-insensitively, sets the shared height to 40.
     */
    void getSystemInfo()
    {
	String strSysName = System.getProperty("os.name");
	if(strSysName.toUpperCase().indexOf("WINDOWS") == -1)
	    txtHeight = 40;
    }

    protected void addClass()
    {
	EntityListDlg dlg = new EntityListDlg(this, 0, erd, erdView, this);
	dlg.setVisible(true);
    }

    protected void selectPath()
    {
	EntityListDlg dlg = new EntityListDlg(this, 2, erd, erdView, this);
	dlg.setVisible(true);
    }

    public void setApplier(QueryAppliedInterface applier)
    {
	this.applier = applier;
    }

    /**
     * Called by Cancel, window close and a successful OK. It detaches the button listeners before
     * clearing the component tree.
     */
    public void dispose()
    {
	removeListener();
	AwtTreeIterater.clearAwtTree(this);
	super.dispose();
    }

    void removeListener()
    {
	btnOK.removeActionListener(this);
	btnCancel.removeActionListener(this);
	btnHelp.removeActionListener(this);
    }

    /**
     * Recurses over browser nodes. Primitive descriptors become leaf properties with an empty
     * entity key. Object descriptors become properties keyed by the node's path, plus a child
     * entity with a parent-to-child relationship. Other descriptor types are skipped, which would
     * shift the index alignment that addColumnTree relies on.
     */
    private void addEntities(SimpleTreeNode root, Entity entity)
	throws JRUserDataSourceException
    {
	Vector vec = root.getSubNodes();
	int count = vec.size();
	SimpleTreeNode node = null;
	JRPropertyDescriptor desc = null;
	String strPath = null;
	for(int i = 0; i < count; i++)
	{
	    node = (SimpleTreeNode)vec.elementAt(i);
	    desc = (JRPropertyDescriptor)node.getData();
	    String name = desc.getName();
	    boolean isCollection = desc.isCollection();
	    if(desc instanceof JRPrimitivePropertyDescriptor)
	    {
		entity.AddProperty(new Property(name, isCollection, true, ""));
	    } else
	    if(desc instanceof JRPOPropertyDescriptor)
	    {
		strPath = pTree.getPathByNode(node);
		entity.AddProperty(new Property(name, isCollection, false, strPath));
		Entity tempEntity = new Entity(strPath, ((JRPOPropertyDescriptor)desc).getPrintableClassName(), isCollection);
		tempEntity.setShowName(name);
		erd.addEntity(tempEntity);
		addEntities(node, tempEntity);
		erd.addRelationship(new Relationship(1, entity.getKey(), strPath));
	    }
	}

    }

    /**
     * Deep-copies the node structure but shares each node's image, text and data objects.
     */
    private SimpleTreeNode clone(SimpleTreeNode node)
    {
	SimpleTreeNode temp = new SimpleTreeNode(node.getImage(), node.getText(), node.getData());
	Vector vecSubs = node.getSubNodes();
	int count = vecSubs.size();
	for(int i = 0; i < count; i++)
	{
	    SimpleTreeNode subNode = (SimpleTreeNode)vecSubs.elementAt(i);
	    temp.insert(clone(subNode), -1);
	}

	return temp;
    }

    protected void addQuery()
    {
	EntityListDlg dlg = new EntityListDlg(this, 3, erd, erdView, this);
	dlg.setVisible(true);
    }

    public boolean isOKClicked()
    {
	return bIsClickOk;
    }

    /**
     * The layout is a 1-pixel gray rule at the top and thin spacer panels at the sides. The centre
     * is a splitter with the diagram holder (row size 350) above the condition sheet (250), and
     * the buttons sit bottom right. Help starts disabled.
     */
    public void initControls()
    {
	setLayout(new BorderLayout());
	setBackground(PsqlTools.BACKGROUND);
	setForeground(PsqlTools.FOREGROUND);
	setBounds(0, 0, 640, 480);
	MenuItem itemTmp;
	int rightWidth = 4;
	MenuBar bar = new MenuBar();
	Menu m = new Menu(JResource.getDlgText("PrintableQueryFrame", "m1"));
	itemTmp = new MenuItem(strAddClassCmd);
	itemTmp.addActionListener(this);
	m.add(itemTmp);
	itemTmp = new MenuItem(strDelClassCmd);
	itemTmp.addActionListener(this);
	m.add(itemTmp);
	bar.add(m);
	m = new Menu(JResource.getDlgText("PrintableQueryFrame", "m2"));
	itemTmp = new MenuItem(strAddQueryCmd);
	itemTmp.addActionListener(this);
	m.add(itemTmp);
	itemTmp = new MenuItem(strDelQueryCmd);
	itemTmp.addActionListener(this);
	m.add(itemTmp);
	itemTmp = new MenuItem(strSelPathCmd);
	itemTmp.addActionListener(this);
	m.add(itemTmp);
	bar.add(m);
	setMenuBar(bar);
	Component component = new Canvas();
	component.setSize(100, 1);
	component.setBackground(Color.gray);
	add(component, "North");
	component = new Panel();
	component.setSize(rightWidth, 100);
	add(component, "West");
	component = new Panel();
	component.setSize(rightWidth, 100);
	add(component, "East");
	mainPanel = new Panel();
	mainPanel.setLayout(new SplitterLayout());
	add(mainPanel, "Center");
	Container panTemp = new Panel();
	panTemp.setLayout(new BorderLayout());
	add(panTemp, "South");
	SplitterConstraints splsc = new SplitterConstraints();
	splsc.rowSize = 350;
	splsc.size = -1;
	Panel panComp = new Panel();
	panComp.setLayout(new BorderLayout());
	ERHolder = new CompHolder();
	panComp.add(ERHolder, "Center");
	mainPanel.add(panComp, splsc);
	splsc.rowSize = 250;
	splsc.size = -1;
	queryConditionViewHolder = new sheetPanel();
	mainPanel.add(queryConditionViewHolder, splsc);
	Container panLeft = new Panel();
	panLeft.setLayout(new DialogLayout(190, 21));
	Panel pan = new Panel();
	DialogLayout dlgLayout = new DialogLayout(170, 21);
	pan.setLayout(dlgLayout);
	btnOK = new Button(JResource.getDlgText("PrintableQueryFrame", "b1"));
	btnCancel = new Button(JResource.getDlgText("PrintableQueryFrame", "b2"));
	btnHelp = new Button(JResource.getDlgText("PrintableQueryFrame", "b3"));
	btnHelp.setEnabled(false);
	pan.add(btnOK);
	pan.add(btnCancel);
	pan.add(btnHelp);
	dlgLayout.setShape(btnOK, 5, 5, 50, 12);
	dlgLayout.setShape(btnCancel, 60, 5, 50, 12);
	dlgLayout.setShape(btnHelp, 115, 5, 50, 12);
	panTemp.add(pan, "East");
	panTemp.add(panLeft, "West");
	addWindowListener(new WindowAdapter() {

	    public void windowClosing(WindowEvent e)
	    {
		dispose();
	    }

	});
	// Runs last because the buttons exist only after they are built above.
	addListener();
    }

    /**
     * Rebuilds a panel from each stored Query key. A key whose path no longer resolves in pTree is
     * dropped. Pages are added in Properties enumeration order, and the first one is then shown.
     */
    public void initQuery()
    {
	Enumeration e = properties.keys();
	String strKey = null;
	QueryItemDialogImpl expDlg = null;
	do
	{
	    if(!e.hasMoreElements())
		break;
	    strKey = (String)e.nextElement();
	    if(strKey.endsWith("Query"))
	    {
		String strQuery = properties.getProperty(strKey);
		Vector vecGroup = null;
		QueryConditionPanel panel = null;
		if(strQuery != null)
		{
		    vecGroup = Util.loadSCGroups(strQuery);
		    panel = new QueryConditionPanel(vecGroup);
		} else
		{
		    panel = new QueryConditionPanel(null);
		}
		String strPath = translateKeyToPath(strKey, "Query");
		SimpleTreeNode node = pTree.getNodeByPath(strPath);
		if(node != null)
		{
		    hshQueryCondition.put(node, panel);
		    String strHVKey = translatePathToKey(strPath, "HostVariableNames");
		    String strHV = properties.getProperty(strHVKey);
		    Hashtable hshTemp = null;
		    if(strHV != null)
		    {
			StringTokenizer st = new StringTokenizer(strHV, ";");
			hshTemp = new Hashtable();
			String subStr = null;
			StringTokenizer stInfo = null;
			// Each ";" record must have three ","-separated fields; fewer throws
			// NoSuchElementException.
			do
			{
			    if(!st.hasMoreElements())
				break;
			    String info[] = new String[3];
			    subStr = st.nextToken();
			    stInfo = new StringTokenizer(subStr, ",");
			    stInfo.hasMoreElements();
			    info[0] = stInfo.nextToken();
			    stInfo.hasMoreElements();
			    info[1] = stInfo.nextToken();
			    stInfo.hasMoreElements();
			    info[2] = stInfo.nextToken();
			    hshTemp.put(info[0], info);
			} while(true);
		    }
		    expDlg = new QueryItemDialogImpl(this, clone(node), panel, HVContainer);
		    if(hshTemp != null)
			expDlg.setHostVariables(hshTemp);
		    panel.setExpDlg(expDlg);
		    queryConditionViewHolder.addPage(strKey, panel);
		}
	    }
	} while(true);
	queryConditionViewHolder.showPage(0);
    }

}
