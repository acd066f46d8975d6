/*
 * Lets the user edit which queries are UNIONed with the current query. The constructor copies each
 * existing PsqlUnion into a working vector, builds the dialog from a resource layout and shows it.
 * A tree offers candidate queries that pass UnionVerifier, and a list mirrors the working vector
 * position by position. Add and Remove change only the working copy and mark psql modified. OK
 * installs the copy as psqlQuery.vUnion, while Cancel marks psql not modified and closes without
 * touching the query.
 */
package guitools.psql;

import guistreamutil.JEditorDialog;
import guistreamutil.JGUIReg;

import guitools.CompHolder;
import guitools.DefaultButton;
import guitools.UIResource;
import guitools.WhiteBoard;
import guitools.list.SingleColList;
import guitools.list.SingleColListActionListener;
import guitools.list.SingleColListItem;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.util.IntKeyHashtable;
import jet.util.UnionVerifier;

import toolkit.db.PsqlQuery;
import toolkit.db.PsqlUnion;

public class SelQryDlg
    extends JEditorDialog
    implements ActionListener
{
    private DefaultButton btnAdd;
    private DefaultButton btnRemove = null;
    private Button btnCancel;
    private Button btnOK = null;
    private Tree queryTree;
    private SingleColList unionList;
    private Vector unions;
    private PsqlQuery psqlQuery;
    private JetUUniverse cat;
    private PSQL psql;

    public Vector getValidQueries()
    {
        // Find out the ones that can go into UNION
        IntKeyHashtable iht = UnionVerifier.getQueryInfo(psqlQuery);
        Vector queries = cat.getDatabase().getQueries();
        String excludeQuery = psqlQuery.getMappingName();
        int count = queries.size();
        // Walks backward so that removing an entry never shifts an index still to be checked;
        // entries are removed in place from the vector getQueries() returns.
        for ( int i = count; --i >= 0; )
        {
            if ( !UnionVerifier.verify(iht, excludeQuery, (JetUQuery) queries.elementAt(i)) )
                queries.removeElementAt(i);
        }
        return queries;
    }
    
    private void CreateControls()
    {
        // The layout comes from the "SelQryDlg" resource, and the query's mapping name is appended
        // to its title.
        JGUIReg reg = JResource.readComponent(this.getClass(), "SelQryDlg", null);
        Dialog dlg = (Dialog)reg.getRootComponent();
        
        String title = dlg.getTitle();
        dlg.setTitle(title + ' ' + psqlQuery.getMappingName());
        
        dlg.setBounds(0, 0, 600, 300);
        
        setDialog(dlg);
        setUIResource();

        //add
        btnAdd = (DefaultButton)reg.getComponent("btnAdd");
        btnAdd.setImage(JResource.getImage("AddButton"));
        // Both edit buttons start disabled until updateButtonStatus() sees a selection.
        btnAdd.setEnabled(false);
        btnAdd.addActionListener(this);

        //remove
        btnRemove = (DefaultButton)reg.getComponent("btnRemove");
        btnRemove.setImage(JResource.getImage("RemoveButton"));
        btnRemove.setEnabled(false);
        btnRemove.addActionListener(this);

        //OK
        btnOK = (Button)reg.getComponent("btnOK");
        btnOK.addActionListener(this);
        //cancel
        btnCancel = (Button)reg.getComponent("btnCancel");
        btnCancel.addActionListener(this);

        //iconNote
        WhiteBoard wb = (WhiteBoard)reg.getComponent("iconNote");
        wb.setImage(JResource.getImage("Note"));

        //query tree
        Vector queries = getValidQueries();
        int count = queries.size();

        Image queryImage = JResource.getImage("Query");
        //root node
        SimpleTreeNode rootNode = new SimpleTreeNode(queryImage, "Queries");

        // Each valid query becomes a leaf under a "Queries" root; if there are none, the root is
        // hidden and the tree shows nothing.
        if ( count != 0 )
        {
            Vector childNodes = new Vector(count);
            for (int i = 0; i < count; i++)
            {
                SimpleTreeNode node = new SimpleTreeNode(queryImage,
                (((JetUQuery)queries.elementAt(i)).getResourceName()));
                childNodes.addElement(node);
            }
            rootNode.AddSubNodes(childNodes);
        }
        else
        {
            rootNode.setVisible(false);
        }

        queryTree = new Tree(null, null);
        queryTree.addActionListener(new TreeActionListener()
        {
            public void selectionChanged(Tree tree)
            {
                updateButtonStatus();
            }

            public void nodesRemoved(Tree tree, Vector nodes)
            {
            }

            public void currentChanged(Tree tree, TreeNode oldNode, TreeNode newNode)
            {
            }

            public void textChanged(Tree tree, TreeNode node, String textNew)
            {
            }

        });
        queryTree.insertRootNode(rootNode, 0);
        Component view = queryTree.createView(false, false);
        queryTree.expand(rootNode);
        view.setBackground(UIResource.getColor("Window Background"));

        CompHolder queryHolder = (CompHolder)reg.getComponent("queryHolder");
        queryHolder.add(view);

        //union list
        unionList = new SelQryDlgUnionList(this, false);
        unionList.addActionListener(new SingleColListActionListener()
        {
            public void selectionChanged(SingleColList list)
            {
                updateButtonStatus();
            }

            public void currentChanged(SingleColList list, SingleColListItem oldItem, SingleColListItem newItem)
            {
            }

        });// anonymous class

        // Items are added in the same order as unions, so a list index equals the vector index
        // that Remove relies on.
        count = unions.size();
        Vector unionItems = new Vector(count);

        for ( int i = 0; i < count; i++ )
            unionItems.add(new UnionListItem(psql, unions.elementAt(i)));

        unionList.addItems(unionItems);

        CompHolder unionHolder = (CompHolder)reg.getComponent("unionHolder");
        unionHolder.add(unionList);
    }

    /**
     * Must set psqlQuery, unions and cat before CreateControls(), which reads all three.
     */
    public SelQryDlg(PSQL psql)
    {
        this.psql = psql;
        psqlQuery = psql.getPsqlQuery();

        // Work on a copy of vUnion so that the state can be restored on cancel.
        unions = new Vector();
        for ( int i = 0; i < psqlQuery.vUnion.size(); i++ )
        {
            PsqlUnion oldUnion = (PsqlUnion)psqlQuery.vUnion.elementAt(i);
            PsqlUnion union = getCopy(oldUnion);
            unions.addElement(union);
        }

        cat = JetUUniverse.GetCurrentUniverse();
        CreateControls();
        addExitListener();
        center();
        setVisible(true);
    }

    void updateButtonStatus()
    {
        TreeNode node = queryTree.getFirstSelNode();
        boolean enable = true;
        // Only leaves are queries, so a selected root or no selection disables Add. Add is also
        // disabled when the selected name equals any union's query, and the loop stops at the
        // first match.
        if ( node != null && node.numberOfSubNodes() == 0 )
        {
            String query = node.getText();
            for ( int i = 0; enable && i < unions.size(); i++ )
                enable = !query.equals(((PsqlUnion)unions.elementAt(i)).getUnionQuery());
            btnAdd.setEnabled(enable);
        }
        else
        {
            btnAdd.setEnabled(false);
        }

        SingleColListItem selectedItem = unionList.getFirstSelItem();
        if ( selectedItem != null)
        {
            unionList.getItemIndex(selectedItem);
            btnRemove.setEnabled(true);
        }
        else
            btnRemove.setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();
        if ( obj == btnAdd )
        {
            // Add
            PsqlUnion union = new PsqlUnion(queryTree.getCurrent().getText(), false);
            unions.addElement(union);
            unionList.addItem(new UnionListItem(psql, union));
            psql.setModified();
        }
        else if ( obj == btnRemove )
        {
            // Remove
            SingleColListItem selectedItem = unionList.getFirstSelItem();
            // The index is read before delItem removes the item, which keeps the list and the
            // vector aligned.
            int index = unionList.getItemIndex(selectedItem);
            unionList.delItem(selectedItem, true);
            unions.removeElementAt(index);
            psql.setModified();
        }
        else if ( obj == btnCancel )
        {
            // The PsqlQuery is left unchanged when the dialog is cancelled.
            psql.setNotModified();
            dispose();
        }
        else if ( obj == btnOK )
        {
            // Installs the working vector; until this point psqlQuery.vUnion still holds the
            // original unions.
            psqlQuery.vUnion = unions;
            dispose();
        }
        // Runs after every action, including after dispose, to match the buttons to the current
        // selections.
        updateButtonStatus();
    }//function: end

    /**
     * Copies only the union query name and the unionAll flag.
     */
    public PsqlUnion getCopy(PsqlUnion union)
    {
        PsqlUnion sunion = new PsqlUnion();
        sunion.setUnionQuery(union.getUnionQuery());
        sunion.setUnionAll(union.isUnionAll());
        return sunion;
    }
}
