/*
 * Lays out and scales a 3D chart inside its owner component, and handles mouse hover and click
 * events over it. init is the entry point. It reads the chart type from the datasets, then either
 * tiles the paper into a grid of pie cells or builds a box. For the box, setXaxis, setYaxis,
 * setZaxis and setWalls run in that order and set the units, lengths, tick labels and wall
 * vertices. Each axis builder records in wallidx where its vertices start in walls; the resulting
 * scales are exposed through XUnit, YUnit, ZUnit, zero and availableValue. setChartDataSets must
 * be called before init, and setWall supplies the axis and view settings init reads.
 */
package jet.chart;

import com.mirevo.awt.JFont;

import guitools.toolkit.TContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.chart.directdraw.chart3DPaper;
import jet.chart.directdraw.chartConst;
import jet.chart.directdraw.chartHint;
import jet.chart.directdraw.chartObject;
import jet.chart.directdraw.chartUtil;

public class graph3DPaper extends chart3DPaper{
	public final static int intactlabel=0;
	public final static int percentlabel=1;
	public final static int nonlabel=2;

	public final static int sticker=0;
	public final static int slimleg=1;
	public final static int bestfit=2;

	public final static int CATEGORY=0;
	public final static int AUTONUMBER=1;
	public final static int TIMESCALE=2;

	/**
	 * Drawing units per step along each axis, set by setXaxis, setYaxis and setZaxis and returned
	 * by XUnit, YUnit and ZUnit.
	 */
	private float xunit, yunit, zunit;
	/**
	 * Box size in drawing units, computed in init; for the three types swapped in init, xlen and
	 * ylen are exchanged before the axes are built.
	 */
	private float xlen, ylen, zlen;
	private float yzero;

	/**
	 * Must be set through setChartDataSets before init, whose first step reads the chart type from
	 * it.
	 */
	private graphDataSets datasets;

	/**
	 * Pie grid: hnum columns and vnum rows of cells piewidth by pieheight, with hgap and vgap
	 * sharing the pixels left over by integer division.
	 */
	private int hnum, vnum, hgap, vgap;
	private int piewidth, pieheight;

	/**
	 * Created on the first MOUSE_ENTERED and kept afterwards.
	 */
	private chartHint hint=null;
	/**
	 * Dataset index of the element under the pointer, already passed through datasets.mapIndex. It
	 * is -1 when nothing is hit, after MOUSE_EXITED, and at the start of every motion event.
	 */
	private int drilldown=-1;

	/**
	 * rawlabel starts as nonlabel and labelposition as sticker; setWall replaces both.
	 */
	int rawlabel=nonlabel,labelposition=sticker;
	/**
	 * numtick and tickpace come from setWall, but adjustYaxisParam overwrites them with the values
	 * it settles on, so a later init starts from those.
	 */
	int axisscale, axisprecision, numtick;
	/**
	 * minValue and maxValue both 0 means the range is taken from the data; after init they hold
	 * the tick-aligned axis range and originy equals minValue.
	 */
	float tickpace,minValue,maxValue,originy;
	boolean contour;
	int linethickness=1, linenodestyle=0, xaxisstyle=0;

	/**
	 * A negative cap means no cap. setXaxis and setZaxis replace it with the group count, clamp it
	 * to that count and store the result back.
	 */
	int MaxNumXtick=-1,MaxNumZtick=-1;
	int XtickInterval=1,ZtickInterval=1;

	/**
	 * 65539 equals 1*65536+3 and 131074 equals 2*65536+2, so each bar class serves two codes.
	 * Non-pie codes fill only charts[0], matching the one-slot array init allocates. Any other
	 * code fills every slot with a pie; all pies share one map array, which is then handed to
	 * datasets.setMap.
	 */
	private void createChartObject(int type){
		switch(type){
		case 2:
		case 3*65536+2:
			charts[0] = new graphVBarB(datasets,this);
			break;
		case 65539:
		case 4*65536+3:
			charts[0] = new graphVBarA(datasets,this);
			break;
		case 131074:
		case 5*65536+2:
			charts[0] = new graphVBarS(datasets,this);
			break;
		case 6*65536+3:
			charts[0] = new graphLine(datasets,this);
			break;
		case 7*65536+2:
			charts[0] = new graphArea(datasets,this);
			break;
		default:
			int[][] map=new int[charts.length][1];
			for(int i=0;i<charts.length;i++){
				charts[i]=new graphPie(datasets,this,i,map);
			}
			datasets.setMap(map);
		}
	}

