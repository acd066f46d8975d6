/*
 * Walks a report panel's object tree with a TreeIterater, either to rename data references in
 * place or to collect the external files the report uses. replaceMappingName rewrites data source
 * query names and the column names held by columnable properties, looking each one up under its
 * upper-cased form. getInternalResource gathers subreport, image and font file paths into an array
 * of vectors indexed by the IRT_ constants. Both methods work only on the tree passed in and keep
 * no state of their own.
 */
package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.util.FontSets;
import jet.util.TreeIterater;

/**
 * 报表资源化工具
 */
public class JReportUtil {
		
	/**
	 * Slot indexes into the array returned by getInternalResource; NUMOFIRT is that array's
	 * length, so adding a resource kind means raising it.
	 */
	public static final int IRT_SUBREPORT  = 0;
	public static final int IRT_IMAGE  	  = 1;
	public static final int IRT_FONT 		  = 2;
	public static final int NUMOFIRT      = 3;
	
	/**
	 * 替换JetColumnable 类型属性的值。用该变量时，请注意是深拷贝还是浅拷贝
	 * 
	 * @param root				要修改的panel
	 * @param columnNameMap   	要变换的columnName 的映射
	 * @param querysetMap     	要变换的dataSource 的映射
	 */
	public final static void replaceMappingName(JetRptReportPanel root, Hashtable columnNameMap, Hashtable querysetMap){
		Enumeration e;
		JetObject o;
		TreeIterater iter = new TreeIterater(root, false);
		while((o=(JetObject)iter.next())!=null){
			// 处理数据集
			if(o instanceof JetRptDataSource && querysetMap != null){
				// The lookup key is upper-cased, so the map's keys must be upper case: a query
				// named "Orders" is found only under "ORDERS". The mapped value is stored as
				// given.
				String newName = (String)querysetMap.get((((JetRptDataSource)o).uQueryName.getInspValue()).toUpperCase());
				if(newName!=null)((JetRptDataSource)o).uQueryName.set(newName);
			}
		
			// With no column map only the data source rename applies, and the property scan is
			// skipped for every object.
			if(columnNameMap==null) continue;
			// 处理JetObject中的变量
			Hashtable table = o.getProperties();
			for(e=table.keys();e.hasMoreElements();){
				JetProperty pro = (JetProperty)table.get(e.nextElement());

				// A property driven by another object keeps a column name in its change-by object,
				// and that name is remapped instead of the property's own value.
				if(pro.isChangeByOther()){
					String siblingColumnName = (String)columnNameMap.get(((String)pro.getChangeByObject()).toUpperCase());
					if(siblingColumnName!=null) pro.setChangeByObject(siblingColumnName);
				}else{
					// Only columnable properties hold column names, so all other properties are
					// left untouched.
					if(!(pro instanceof JetColumnable)) continue;

					if(pro instanceof JetColumnName){
						String newName = (String)columnNameMap.get(pro.getInspValue().toUpperCase());
						if(newName!=null) pro.set(newName);
					}else if(pro instanceof JetVector){
						Vector v = ((JetVector)pro).get();
						for(int i=0;i<v.size();i++){
							// Each element is matched by its upper-cased toString; elements with
							// no mapping keep their value.
							String newName = (String)columnNameMap.get(v.elementAt(i).toString().toUpperCase());
							if(newName!=null) v.setElementAt(newName, i);
						}
					}
				}
			}
		}
	}

	/**
	 * 获取该Panel中包含的所有资源的相对路径
	 * @param root				要搜索的panel
	 * @return 子报表、图形、字体的所有相对路径
	 */
	public final static Vector[] getInternalResource(JetRptReportPanel root){
		// A slot stays null until an object of that kind is met, so callers must check each slot:
		// a report with only images returns {null, vector, null}.
		Vector [] resource = new Vector[NUMOFIRT];
		TreeIterater iter = new TreeIterater(root, false);
		JetObject o;
		while(( o = (JetObject)iter.next() )!=null){
			if(o instanceof JetRptSubReport){
				// The vector is created as soon as a subreport object is seen, even if its file
				// name turns out blank, so this slot can be an empty vector rather than null.
				if(resource[IRT_SUBREPORT]==null) resource[IRT_SUBREPORT] = new Vector(1);

				String file = ((JetRptSubReport)o).report.get();
				// Blank names and duplicates are skipped, and first-seen order is kept.
				if(file!=null && file.trim().length()>0 && !resource[IRT_SUBREPORT].contains(file))
						resource[IRT_SUBREPORT].addElement(file);
			}
			else{
				// Only objects that are not subreports have their properties scanned for images
				// and fonts.
				Hashtable table = o.getProperties();
				Enumeration e;
				for(e=table.keys();e.hasMoreElements();){
					JetProperty pro = (JetProperty)table.get(e.nextElement());
					// Properties bound to another object are not collected.
					if(pro.isChangeByOther()) continue;

					if(pro instanceof JetImgProperty){
						if(resource[IRT_IMAGE]==null) resource[IRT_IMAGE] = new Vector(1);

						String file = ((JetImgProperty)pro).get();
						if(file!=null && file.trim().length()>0 && !resource[IRT_IMAGE].contains(file))
								resource[IRT_IMAGE].addElement(file);
					}
					else if(pro instanceof JetFont){
						String file = ((JetFont)pro).get();
						// Only font values marked with a leading "*" are collected; the marker is
						// stripped and the rest is resolved to a file path by FontSets, so
						// "*MyFont" looks up "MyFont".
						if(file==null || !file.startsWith("*")) continue;

						file = file.substring(1);
						if(resource[IRT_FONT]==null) resource[IRT_FONT] = new Vector(1);

						file = FontSets.getFontPath(file);
						// A font whose path resolves to null or blank is dropped, though its slot
						// has already been created.
						if(file!=null && file.trim().length()>0 && !resource[IRT_FONT].contains(file))
							resource[IRT_FONT].addElement(file);
					}
				}
			}
		}

		return resource;
	}

}
