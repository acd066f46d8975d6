package guitools.psql;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;

import jet.JResource;

/**
 * QueryMenu: A popup menu
 * The menu contains related items for the users to
 * run the query, see the result of the query and set more
 * options, like join tables.
 */
public class QueryMenu extends PopupMenu {	
    public PSQL psql;
    
    public Menu menuAutoJoin;
	public Menu menuUnion;
    public CheckboxMenuItem miForeignKeys,
        miPrimaryKey, miLikeColumnNames, miDistinct;
    
    public MenuItem miRun, miStepMode, miArrange, miAddTable,
    	miDeleteTable,
    	miNewUnion,
		miSelUnion,
        miAnd, miSort,
		miGroup, miHaving, miParameters,
        miHostVariables, miCurrentQueryOptions, miJoinColumns;

	public CheckboxMenuItem miResultTableView,
		miResultFormView, miShowTableNames, miAllowEditing,
		miAutoCommit;
    
    /**
     * One listener handles every item's action and item events.
     */
    protected QueryMenuListener lsn = null;
    
    /** 
	 * Constructor to create the QueryMenu instance
	 * and the QueryMenuListener used as the listener for
	 * the items
	 * @param psql PSQL the current QBE form
	 */
    public QueryMenu(PSQL psql) {
    	super(JResource.getDlgText("Psql", "qry"));
    	this.psql = psql;
    	lsn = new QueryMenuListener(psql, this);
    }
    
    /**
     * Create new "Union" menu
     */
    public void addUnionMenu(){
    	menuUnion = new Menu(JResource.getDlgText("Psql", "union"));
    	this.add(menuUnion);
    }
    
    /** 
	 * Create a Menu "AutoJoin"
	 * The items contains:
	 * ForeignKeys, PrimaryKey, LikeColumnNames
	 * , which are used for join tables automatically.
	 */
	public void addQueryAutoJoinMenu() {
		menuAutoJoin = new Menu(JResource.getDlgText("Psql", "aj"));
    	this.add(menuAutoJoin);
    }
    
    /**
     * Disable or enable the join options
     */
    public void enabledJoinOptions(boolean b) {
		miForeignKeys.setEnabled(b);
        miPrimaryKey.setEnabled(b);
        miLikeColumnNames.setEnabled(b);
    }
	
    /**
     * Set the states(boolean) of the join options
     */
    public void setStateofJoinOptions(boolean boFK,
        boolean boPK, boolean boLikeName) {
        miForeignKeys.setState(boFK);
        miPrimaryKey.setState(boPK);
        miLikeColumnNames.setState(boLikeName);
    }

	/**
	 * Create new "AddTable" item
	 */
	public void addAddTableItem() {
    	miAddTable = new MenuItem(JResource.getDlgText("Psql", "addTbl"));
    	this.add(miAddTable);
    	miAddTable.addActionListener(lsn);
    }
	
	/**
	 * Create new "DeleteTable" item
	 */
	public void addDeleteTableItem() {
        miDeleteTable = new MenuItem(JResource.getDlgText("Psql", "delTbl"));
    	this.add(miDeleteTable);
    	miDeleteTable.addActionListener(lsn);
    }
    
    /**
    * Create new "Arrange" item
    */
    public void addArrangeItem() {
        miArrange = new MenuItem(JResource.getDlgText("Psql", "arrangeTbl"));
    	this.add(miArrange);
    	miArrange.addActionListener(lsn);
    }

	/**
	 * Create new "NewUnion" item
	 */
	public void addNewUnionItem() {
    	miNewUnion = new MenuItem(JResource.getDlgText("Psql", "newUnion"));
    	// Requires addUnionMenu to have run first, otherwise menuUnion is null.
    	this.menuUnion.add(miNewUnion);
    	miNewUnion.addActionListener(lsn);
    }

    /**
	 * Create new "SelUnion" item
	 */
	public void addSelUnionItem() {
        miSelUnion = new MenuItem(JResource.getDlgText("Psql", "selUnion"));
    	this.menuUnion.add(miSelUnion);
    	miSelUnion.addActionListener(lsn);
    }
    
    public void addAndItem() {
        miAnd = new MenuItem(JResource.getDlgText("Psql", "andDlg"));
        miAnd.setEnabled(false);
        this.add(miAnd);
    	miAnd.addActionListener(lsn);
    }
    
    /**
	 * Create new "Sort" item
	 */
	public void addSortItem() {
    	miSort = new MenuItem("Sort...");
        miSort.setEnabled(false);
    	this.add(miSort);
    	miSort.addActionListener(lsn);
    }	
	
	/**
	 * Create new "Group" item
	 */
	public void addGroupItem() {
    	miGroup = new MenuItem("Group...");
    	miGroup.setEnabled(false);
    	this.add(miGroup);
    	miGroup.addActionListener(lsn);
    }
	
	/**
	 * Create new "Having" item
	 */
	public void addHavingItem() {
    	miHaving = new MenuItem("Having...");
    	miHaving.setEnabled(false);
    	this.add(miHaving);
    	miHaving.addActionListener(lsn);
    }

	/**
	 * Create new "Run" item
	 */
	public void addRunItem() {	
    	miRun = new MenuItem("Run\t    F5");
    	this.add(miRun);
    	miRun.addActionListener(lsn);
    }	
    
	/**
	 * Create new "StepMode" item
	 */
	public void addStepModeItem() {
		miStepMode = new MenuItem("StepMode");
    	miStepMode.setEnabled(false);
		this.add(miStepMode);
		miStepMode.addActionListener(lsn);
	}