	public float getOriginY(){
		return originy;
	}

	/**
	 * Settles the range and step, then sets yunit to drawing units per data unit; for example,
	 * ylen 300 over a range of -30..270 gives 1. From wallidx[1], walls gets a plane at value
	 * zero, then numtick+1 planes from y=0 upward one step apart, four vertices each. yaxis holds
	 * one label per plane.
	 */
	private void setYaxis(float[] Y, int labelHeight, int type){
		adjustYaxisParam(Y,labelHeight,type);
		yunit=Math.abs(ylen/(maxValue-minValue));

		float ytickpace = tickpace*yunit;
		float x=0, z=0;
		if (numtick == 0){
			yaxis = null;
			return;
		}

		wallidx[1]=walls.vcnt;
		yaxis = new String[numtick+2];

		// availableValue clamps 0 into the range, so with a range of 10..50 the zero plane lies on
		// the floor at y=0.
		float y=availableValue(0)*yunit;
		walls.addVertex(0,y,0);
		walls.addVertex(xlen,y,0);
		walls.addVertex(xlen,y,zlen);
		walls.addVertex(0,y,zlen);

		yaxis[0] = graphTools.truncate(0f,axisscale,axisprecision);
		int i;
		// Labels run from originy in tickpace steps: with originy -30, tickpace 50 and numtick 6
		// they are -30, 20, 70 and so on up to 270.
		for (y=0,i=1; i<=numtick+1; i++){
			walls.addVertex(x,y,z);
			walls.addVertex(xlen,y,z);
			walls.addVertex(xlen,y,zlen);
			walls.addVertex(x,y,zlen);

			yaxis[i] =
				graphTools.truncate((i-1)*tickpace+originy,axisscale,axisprecision);
			y+=ytickpace;
		}
	}
	/**
	 * With a low type nibble of 2 there are no z labels and the series sits at half the depth.
	 * Otherwise series sit at multiples of zlen/(num+1), leaving one unit of margin at each end.
	 */
	private void setZaxis(int type){
		float x = 0 , y =0;
		int num = datasets.getGroup2Num();
		if ((type&0xF) == 2){
			zaxis=null;
			zunit = zlen/2;
		}
		wallidx[2]=walls.vcnt;
		if (zaxis != null){
			zunit = zlen/(num +1);
			MaxNumZtick = MaxNumZtick < 0 ? num : MaxNumZtick;
			MaxNumZtick = MaxNumZtick > num ? num : MaxNumZtick;
			ZtickInterval = ZtickInterval < 1 ? 1 : ZtickInterval;
			ZtickInterval = ZtickInterval > num ? num : ZtickInterval;

			// The label count is num divided by the interval, rounded up, then capped. Ten groups
			// at interval 3 give 4 labels, for groups 0, 3, 6 and 9, each marked by a floor line
			// at y=0 across the full width.
			int z = num/ZtickInterval;
			z = num - z * ZtickInterval > 0 ? z + 1 : z;
			z = z > MaxNumZtick ? MaxNumZtick : z;

			String[] tmpZaxis = zaxis;
			zaxis = new String[z];
			for(int i = 0; i < zaxis.length ; i++){
				zaxis[i]=tmpZaxis[i*ZtickInterval];
				float zpos = (i*ZtickInterval+1) * zunit;
				walls.addVertex(x, y, zpos);
				walls.addVertex(xlen, y, zpos);
			}
		} else {
			zunit = zlen/2;
		}
	}

	/**
	 * Returns the y of the zero-value plane, the first four vertices setYaxis adds after
	 * wallidx[1].
	 */
	public float zero(){
		return walls.vert[wallidx[1]+2][1];
	}

	public float getXLen(){
		return xlen;
	}

