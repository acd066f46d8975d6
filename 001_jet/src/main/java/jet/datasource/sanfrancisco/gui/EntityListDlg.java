/*
 * Modal dialog that lists an ERTreeView in one of five modes and passes the user's choice to an
 * EntityListDlgListener. In show or hide mode, the names of all selected nodes go out together
 * with a flag taken from the checkbox. In the other modes, the key of the current node is sent.
 * The Add button tracks the tree selection. Done removes every listener, raises the owner frame
 * and disposes the dialog.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.CompHolder;
import guitools.DialogLayout;
import guitools.UIResource;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.datasource.sanfrancisco.JRPOPropertyDescriptor;
import jet.util.JHelp;

public class EntityListDlg extends Dialog 
			implements ActionListener, TreeActionListener, TreeMouseListener {

	// 显示实体
	public static final int VIEW_TYPE_SHOW_ENTITY = 0;
    // 隐藏实体
	public static final int VIEW_TYPE_HIDE_ENTITY = 1;
    // 选择访问路径
	public static final int VIEW_TYPE_SELECT_PATH = 2;
	// 构建查询
	public static final int VIEW_TYPE_BUILD_QUERY = 3;
	// 删除查询
	public static final int VIEW_TYPE_DELETE_QUERY = 4;
	
	/**
	 * Both arrays are indexed by iType, so iType must be 0 to 4.
	 */
	static public String[] strTitles = {JResource.getDlgText("EntityListDlg", "t1"), 
										JResource.getDlgText("EntityListDlg", "t2"), 
										JResource.getDlgText("EntityListDlg", "t3"), 
										JResource.getDlgText("EntityListDlg", "t4"), 
										JResource.getDlgText("EntityListDlg", "t5")};
	static public String[] strButtonLabels = {JResource.getDlgText("EntityListDlg", "b1"), 
											JResource.getDlgText("EntityListDlg", "b2"), 
											JResource.getDlgText("EntityListDlg", "b3"), 
											JResource.getDlgText("EntityListDlg", "b4"), 
											JResource.getDlgText("EntityListDlg", "b5")};
	static public String strSelectLabel = JResource.getDlgText("EntityListDlg", "l1");
	static public String strHideLabel = JResource.getDlgText("EntityListDlg", "l2");

	protected ERTreeView pTree;
	protected EntityListDlgListener listener = null;
	protected Frame frame = null;
	protected CompHolder holder = new CompHolder();
	protected Panel pTreeView;
	
	ERDiagram erd;
	ERDiagramView erdv;
	
	public Button btnAdd;
	protected Button btnDone;
	protected Button btnHelp;
	protected Checkbox chkSelectPrimitiveProperties;
	
	/**
	 * The field is static, so setID_HELP changes the help target for every instance.
	 */
	static int ID_HELP = -1;
	public void setID_HELP(int id_help) {
		ID_HELP = id_help;
	}
    int iType = 0;
    /**
     * Becomes false only in select-path mode, and only when the tree has no node with two or more
     * children.
     */
    boolean bIsNeedDisplay = true; 

    public boolean isNeedDisplay() {
    	return bIsNeedDisplay;
    }
	public void nodesRemoved(Tree tree, Vector nodes) {
		
	}

	public void mousePressed(Tree tree, TreeNode tnSource, MouseEvent evt) {
	}
	public void mouseClicked(Tree tree, TreeNode tnSource, MouseEvent evt) {
  		// A double click on a node whose data is a JRPOPropertyDescriptor acts like pressing Add.
  		if(((SimpleTreeNode) tnSource).getData() instanceof JRPOPropertyDescriptor && evt.getClickCount()>=2){
			clickAdd();
		}
	}

	public EntityListDlg(Frame frame, int iType, ERDiagram erd, 
						ERDiagramView erdv, EntityListDlgListener listener) {
		super(frame, "", true);
		this.frame = frame;
		this.listener = listener;
		this.iType = iType;
		this.erd = erd;
		this.erdv = erdv;
		setTitle(strTitles[iType]);
		initControls();			
	}

	public void mouseReleased(Tree tree, TreeNode tnSource, MouseEvent evt) {
		
	}

	/*
	 * ClickDone
	 * 
	 */
	
	public void clickDone() {
		// The listeners are detached before dispose, so no further events reach this dialog.
		pTree.removeActionListener(this);
		pTree.removeMouseListener(this);
		btnAdd.removeActionListener(this);
		btnDone.removeActionListener(this);
		btnHelp.removeActionListener(this);
		frame.toFront();
		dispose();
	}
	
	public void clickHelp() {
		JHelp.helpLink(ID_HELP);
	}
	
	/*
	 * ActionPerformed
	 * 
	 */
	 
	public void actionPerformed(ActionEvent evt) {
		// Any source that is not Add or Done is treated as Help.
		Object oSource = evt.getSource();
		if(oSource == btnAdd)
			clickAdd();
		else if(oSource == btnDone)
			clickDone();
		else
			clickHelp();			
	}
	
	public void selectionChanged(Tree tree) {
		Vector vSelectedNodes = pTree.getSelectedNodes();
		// Add is enabled only while at least one node is selected.
		btnAdd.setEnabled((vSelectedNodes != null) && (! vSelectedNodes.isEmpty()));
	}
	
	public void currentChanged(Tree tree, TreeNode oldCurrent, TreeNode newCurrent) {
		
	}

	public void textChanged(Tree tree, TreeNode tn, String strText ) {
	}

	
	//*********** 以下是方法的实现 ****************//
	
	/*
	 * InitControls
	 * 
	 */
	
	void initControls() {
		setBackground(UIResource.getColor("Control Background"));
		setForeground(UIResource.getColor("Control Foreground"));
		setFont(UIResource.getFont("Control Font"));
		setLayout( new BorderLayout());
		setLocation(200,200);

		Label description = new Label(JResource.getDlgText("EntityListDlg", "l3"));
		add(description, "North");

		pTree = new ERTreeView(erd, erdv, iType);
		if(iType == VIEW_TYPE_SELECT_PATH) {
			bIsNeedDisplay = pTree.hasMultiChild();
		}
		boolean bView_Type = true;
		// createView receives false in select-path mode and true in every other mode.
		if(iType == VIEW_TYPE_SELECT_PATH) bView_Type = false;
		
		Panel pTreePanel = pTree.createView(bView_Type, true);
		holder.add(pTreePanel);
		add(holder, "Center");
		Panel pControl = new Panel();
		DialogLayout lay = new DialogLayout(60, 200);
		pControl.setLayout(lay);
		String strButtonCaption = null;
		strButtonCaption = strButtonLabels[iType];		
		btnAdd = new Button(strButtonCaption);
		btnDone = new Button(JResource.getDlgText("EntityListDlg", "b6"));
		btnHelp = new Button(JResource.getDlgText("EntityListDlg", "b7"));
		pControl.add(btnAdd);
		pControl.add(btnDone);
		pControl.add(btnHelp);
		lay.setShape(btnAdd,5,0,50,12);
		lay.setShape(btnDone,5,17,50,12);
		lay.setShape(btnHelp,5,34,50,12);	
		// Add starts disabled until selectionChanged enables it, and Help starts disabled.
		btnAdd.setEnabled(false);
		btnHelp.setEnabled(false);
		
		btnAdd.addActionListener(this);
		btnDone.addActionListener(this);
		btnHelp.addActionListener(this);

		this.add(pControl, "East");
		// The checkbox exists only in show and hide modes, which are the only modes in which
		// clickAdd reads it. It starts checked.
		if(iType == VIEW_TYPE_SHOW_ENTITY || iType == VIEW_TYPE_HIDE_ENTITY) {						
			String strLableOfChecked;
			if(iType == VIEW_TYPE_SHOW_ENTITY) 
				strLableOfChecked = strSelectLabel;
			else
				strLableOfChecked = strHideLabel;
			
			chkSelectPrimitiveProperties = 
				new Checkbox(strLableOfChecked, true);
			this.add(chkSelectPrimitiveProperties, "South");
						
		}

		pTree.addActionListener(this);
		pTree.addMouseListener(this);
		
		// 窗口监听
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e)
				{
					// Closing the window only disposes the dialog and does not detach listeners as
					// clickDone does.
					EntityListDlg.this.dispose();
				}
			});
				
  		setSize(400,260);		
	}

	/*
	 * clickAdd
	 * 
	 */
	
	public void clickAdd() {
		if(iType == VIEW_TYPE_SHOW_ENTITY || iType == VIEW_TYPE_HIDE_ENTITY) {
			Vector vecSelectedNode = pTree.getSelectedNodes();
			Vector vecEntityNames = new Vector();
			String strEntityName = null;
			int iCountSelected = vecSelectedNode.size();
			boolean bSelectPrimitiveProperties = false;
			// 收集选中节点的实体名
			for(int i = 0; i < iCountSelected; i++) {
				// The node data is the entity key that ERTreeView stored.
				strEntityName = (String) 
							((SimpleTreeNode) vecSelectedNode.elementAt(i)).getData();
				vecEntityNames.addElement(strEntityName);
			}
			// 取出按钮的选择状态(被选中时，选择primitive属性)
			bSelectPrimitiveProperties = chkSelectPrimitiveProperties.getState();
			// In show mode the checkbox state is passed as it is, and in hide mode it is inverted.
			// A checked box in hide mode therefore sends false.
			listener.select(iType, vecEntityNames, iType == VIEW_TYPE_SHOW_ENTITY ? bSelectPrimitiveProperties : !bSelectPrimitiveProperties );
			for(int i = 0; i < iCountSelected; i++) {
				// Clear select state
				pTree.selectNode((SimpleTreeNode)vecSelectedNode.elementAt(i), false);
			}			
		}
		else {
			SimpleTreeNode tn = (SimpleTreeNode) pTree.getCurrent();
			// Uses the current node, not the selection set.
			listener.select(iType, (String) tn.getData());
		}
		btnAdd.setEnabled(false);
	}
	
	
}