	public void addDistinctItem() {

		// Starts checked or unchecked to match the form's current distinct setting.
		miDistinct = new CheckboxMenuItem(JResource.getDlgText("Psql", "distinct"),
			psql.isDistinct());
		miDistinct.setEnabled(true);
		this.add(miDistinct);
		miDistinct.addItemListener(lsn);
	}
    /**
     * Create new "Parameters..." item
     */
    public void addParametersItem() {
        miParameters = new MenuItem("Parameters...");
        this.add(miParameters);
        miParameters.addActionListener(lsn);
    }
    
	/**
	 * Create new "HostVariables..." item
	 */
	public void addHostVariablesItem() {
    	miHostVariables = new MenuItem("HostVariables...");
    	this.add(miHostVariables);
    	miHostVariables.addActionListener(lsn);
    }
    
	/**
	 * Create new "ForeignKeys" item
	 */
	public void addForeignKeysItem() {
    	miForeignKeys = new CheckboxMenuItem(JResource.getDlgText("Psql", "fk"));
    	// Requires addQueryAutoJoinMenu to have run first; the same holds for the primary key and
    	// like-name items.
    	this.menuAutoJoin.add(miForeignKeys);
    	miForeignKeys.addItemListener(lsn);
    }
    
	/**
	 * Create new "PrimaryKey" item
	 */
	public void addPrimaryKeyItem() {
    	miPrimaryKey = new CheckboxMenuItem(JResource.getDlgText("Psql", "pk"));
    	this.menuAutoJoin.add(miPrimaryKey);
    	miPrimaryKey.addItemListener(lsn);
    }
    
	/**
	 * Create new "LikeColumnNames" item
	 */
	public void addLikeColumnNamesItem() {
    	miLikeColumnNames = new CheckboxMenuItem(JResource.getDlgText("Psql", "ln"));
    	this.menuAutoJoin.add(miLikeColumnNames);
    	miLikeColumnNames.addItemListener(lsn);
    }
    
	/**
	 * Create new "ShowTableNames" item
	 */
	public void addShowTableNamesItem() {
    	miShowTableNames =
    		new CheckboxMenuItem(JResource.getDlgText("Psql", "showTN"));
    	this.add(miShowTableNames);
    	miShowTableNames.addItemListener(lsn);
    }
    
	/**
	 * Create new "ResultTableView" item
	 */
	public void addResultTableViewItem() {

	    miResultTableView = new CheckboxMenuItem("Result Table View");
		this.add(miResultTableView);
	    miResultTableView.addItemListener(lsn);
	}

	/**
	 * Create new "ResultFormView" item
	 */
	public void addResultFormViewItem() {

		miResultFormView = new CheckboxMenuItem("Result Form View");
		this.add(miResultFormView);
		miResultFormView.addItemListener(lsn);
	}

	/**
	 * Create new "AllowEditing" item
	 */
	public void addAllowEditingItem() {

		miAllowEditing = new CheckboxMenuItem("Allow Editing");
		this.add(miAllowEditing);
		miAllowEditing.addItemListener(lsn);
	}

	/**
	 * Create new "AutoCommit" item
	 */
	public void addAutoCommitItem() {

		 miAutoCommit = new CheckboxMenuItem("Auto Commit");
		this.add(miAutoCommit);
        miAutoCommit.addItemListener(lsn);
	}

    public void addCurrentQueryOptionsItem() {
        miCurrentQueryOptions =
            new MenuItem(JResource.getDlgText("Psql", "qryOpt"));
    	this.add(miCurrentQueryOptions);
    	miCurrentQueryOptions.addActionListener(lsn);
    }
    
    /**
     * Create new "Join Columns" item
     */
    public void addJoinColumnsItem() {
        miJoinColumns =
    		new MenuItem(JResource.getDlgText("Psql", "jc"));
    	this.add(miJoinColumns);
    	miJoinColumns.setEnabled(false);
        miJoinColumns.addActionListener(lsn);
    }
    
    /** 
     * Judge which item is checked
     * @return value depending on the items{"ForeignKeys",
     * "PrimaryKey", "LikeColumnNames"} are checked
     * or not
     */
    public int getModeofJoinOptions() {
        // Packs the checked auto-join options as bits: foreign keys 0x4, primary key 0x8, like
        // names 0x2. All three checked give 0xE.
        int m = 0;
        if(miForeignKeys.getState()) m = m | 0x0004;
        if(miPrimaryKey.getState()) m = m | 0x0008;
        if(miLikeColumnNames.getState()) m = m | 0x0002;
        return m;
    }
    
    /**
     * Create entire QueryMenu with related items
     */
    public void CreateEntireMenu(){
        this.addAddTableItem();
        this.addDeleteTableItem();
        this.addArrangeItem();
        this.addSeparator();
        this.addUnionMenu();
        this.addNewUnionItem();
        this.addSelUnionItem();
        this.addAndItem();
        this.addSortItem();
        this.addGroupItem();
        this.addHavingItem();
		this.addSeparator();
        this.addShowTableNamesItem();
        this.addSeparator();
		this.addParametersItem();
		this.addSeparator();
        this.addQueryAutoJoinMenu();
        this.addForeignKeysItem();
        this.addPrimaryKeyItem();
        this.addLikeColumnNamesItem();
        this.addSeparator();
        this.enabledJoinOptions(true);
        this.addCurrentQueryOptionsItem();
        this.addSeparator();
        this.addJoinColumnsItem();
    }
}