	/**
	 * Steps a positive pace to the next value in the 1, 2, 5 sequence of its decade. The pace is
	 * scaled into [1,10) while i counts decades. Then 1 or less becomes 2, up to 2 becomes 5, and
	 * anything larger becomes 1 of the next decade. Repeated calls give 1, 2, 5, 10, 20, and 3
	 * gives 10.
	 */
	private float incTickpace(float pace){
		boolean inc=pace>=1;
		int i;
		for(i=0;(inc?pace>=10:pace<1);i++)
			pace*=(inc?0.1f:10);
		if (pace <= 1){
			pace = 2;
		}else if (pace <= 2){
			pace = 5;
		}else {
			pace = 1;
			i += inc? 1:-1;
		}
		return pace * (float)Math.pow((inc? 10:0.1f), i);
		// 8645.23 => 10000
		// .1234 => .5
	}

	/**
	 * Concatenates the HTML strings of every chart object in chart order, passing each the owner's
	 * location, the dataset names, formatted values, index map, offsets and hyperlink template.
	 */
	public String[] toHtml(String axisTitle){
		Vector v = new Vector();
		Point pt = owner.getLocation();
		String[] group1name= datasets.getGroup1name();
		String[] group2name= datasets.getGroup2name();
		String[][] values = datasets.getFormatedValues();
		int[][] map = datasets.getMap();
		int group1offset = datasets.getGroup1Offset();
		int group2offset = datasets.getGroup2Offset();
		String hyperlink = datasets.getHyperLink();

		for(int i=0;i<charts.length;i++){
			v.addAll(charts[i].toHtml(axisTitle, pt, group1name, group2name,
				values, map, group1offset, group2offset, hyperlink));
		}
		String[] html = new String[v.size()];
		for(int i=0;i<html.length;i++){
			html[i]=(String)v.elementAt(i);
		}
		return html;
	}

	public float XUnit(){
		return xunit;
	}

	/**
	 * On a move, a hit on an axis label or wall wins. Otherwise the chart objects are searched in
	 * order, and the first hit is mapped to a dataset index whose value text becomes the hint.
	 * Other motion events hide the hint and go to the superclass; exceptions are caught and
	 * dropped.
	 */
	public void processMouseMotionEvent(MouseEvent e){
		try{
			drilldown=-1;
			switch(e.getID()){
			case MouseEvent.MOUSE_MOVED:
				int x = e.getX();
				int y = e.getY();
				String labelValue = touchLabel(x, y);
				if (labelValue == null && !touchWall(x, y)){
					for(int i=0;i<charts.length;i++){
						drilldown=charts[i].search(x, y);
						if (drilldown != -1){
							drilldown = datasets.mapIndex(drilldown);
							labelValue = datasets.mapVal(drilldown);
							break;
						}
					}
				}
				chartUtil.showHint(x, y, hint, labelValue);
				break;
			default:
				if (hint != null) hint.setVisible(false);
				super.processMouseMotionEvent(e);
				break;
			}
		}catch(Exception e1){
		}
	}

	/**
	 * When both limits are 0, the range comes from Y, read as maximum then minimum and widened to
	 * include zero. All-zero data becomes 0..100, and that 100 is written into the caller's array.
	 */
	private void adjustYaxisParam(float[] Y, int labelHeight, int type){
		if (maxValue == minValue && minValue == 0){
			if (Y[0] == Y[1] && Y[0] == 0)	Y[0] = 100;
			maxValue = Y[0] < 0 ? 0 : Y[0];
			minValue = Y[1] > 0 ? 0 : Y[1];
		}
		originy = Math.min(maxValue, minValue);
		maxValue = Math.max(maxValue, minValue);
		minValue = originy;
		// Without a step, numtick defaults to ylen over three label heights and the top moves to a
		// whole number of rounded steps. Example: ylen 300, label height 15 and data -30..250 give
		// 6 ticks; the raw step 46.67 rounds to 50, and the top becomes 270.
		if (tickpace <= 0 ){
			if (numtick <= 0) numtick=Math.max(1,(int)(ylen/(labelHeight*3)));
			tickpace = (maxValue-minValue)/numtick;
			tickpace = roundTickpace(tickpace);
			adjustMinMaxValue();
		}else {
			// A given step keeps the range and truncates the tick count; a range under one step is
			// stretched to one step, upward when the top is positive and downward otherwise.
			numtick=(int)((maxValue-minValue)/tickpace);
			if (numtick == 0){
				if(maxValue>0) maxValue=minValue+tickpace;
				else minValue=maxValue-tickpace;
				numtick++;
			}
		}
		originy=minValue;
	}

