/*
 * Builds group-model nodes for the report engine from group panel settings. createSortGroup turns
 * a panel's sort-by columns into a chain in which each node is the child of the previous one and
 * the last is a leaf; every node gets a normal breaker, and the first node is returned.
 * createGroupModel builds one node for a given level. It resolves the group column through report
 * parameters and reads sort and top-N settings from the next group panel in the break-container
 * chain. It then uses a range breaker for specified-order groups and a normal breaker otherwise.
 * Both methods store each column description they look up in the caller's colDescs table.
 */
package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.formula.ParamDesc;
import jet.formula.SpecFormula;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupModel;
import jet.groupengine.NormalGroupBreaker;
import jet.groupengine.RangGroupBreaker;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;

class JGroupInitializer{
	static public GroupModel createSortGroup(JetRptGroupPanel grpPanel, JReportEngine engine, JetUUniverse universe,Hashtable colDescs){
		// sortBy and sortOrder are paired by index, so sortOrder needs at least as many entries as
		// sortBy.
		String[] sortBy = grpPanel.sortBy.toStringArray();
		String[] sortOrder = grpPanel.sortOrder.toStringArray();
		GroupModel root = null;
		int order;
		DbColDesc desc;
		GroupModel parent = null, child = null;
		for(int i = 0; i < sortBy.length; i++){
			order = GroupModel.getOrderForString(sortOrder[i]);
			String by = sortBy[i].toUpperCase();
			// A sort-by name that matches a parameter is replaced by that parameter's value. If
			// the parameter is bound to another parameter, the bound value overrides the order:
			// "ASCENDING" gives 0 and anything else gives 1.
			ParamDesc param = engine.getParameter(by);
			if(param != null){
				by = param.getValue().toString().toUpperCase();
				String bd = param.getBinding();
				if(bd != null){
					ParamDesc binder = engine.getParameter(bd);
					if(binder != null ){
						String customOrder = binder.getValue().toString().toUpperCase();
						order = (customOrder.equals("ASCENDING"))? 0 : 1;
					}
				}
			}
			// Descriptions are cached in colDescs by upper-case name, so a column repeated in
			// sortBy is looked up from the engine only once.
			desc = (DbColDesc)colDescs.get(by);
			if(desc == null){
				desc = engine.getSQLType(by);
				desc.setColName(by);
				colDescs.put(by, desc);
			}
			// For sortBy {A,B,C} the chain is A -> B -> C, with C as the leaf, and A is returned;
			// an empty sortBy returns null.
			if(i == sortBy.length - 1)
				child = new LeafGroupModel(desc, null, parent, 0, -1, order, 3, null);
			else
				child = new GroupModel(desc, null, parent, 0, -1, order, 3, null);
			child.setBreaker(new NormalGroupBreaker(child));
			if( i == 0){
				root = child;
			}
			parent = child;
		}
		return root;
	}

