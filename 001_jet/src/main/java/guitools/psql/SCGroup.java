/*
 * Holds one condition group's rows as a Vector, plus a caption label and a combo box that joins
 * the group to the previous one (AND, OR, AND NOT, OR NOT; AND by default).
 */
package guitools.psql;

import guitools.PopComboBox;

import java.awt.Label;
import java.util.Vector;

import jet.JResource;
import jet.util.AwtTreeIterater;

class SCGroup extends Vector{
    static String GROUP = JResource.getMessage("PSQL_SCP_9");
    SCGroup(){
        logic.setText("AND");
    }
    void clearMem(){
        AwtTreeIterater.clearAwtTree(logic);
        logic = null;
    }
    static Vector LOGICS = new Vector();
    static{
        LOGICS.addElement("AND");
        LOGICS.addElement("OR");
        LOGICS.addElement("AND NOT");
        LOGICS.addElement("OR NOT");
    }
    PopComboBox logic = new PopComboBox(LOGICS);
    Label obj = new Label();
};