	public void setChartDataSets(graphDataSets datasets){
		this.datasets = datasets;
	}

	public void setMaxNumZtick(int value){
		MaxNumZtick=value;
	}
	/**
	 * For codes 5*65536+2 and 2*65536+2, the slots along x are the z labels, or one unlabeled slot
	 * for a single group. setZaxis later drops z labels for these codes, since their low nibble is
	 * 2.
	 */
	private void setXaxis(int type){
		float x=0,y=0,z=0;
		int num = datasets.getGroup1Num();
		boolean vbar = true;
		switch(type){
		case 5*65536+2:
		case 2*65536+2:
			if (datasets.isOneGroup()) {
				num=1;
				xaxis = null;
				xunit = xlen/(num+1);
			} else {
				xaxis = zaxis;
				num = datasets.getGroup2Num();
				xunit = xlen/(num+1);
			}
			break;
		case 7*65536+2:
		case 6*65536+3:
			// Line and area charts put points at both ends of the axis. With fewer than two groups
			// the whole axis length is used as the unit.
			xunit = num > 1 ? xlen/(num-1) : xlen;
			vbar = false;
			break;
		default:
			xunit = xlen/(num+1);
			break;
		}
		// Label thinning matches setZaxis. Bar ticks are offset one unit, to slots 1..num, while
		// line and area ticks start at x=0; each tick adds a floor line of two vertices from front
		// to back.
		wallidx[0] = walls.vcnt;
		if(xaxis != null){
			x = y = z =0;
			MaxNumXtick = MaxNumXtick < 0 ? num : MaxNumXtick;
			MaxNumXtick = MaxNumXtick > num ? num : MaxNumXtick;
			XtickInterval = XtickInterval < 1 ? 1 : XtickInterval;
			XtickInterval = XtickInterval > num ? num : XtickInterval;

			int cnt = num/XtickInterval;
			cnt = num - cnt * XtickInterval > 0 ? cnt + 1 : cnt;
			cnt = cnt > MaxNumXtick ? MaxNumXtick : cnt;

			String[] tmpXaxis = xaxis;
			xaxis = new String[cnt];
			for(int i = 0; i < xaxis.length ; i++){
				xaxis[i]=tmpXaxis[i*XtickInterval];
				x = (i*XtickInterval+(vbar ? 1:0)) * xunit;
				walls.addVertex(x, y, z);
				walls.addVertex(x, y, zlen);
			}
		}

	}

	/**
	 * Places each pie label at the bottom edge of its cell, row i/hnum and column i%hnum. The
	 * label is centred by half the space left beside its width, capped at axislabelwidth. xy is
	 * null for a single group, so nothing is placed.
	 */
	private void setAxis(Rectangle paper, FontMetrics fm){
		if(xy == null) return ;
		int i,j,leftspare;
		for(i=0;i<xy.length;i++){
			j=i/hnum;
			xy[i][1]=(j+1)*(pieheight+vgap)+paper.y;
			j=i%hnum;
			xy[i][0]=j*(piewidth+hgap);
			leftspare=piewidth-Math.min(axislabelwidth,fm.stringWidth(xaxis[i]));
			leftspare=leftspare<0?0:leftspare/2;
			xy[i][0]+=leftspare+paper.x;
		}
	}

	/**
	 * Adds the eight box corners at wallidx[3]: the floor at y=0 first, then the same four corners
	 * at ylen.
	 */
	private void setWalls(){
		wallidx[3] = walls.vcnt;
		walls.addVertex(0,0,0);		//底1
		walls.addVertex(xlen,0,0);	//底2
		walls.addVertex(xlen,0,zlen);	//底3
		walls.addVertex(0,0,zlen);	//底4
		walls.addVertex(0,ylen,0);
		walls.addVertex(xlen,ylen,0);
		walls.addVertex(xlen,ylen,zlen);
		walls.addVertex(0,ylen,zlen);
	}