	/**
	 * Leaf nodes take their top-N count from the report panel, while other nodes take it from the
	 * following group panel.
	 */
	static public final GroupModel createGroupModel(JetRptGroupPanel grpPanel, JReportEngine engine, GroupModel parent, int level, boolean leaf, Hashtable colDescs){
		DbColDesc groupDesc = null;
		DbColDesc sortDesc = null;
		DbColDesc spFuncCol = null;
		// The report panel has no group-by column, so for it groupDesc stays null.
		if(!(grpPanel instanceof JetRptReportPanel)){
			String gn = grpPanel.groupBy.get();
			ParamDesc param = engine.getParameter(gn);
			if(param != null){
				gn = param.getValue().toString();
				try{
					// The parameter value is encoded as ISO-8859-1 bytes and decoded again with
					// the platform default charset; if that fails, the value is only upper-cased
					// and trimmed. A name that comes from no parameter is used as typed.
					gn = new String(gn.getBytes("8859_1")).toUpperCase().trim();
				}catch(Exception e){
					gn = gn.toUpperCase().trim();
				}
			}
			if(gn != null && gn.trim().length() > 0){
				groupDesc = engine.getSQLType(gn);
				groupDesc.setColName(gn);
				colDescs.put(gn, groupDesc);
				// A special function other than -1 registers a SpecFormula on the group column.
				// The formula writes into a new unnamed description with the same SQL type,
				// precision, scale and nullability, which is later handed to the group through
				// setSpecFunc.
				if(grpPanel.specFunc.get() != -1){
					SpecFormula spf = new SpecFormula(grpPanel.specFunc.get());
					spf.setTarget(groupDesc);
					spFuncCol = new DbColDesc("", groupDesc.getSqlType(), groupDesc.getPrecision(), groupDesc.getScale(), groupDesc.getNullable());
					spf.setColDesc(spFuncCol);
					engine.addSpecFormula(spf);
				}
			}
		}
		int orderType = -1;
		// Group type 2 (specified order) always uses order 0; other types parse the panel's order
		// string.
		if(grpPanel.groupType.get() == 2){
			orderType = 0;
		}else{
			orderType = GroupModel.getOrderForString(grpPanel.groupOrder.get());
		}
		JetRptBreakContainer container = grpPanel;
		JetRptGroupPanel topNPanel = null;
		// Walks forward to the first group panel after this one; if that panel is group type 1, it
		// supplies this node's sort column, sort order and top-N.
		while((container = container.nextBreakContainer()) != null){
			if(container instanceof JetRptGroupPanel){
				topNPanel = (JetRptGroupPanel)container;
				break;
			}
		}
		int spLevel = -1;
		int topN = -1;
		String others = null;
		if(topNPanel != null && topNPanel.groupType.get() == 1){
			Vector spLv = topNPanel.sortBy.get();
			Vector spOr = topNPanel.sortOrder.get();
			// Only index 0 of the sort list is kept; later entries are resolved through parameters
			// but discarded.
			for(int i = 0; i < spLv.size(); i++){
				String lvName = ((String)spLv.elementAt(i)).toUpperCase();
				ParamDesc param = engine.getParameter(lvName);
				if(param != null)
					lvName = param.getValue().toString().toUpperCase();
				if(i == 0){
					sortDesc = engine.getSQLType(lvName);
					sortDesc.setColName(lvName);
					colDescs.put(lvName, sortDesc);
					spLevel = GroupModel.getOrderForString((String)spOr.elementAt(0));
				}
			}
			// topN stays -1 and others stays null unless the next panel asks for top N; others is
			// set only if that panel also keeps the remaining rows.
			if(topNPanel.needTopN.get()){
				topN = topNPanel.topN.get();
				if(topNPanel.keepOthers.get())
					others = topNPanel.othersName.get();
			}
		}
		GroupModel group = null;
		if(leaf){
			JetRptGroupPanel rptPanel = JetRptReportPanel.getReportPanel(grpPanel);
			group = new LeafGroupModel(groupDesc, sortDesc, parent, level, rptPanel.topN.get(), orderType, spLevel, others);
		}else{
			group = new GroupModel(groupDesc, sortDesc, parent, level, topN, orderType, spLevel, others);
		}
		// A specified-order panel holds parallel lists: one name and one operator per named group,
		// an operand count per group, and one flat operand list consumed in order.
		if(grpPanel.groupType.get() == 2){
			Vector spGroupNames = grpPanel.specNames.get();
			Vector spOperators = grpPanel.specOperators.get();
			Vector spOperands = grpPanel.specOprands.get();
			Vector spOpsNum = grpPanel.specOpNum.get();
			int spSize = spGroupNames.size();
			// spLabels has one extra slot at the end for the "others" group, which is empty when
			// keepOthers is off.
			String[] spLabels = new String[ spSize + 1];
			for(int i = 0; i < spSize; i++ )
				spLabels[i] = (String)spGroupNames.elementAt(i);
			spLabels[spSize] = grpPanel.keepOthers.get() ? grpPanel.othersName.get() : "";
			int operandsInIndex = 0;
			int numOps = 0;
			int[] operators = new int[spSize];
			String[][] operands = new String[spSize][];
			for(int i = 0; i < spSize; i++){
				operators[i] = RangGroupBreaker.getOperatorByName((String)spOperators.elementAt(i));
				// Example: counts {"2","1"} with operands {a,b,c} give operands[0]={a,b} and
				// operands[1]={c}; operandsInIndex advances by each count.
				numOps = Integer.parseInt((String)spOpsNum.elementAt(i));
				operands[i] = new String[numOps];
				for(int j = 0; j < numOps; j++ ){
					String tmpOperand = (String)spOperands.elementAt(operandsInIndex + j);
					// An operand that starts with a double quote loses its first and last
					// characters, so "x" in quotes becomes x.
					if(tmpOperand.startsWith(""+'"')){
						operands[i][j] = tmpOperand.substring(1, tmpOperand.length() - 1);
					}else{
						operands[i][j] = tmpOperand;
					}
				}
				operandsInIndex += numOps;
			}
			RangGroupBreaker breaker = new RangGroupBreaker(group);
			breaker.setProperties(operators, spLabels, operands);
			group.setSpecifiedOrder(breaker, grpPanel.keepOthers.get());
		}else{
			group.setBreaker(new NormalGroupBreaker(group));
		}
		group.setSpecFunc(spFuncCol);
		return group;
	}
}
