/*
 * Builds a chart view from a chart platform result. setProperty stores the result as the peer and
 * applies background, border and surface image. createChildren then turns the peer's data into one
 * graphDataSets and adds labels, a legend and a coordinate paper as child components. The data
 * comes either from the older group-vector layout or from a dataset of X, optional Z and Y values,
 * with optional sorting of each axis. toHtml works only after a coordinate paper child has been
 * created.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import jet.chart.graphDataSets;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.CharBinaryFormat;
import jet.util.MiscTools;
import jet.util.PropertySetable;
import jet.viewchart.TGraphPlatForm;

public class JReportChartPlatform extends TGraphPlatForm implements JRObjectRender,JReportContainerable{
	
	DSChartPlatform peer;
	JReportChartCoordinatepaper viewpaper;
	JReportChartLegend viewlegend;
	/**
	 * Shared by every instance; formats axis values into the label strings used for categories and
	 * groups.
	 */
	static CharBinaryFormat charFormat = new CharBinaryFormat("XXXXXXXXXX");
      
    public void setProperty(PropertySetable ps){
    	
    	peer = (DSChartPlatform) ps;
    	this.setBackground((Color) ps.getPropertyByName("Background").getObject());
    	int borderStyle = ((Integer) ps.getPropertyByName("BorderStyle").getObject()).intValue();
    	int borderSize = Unit.convertUnitToPixel(((Integer) ps.getPropertyByName("BorderSize").getObject()).intValue());
    	this.platform.setBorder((borderStyle << 16) | borderSize);
    	this.platform.setImageSurface((Image)peer.getPropertyByName("Surface").getObject());
	}	
  
    public void setProperty(PropertySetable prop, Record record) {
	}
	/** Sort axis data.
	  * @param objs Objects associated a axis.
	  * @param bSort Sort style. (0: none, 1: increase, 2: decrease).
	  * @return Sort indexes.
	  */
	private int[] sort(Object objs[], int bSort) {
		// Returns null when objs is null; otherwise returns positions of objs in sorted order,
		// leaving objs itself untouched.
		int[] index = null;
		if (objs!=null) {
			boolean sortResult = true;
			int i, j, si, ci;
			int size = objs.length;
			
			index = new int[size];
			for (i=0;i<size;i++) {
			    index[i] = i;
			}
			ci = 0;
			if(bSort==0) { 
			    return index;
			}
			
			// Bubble sort over the index array, repeated until a pass makes no swap. A pair is
			// swapped only when compareTo returns exactly 1 for ascending or exactly -1 for
			// descending, so equal values keep their order; values [3,1,2] ascending give indexes
			// [1,2,0].
			while (sortResult == true) {
			    sortResult = false;
			    for(j=0;j<size-1;j++)
				{
				    ci = ((DbValue)objs[index[j]]).compareTo((DbValue)objs[index[j+1]]);
				    if((bSort==1 && ci==1)||(bSort==2 && ci==-1))
				    {
						si= index[j];
						index[j] = index[j+1];
						index[j+1] = si;
						sortResult = true;
				    }
				}
			}
		}
		return index;
	}
	
	private graphDataSets createDataSets() {
		graphDataSets gds = null;
		
		try {					
			String groupNames[] = null;
			int groupColors[] = null;
			String groupLabel[] = null;
			int indexColors[] = null;		
			Float data[][];
			
			int gdsType = ((Integer) peer.getPropertyByName("Type").getObject()).intValue();
			
			// create groups and colors
			
			if (peer.isOldVersion()) {
				
				String mode = (String) peer.getPropertyByName("SecondGroup").getObject();	
			    
	    		// Each group-values element is one row of Floats; the first group-name and
	    		// group-color rows hold column headers whose first entry is skipped, hence the i +
	    		// 1 offset.
	    		Vector newdata = peer.getGroupValues();
	    		Vector newgroups = peer.getGroupNames();
				Vector newcolors = peer.getGroupColors();
				Vector header = (Vector) newgroups.firstElement();
				Vector headercolors = (Vector) newcolors.firstElement();
						
				int row = newdata.size();
				int col = ((Vector) newdata.firstElement()).size();
							
			    groupLabel = new String[col];
			    indexColors = new int[col];
		    	data = new Float[row][col];
			    	
			    for (int i = 0; i < col; i++) {
			        groupLabel[i] = (String) header.elementAt(i + 1);
			        indexColors[i] = ((Integer) headercolors.elementAt(i + 1)).intValue();
			    }

			    for (int i = 0; i < row; i++) {
					for (int j = 0; j < col; j++) {
					    data[i][j] = (Float) ((Vector) newdata.elementAt(i)).elementAt(j);
					    // NaN is replaced by null, the same form the dataset path below uses for
					    // missing values.
					    if (data[i][j].isNaN()) { data[i][j] = null; }
					}
			    }
			    	
			    // Series names and colors are filled only when a second group is configured;
			    // otherwise groupNames and groupColors stay null.
			    if (mode != null && !mode.equals("")) {
					
					groupNames = new String[row];
					groupColors = new int[row];
					
					for (int i = 0; i < row; i++) {
					    groupNames[i] = (String) ((Vector) newgroups.elementAt(i)).firstElement();
					    groupColors[i] = ((Integer) ((Vector) newcolors.elementAt(i)).firstElement()).intValue();
                   }
				}
				  
			} else {
				
				DSChartDataset dataset = peer.getChartDataset();
								
				// A failed read leaves the remaining sort modes at 0, no sorting; ihs, read from
				// SortZ, orders the X values and ivs, read from SortX, orders the Z values.
				int ivs=0,ihs = 0;
				try {
					ivs = ((Integer) peer.getPropertyByName("SortX").getObject()).intValue();
					ihs = ((Integer) peer.getPropertyByName("SortZ").getObject()).intValue();				
				} catch(Exception err1) {}
				
				Object objDH[] = dataset.getX(); 							
				int indsX[] = sort(objDH,ihs);
			    Object objDV[] = (dataset.is3D())?dataset.getZ():null;				
				int indsY[] = sort(objDV,ivs);
				
				groupLabel = new String[objDH.length];
				indexColors = new int[objDH.length];
		    	
			    for(int i = 0; i < objDH.length; i++) {
						
					String st = charFormat.format((DbValue)objDH[indsX[i]]);
					
					groupLabel[i] = st;
					// Colors are position indexes in sorted order, not values taken from the data.
					indexColors[i] = i;
			    }
			     	
			    if (dataset.is3D()) {
					
					groupNames = new String[objDV.length];
					groupColors = new int[objDV.length];
					
					for (int i = 0; i < objDV.length; i++) {
					    String st = charFormat.format((DbValue)objDV[indsY[i]]);
					    groupNames[i] = st;
					    groupColors[i] = i;
					}
					
					data = new Float[groupLabel.length][];
					for (int i = 0; i < groupLabel.length; i++) {
						
						// getY takes the original X position and each entry is picked through the
						// Z sort index, so data[i][j] holds the value at the i-th sorted X and
						// j-th sorted Z.
						Object[] objs = dataset.getY(indsX[i]);
						data[i] = new Float[groupNames.length];
	   					for(int j = 0; j < objs.length; j++) {
							data[i][j] = (objs[indsY[j]]==null)?null:new Float(((DbNumber)objs[indsY[j]]).floatValue());
							if (data[i][j] != null && data[i][j].isNaN()) {
							    data[i][j] = null;
							}			
		  			}
					}

					// Labels and colors are swapped so Z values become category labels and X
					// values become group names, while data stays indexed [X][Z].
					String tt[] = groupNames;
					groupNames = groupLabel;
					groupLabel = tt;
					
					int t[] = groupColors;
					groupColors = indexColors;
					indexColors = t;
					
				} else {
				    
					// Without Z there is a single row of Y values, reordered by the X sort index.
					data = new Float[1][groupLabel.length];
					Object[] objs = dataset.getY(0);
					
					for (int j = 0; j < objs.length; j++) {
						data[0][j] = (objs[indsX[j]] == null) ? null : new Float(((DbNumber) objs[indsX[j]]).floatValue());
						    			
						if (data[0][j] != null && data[0][j].isNaN()) {
							data[0][j] = null;
						}
					}
				}
			}
			
			// create color array
		    int[][] ctmp = new int[2][];
		    	    
		    // Slot 0 takes the inner group colors and slot 1 the outer ones; a missing, failing or
		    // empty list leaves its slot null.
		    String ctmpstr = "InnerGroupColorList";
		    for (int i = 0; i < 2; i++) {
			
			try {
			    Vector vec = (Vector) peer.getPropertyByName(ctmpstr).getObject();
			    int[] t = MiscTools.toIntArray(vec);
			    
			    if (t != null && t.length != 0) {
			    	ctmp[i] = t;
			    }					    
			} catch(Exception err) {}
			ctmpstr = "OuterGroupColorList";
		    }							
				    
		    gds = new graphDataSets(
		    		gdsType,
		    		groupLabel, 
		    		groupNames, 
		    		indexColors, 
		    		groupColors, 
		    		data, 
		    		ctmp[0],
		    		ctmp[1]);		    		
		    
		    gds.setNumberofGroups(
		    		(Integer) peer.getPropertyByName("NumberofGroups(1st Data Set)").getObject(),
		    		(Integer) peer.getPropertyByName("NumberofGroups(2nd Data Set)").getObject());
		    
		    gds.setHintFormat((String) peer.getPropertyByName("HintFormat").getObject());
		    gds.setHyperLink((String) peer.getPropertyByName("HyperLink").getObject());
			} catch(Exception err) {
		    // Any failure above, such as a bad cast or missing property, yields null data sets,
		    // which createChildren still passes to the legend and paper.
		    err.printStackTrace();
		    gds = null;
		}
		
		return gds;
	}
	
	public String[] toHtml(String line) {
		// Throws NullPointerException unless createChildren has created a coordinate paper child.
		return this.viewpaper.paper.toHtml(line);
	}
	
	public void createChildren(DSContainer container){
	    
		// Built once and shared by the legend and the coordinate paper so both show the same data.
		graphDataSets gds = createDataSets();		
			    
		Vector v = container.getChildren();
				  
		JRObjectResult obj = null;					
							
		for (int i=0;i<v.size();i++){
		    obj = (JRObjectResult)v.elementAt(i);
		    switch (obj.getObjectType()){
		    	case DSTemplatible.CHARTLABEL :
					JReportChartLabel tmpLabel = new JReportChartLabel();
					tmpLabel.setProperty(obj);
					// The LabelLocation text is used as the BorderLayout constraint; the legend
					// goes east, the paper center, and other child types are ignored.
					add(tmpLabel,(String)obj.getPropertyByName("LabelLocation").getObject());
					break;
		    	case DSTemplatible.CHARTLEGEND :
					this.viewlegend = new JReportChartLegend();
					this.viewlegend.setProperty(obj);
					this.viewlegend.setDataSets(gds);
					add(viewlegend,BorderLayout.EAST);
					break;
		    	case DSTemplatible.CHARTCOORDINATEPAPER :
		    		this.viewpaper = new JReportChartCoordinatepaper();
					this.viewpaper.setProperty(obj);
					this.viewpaper.setDataSets(gds);
					add(viewpaper,BorderLayout.CENTER);
					break;
		    }
		}
    }
}