	/**
	 * Returns null when the datasets carry no hyperlink template or an empty one.
	 */
	public String getHyperLink(String series, String group){
		String hyperlink = datasets.getHyperLink();
		if (hyperlink == null || hyperlink.equals("")) return null;
		return  chartUtil.parseHyperLink(hyperlink, series, group);
	}

	/**
	 * Stores the settings init reads. Label angles in degrees are clamped to -90..90 and converted
	 * to radians, so 45 becomes about 0.785 and 120 becomes pi/2. A negative label width becomes
	 * 0, and a null color falls back to the owner's foreground.
	 */
	public void setWall(boolean showfront, Color color,
		float preangle0, float preangle1,
		float scale0, float scale1, float scale2,
		int alw, int rl, int axisscale, int precision,
		int tick, int tickpace, float xlbltheta,
		float ylbltheta, float max, float min,
		boolean flat, int persp, float zlbltheta,
		boolean interactive, int llp){

		this.axisscale=axisscale;
		axisprecision=precision;
		numtick=tick;
		this.tickpace=tickpace;
		maxValue=max;
		minValue=min;
		contour=flat;
		perspective=persp;
		this.interactive = interactive;
		Xlbltheta=(float)(xlbltheta<-90?-Math.PI/2:
			(xlbltheta>90?Math.PI/2:xlbltheta*Math.PI/180));
		Ylbltheta=(float)(ylbltheta<-90?-Math.PI/2:
			(ylbltheta>90?Math.PI/2:ylbltheta*Math.PI/180));
		Zlbltheta=(float)(zlbltheta<-90?-Math.PI/2:
			(zlbltheta>90?Math.PI/2:zlbltheta*Math.PI/180));

		labelposition = llp;
		rawlabel=rl;
		pretheta[0]=preangle0;
		pretheta[1]=preangle1;
		scale[0]=scale0;
		scale[1]=scale1;
		scale[2]=scale2;
		showwall=showfront;
		axislabelwidth = alw<0 ? 0:alw;
		if (color == null) wallcolor = owner.getForeground();
		else wallcolor = color;
	}

	public void setLineThickness(int thickness){
		linethickness = thickness;
	}

	/**
	 * Uses the index from the last mouse move, which is -1 when nothing was hit.
	 */
	public String[] getDrilldownGroup(){
		return datasets.mapName(drilldown);
	}

	public graph3DPaper(Component owner){
		super(owner);
	}

	/**
	 * A double click clears and hides the hint. The first MOUSE_ENTERED creates the hint, adds it
	 * to the owner's parent (which the cast requires to be a TContainer), brings it to front and
	 * re-adds the owner under "Center". Only other event IDs reach the superclass; exceptions are
	 * dropped.
	 */
	public void processMouseEvent(MouseEvent e){
		try{
			switch(e.getID()){
			case MouseEvent.MOUSE_CLICKED:
				if (e.getClickCount()==2 && hint != null){
					chartUtil.showHint(0, 0, hint, null);
					hint.setVisible(false);
				}
				break;
			case MouseEvent.MOUSE_ENTERED:
				if(hint==null){
					hint=new chartHint(owner.getLocation());
					((TContainer)owner.getParent()).add(hint);
					hint.toFront();
					owner.getParent().add(owner,"Center");
				}
				break;
			case MouseEvent.MOUSE_EXITED:
				drilldown=-1;
				if (hint != null) hint.setVisible(false);
				break;
			default:
				super.processMouseEvent(e);
				break;
			}
		}catch(Exception e1){
		}
	}

	public void setDrawTickBestEffort(boolean value){
		TickmarkBestEffort = value;
	}

	/**
	 * Rebuilds the cell of the given pie from the grid made in init, taking off one font height
	 * for the label when there are several groups. The cell then shrinks about its centre by
	 * scale[0] and scale[1]: a 200-wide cell at scale 0.8 moves right 20 and becomes 160 wide.
	 */
	public Rectangle getPieBounds(int index){
		Rectangle rect = new Rectangle();
		Rectangle paper = getShowArea();
		int j = index/hnum;
		int k = index%hnum;
		rect.y=j*(pieheight+vgap)+paper.y;
		rect.x=k*(piewidth+hgap)+paper.x;
		rect.width = piewidth;

		Font font =  owner.getFont();
		FontMetrics fm = (font instanceof JFont) ? ((JFont)font).getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(font);

		if(datasets.isOneGroup()) rect.height = pieheight;
		else rect.height = pieheight - fm.getHeight() ;

		k = (int)(rect.width * (1 - scale[0]) / 2);
		rect.x += k;
		rect.width *= scale[0];

		k = (int)(rect.height * (1 - scale[1]) / 2);
		rect.y += k;
		rect.height *= scale[1];

		return rect;
	}

	public void showZaxisLabel(boolean value){
		ShowZaxisLabel = value;
	}

	public void setMaxNumXtick(int value){
		MaxNumXtick = value;
	}

	public int getDrilldown(){
		return drilldown;
	}

	public void init(){
		int type = datasets.getChartType();

		Rectangle paper;
		Font font = owner.getFont();
		FontMetrics fm = (font instanceof JFont) ? ((JFont)font).getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(font);
		// The multi-group pie code tiles the paper; a single group gets the whole paper as one
		// cell.
		if (type == 8*65536+6){
			// multi group pie
			int chartnum = 1 ;
			if (datasets.isOneGroup()){
				xaxis = null;
				xy = null;
			}else {
				xaxis=datasets.getZaxis();
				chartnum = xaxis.length;
				xy = new int[chartnum][2];
			}
			charts = new chartObject[chartnum];

			paper = getShowArea();

			int v = paper.width;
			int h = paper.height;
			if (chartnum == 1){
				piewidth = v;
				pieheight = h;
				hnum = vnum = 1;
				vgap = hgap = 0;
			} else {

				// devide paper by chartnum
				float square = (float)Math.sqrt((float)v*h/chartnum);
				float squareh = square;
				hnum = (int)(v / square);
				vnum = (int)(h / squareh);
				if (hnum <= 1){
					hnum = 1;
					square = v;
				}
				if (vnum <= 1){
					vnum = 1;
					squareh = h;
				}
				while (hnum * vnum < chartnum){
					if (square >= squareh){
						hnum ++;
						square = (float)v/hnum;
					} else {
						vnum ++;
						squareh = (float)h/vnum;
					}
				}
				piewidth = v / hnum;
				pieheight = h / vnum;
				hgap = (v-hnum*piewidth)/(hnum+1);
				vgap = (h-vnum*pieheight)/(vnum+1);
			}
			setAxis(paper,fm);
			// The pie origin is the centre of the paper.
			origin[0] = paper.x + paper.width/2 -1;
			origin[1] = paper.y + paper.height/2 -1;
			origin[2] = 0;
		} else {
			walls.clear();
			paper = getShowArea();
			int space = 9, height = fm.getHeight(), width=0;
			float spare=0;
			charts = new chartObject[1];
			xaxis=datasets.getXaxis();
			zaxis = datasets.getZaxis();
			float[] y=datasets.getYaxis();

			// The side margin is the larger of the capped z-label width plus 3 and the capped
			// width of the formatted y[0] plus 9, then plus one font height; numtick 0 drops the y
			// label width.
			int maxlabelwidth=
				Math.min(axislabelwidth,graphTools.maxWidth(fm,zaxis));
			width = maxlabelwidth + (maxlabelwidth==0? 0:3);

			maxlabelwidth =
				fm.stringWidth(graphTools.truncate(y[0],axisscale,axisprecision));
			width = Math.max(
				(numtick==0? 0:Math.min(maxlabelwidth,
					axislabelwidth)) + space,
				width) + height;

			// The margin is taken from both sides, which centres the box horizontally.
			xlen = paper.width - 2*width;

			float originleft;
			// When chartConst.isJDK12 is false, x labels get a fixed allowance of two font heights
			// plus space.
			if (!chartConst.isJDK12())
				originleft =
					fm.getHeight() + space + height;
			else {
				// rotated labels need room in proportion to the sine of their angle
				originleft = Math.min(graphTools.maxWidth(fm, xaxis),axislabelwidth) * Math.abs((float)Math.sin(Xlbltheta))
					+ space + height;
			}

			ylen = paper.height - 2*originleft;
			origin[0] = paper.x + width;
			origin[1] = paper.y + paper.height - originleft;

			// Z axis length
			if ((type&0xF)==2){
				zlen = Math.max(ylen, xlen) / 5;
			} else if (datasets.isOneGroup()){
				zlen = Math.max(ylen, xlen) / 5;
			} else {
				zlen = Math.min(ylen, xlen);
			}

			rotorigin[0]=xlen/2;
			rotorigin[1]=ylen/2;
			rotorigin[2]=zlen/2;
			// origin, still based on the unswapped lengths, moves to the box centre; screen y
			// grows downward, hence the subtraction.
			origin[0]+= rotorigin[0];
			origin[1]-= rotorigin[1];
			origin[2] = rotorigin[2];

			// These three codes exchange xlen and ylen before the axes are built, so setXaxis and
			// setYaxis work on the exchanged lengths, and the rotation centre is recomputed to
			// match.
			switch(type){
				case 3*65536+2:
				case 4*65536+3:
				case 5*65536+2:
					spare=ylen;
					ylen=xlen;
					xlen=spare;
					mirrordirection=false;
					break;
				default:
					mirrordirection=true;
			}
			if(! mirrordirection){
				rotorigin[0]=xlen/2;
				rotorigin[1]=ylen/2;
				rotorigin[2]=zlen/2;

			}

			// setXaxis may copy zaxis before setZaxis thins or clears it, and each call records
			// its start in wallidx as vertices are appended, so this order must hold.
			setXaxis(type);
			setYaxis(y, fm.getHeight(), type);
			setZaxis(type);
			setWalls();
		}
		createCompass(type);
		// An ArrayIndexOutOfBoundsException from building or transforming the chart objects is
		// dropped, skipping the remaining steps, including the repaint.
		try{
			createChartObject(type);
			transformed=false;
			transform();
			owner.repaint();
		} catch(ArrayIndexOutOfBoundsException e){}
	}

	/**
	 * Clamps value into the axis range and returns its distance above minValue; with a range of
	 * -30..270, 0 gives 30, 400 gives 300 and -50 gives 0.
	 */
	public float availableValue(float value){
		if (value < minValue) value = minValue;
		else if (value >maxValue) value = maxValue;
		return value - minValue;
	}

	public void setXtickInterval(int value){
		XtickInterval = value;
	}

	/**
	 * Sets the top to exactly numtick steps above minValue, which can lift it above the data
	 * maximum.
	 */
	private void adjustMinMaxValue(){
		maxValue = numtick * tickpace + minValue;
	}

	public float YUnit(){
		return yunit;
	}

	public float ZUnit(){
		return zunit;
	}

	public void setZtickInterval(int value){
		ZtickInterval = value;
	}

	/**
	 * Rounds a positive tick step up to a multiple of 0.5 of its leading decade. The step is
	 * scaled into [1,10), rounded up to the next half, then scaled back. Example: 8.3 stays in
	 * range, rounds to 8 and, being above 8, becomes 8.5; 0.234 scales to 2.34 and becomes 2.5,
	 * then 0.25. With axisscale 0 the result is rounded to a whole number of at least 1, so 0.25
	 * becomes 1.
	 */
	private float roundTickpace(float pace){
		boolean inc=pace>=1;
		int i;
		for(i=0;(inc?pace>=10:pace<1);i++)
			pace*=(inc?0.1f:10);
		int n=Math.round(pace);
		// A value that is already whole stays unchanged, so 3.0 remains 3.
		if (pace>n)	 pace = n+0.5f;
		else if (pace<n) pace = n;
		float result = pace * (float)Math.pow((inc? 10:0.1f),i);
		return axisscale == 0 ? Math.max(1, Math.round(result)) : result;
	}
}
