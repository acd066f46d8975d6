/*
 * Draws a rotatable 3D chart with walls, axis labels and calibration lines. transform() builds the
 * projection matrix m2 from the rotation angles, scale and perspective. It moves the view back
 * until the compass reports a fit, then applies m2 to the walls and the first chart. paint() draws
 * the walls, whose returned bit code of visible faces picks the wall edge each axis is drawn
 * along. Mouse drags change pretheta, clear transformed, re-run transform and repaint the owner.
 * Chart type 524294 skips walls and axes: each chart transforms itself from the angles, and paint
 * draws x labels at xy plus every chart.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class chart3DPaper extends chartComponent {
	protected float[] scale = new float[3];
	/**
	 * Two rotation angles in degrees; for chart type 524294 drags keep pretheta[0] within 0..360
	 * and pretheta[1] within 0..80.
	 */
	public float[] pretheta = new float[2];
	protected boolean showwall = false;
	protected Color wallcolor;
	/**
	 * Centre the scene is shifted to before rotating; createCompass builds the compass from it.
	 */
	protected float[] rotorigin = new float[3];
	/**
	 * Screen origin the projection is shifted to; origin[0] also scales drag distance into
	 * degrees.
	 */
	protected float[] origin = new float[3];
	protected String[] xaxis, yaxis, zaxis;
	/**
	 * Label positions used only by the chart type 524294 path, one [x, y] per xaxis entry.
	 */
	protected int[][] xy;
	
	protected chartBlock walls = new chartBlock();
	/**
	 * Offsets into walls.tvert: entries 0..2 are passed as the vertex start for the X, Y and Z
	 * axes, and entry 3 is the base of the wall corner vertices.
	 */
	protected int[] wallidx = new int[4];
	/**
	 * Set by transform() and cleared by drags; while true, transform() returns at once and paint()
	 * may draw.
	 */
	protected boolean transformed = false;
	protected chartMatrix m1 = new chartMatrix();
	protected chartMatrix m2 = new chartMatrix();

	protected chartObject[] charts;
	protected boolean mirrordirection = true;
	public int axislabelwidth = 24;
	
	/**
	 * Last mouse position, so each drag step rotates by the movement since the previous event.
	 */
	private int[] preXY = new int[2];

	protected float Xlbltheta = -1;
	protected float Ylbltheta = -1;
	protected float Zlbltheta = -1;
	
	protected chartCompass compass;
	protected int perspective;

	protected boolean interactive = true;
	
	protected boolean TickmarkBestEffort = false;
	protected boolean ShowZaxisLabel = true;
	
	public boolean touchWall(int x, int y) {
		return false;
	}

	/**
	 * Picks the wall corner (0..3) the Y axis runs from, using bit 0 or bit 1 of the wall code
	 * together with bit 4 or 5; e.g. code 17 (bits 0 and 4) gives 1 when compass.max(0,4) is 0,
	 * else 3. Returns -1 when no pair matches.
	 */
	private int getYstake(int code) {
		int stake = -1;
		compass.getOrder();
		if ((code & 1) == 1) {
			if ((code >> 4 & 1) == 1) {
				stake = (compass.max(0,4) == 0 ? 1 : 3);
			} else if ((code >> 5 & 1) == 1) {
				stake = (compass.max(0,5) == 0 ? 2 : 0);
			} 
		} else if ((code >> 1 & 1) == 1) {
			if ((code >> 4 & 1) == 1) {
				stake = (compass.max(1,4) == 1 ? 0 : 2);
			} else if ((code >> 5 & 1) == 1) {
				stake = (compass.max(1,5) == 1 ? 3 : 1);
			} 
		} 
		return stake;
	}

	/**
	 * Returns 0 when the test bit and bit 0 are both set, 1 when only the test bit is set, and -1
	 * when the test bit is clear; e.g. code 9 with testbit 3 gives 0.
	 */
	private int getZstake(int code, int testbit) {
		if ((code >> testbit & 1) == 1) {
			if ((code & 1) == 1) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	}

	public chart3DPaper(Component owner) {
		super(owner);
	}
	public void paint(Graphics g) {
		try {
		super.paint(g);
		if (!transformed)
			return;
		Color color = owner.getForeground();
		Font font = owner.getFont();
		g.setColor(color);
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int charttype = charts[0].getChartType();
		if (charttype == 524294) {
			if (xaxis != null) {
				for (int i = 0; i < xaxis.length; i ++) {
					g.drawString(
						chartUtil.adjustLabel(xaxis[i],fm,axislabelwidth),xy[i][0],xy[i][1]
						);
				}
			}
			for (int i = 0; i < charts.length; i ++)
				charts[i].paint(g);
			return;
		}
		if (walls.tvert == null) 
			return;
		// Bit 3 of the wall code is the wall tested for the X and Z axes.
		int visiblewall = 3;
		int code = chartUtil.drawWalls(walls.tvert,wallidx[3],compass,visiblewall,g, wallcolor, showwall);
		g.setColor(color);
		int Xstake = getXstake(code, visiblewall);
		if (xaxis != null && Xstake != -1) {
			int[] beginXpoint, endXpoint;
			// The X axis runs between corners Xstake*2+1 and Xstake*2 of the wall vertices,
			// reversed below for three chart types.
			beginXpoint = walls.tvert[wallidx[3] + Xstake * 2  + 1];
			endXpoint = walls.tvert[wallidx[3] + Xstake * 2];
			if (charttype == 262147 || charttype == 327682 || charttype == 196610) {
				int[] tmppoint = beginXpoint;
				beginXpoint = endXpoint;
				endXpoint = tmppoint;
			}
			chartUtil.drawAxes(walls.tvert,wallidx[0],beginXpoint,endXpoint,
				2,Xstake,fm,xaxis,g, axislabelwidth, Xlbltheta,TickmarkBestEffort);
		}
		int Ystake = getYstake(code);
		if (yaxis != null && Ystake != -1) {
			int[] temppoint1, temppoint2;
			// The Y axis joins a corner to the vertex four places later, and adjustDirection
			// decides which end comes first.
			temppoint1 = walls.tvert[wallidx[3] + Ystake];
			temppoint2 = walls.tvert[wallidx[3] + Ystake + 4];
			if (adjustDirection(temppoint1,temppoint2)) {
				int[] tmppoint = temppoint1;
				temppoint1 = temppoint2;
				temppoint2 = tmppoint;
			}
			chartUtil.drawAxes(
				walls.tvert,wallidx[1],temppoint1,temppoint2,
				4,Ystake,fm,yaxis,g, axislabelwidth, Ylbltheta,TickmarkBestEffort);
		}
		int Zstake = getZstake(code, visiblewall);
		if (zaxis != null && Zstake != -1 && ShowZaxisLabel) {
			int[] temppoint1, temppoint2;
			temppoint1 = walls.tvert[wallidx[3] + Zstake * 2];
			// Z ends are corners 0 and 3 when Zstake is 0, and 2 and 1 when Zstake is 1.
			temppoint2 = walls.tvert[wallidx[3] + (Zstake * 2 + 3) % 4];
			if (charttype == 262147) {
				int[] tmppoint = temppoint1;
				temppoint1 = temppoint2;
				temppoint2 = tmppoint;
			}
			chartUtil.drawAxes(
				walls.tvert,wallidx[2],temppoint1,temppoint2,
				2,Zstake,fm,zaxis,g, axislabelwidth, Zlbltheta,TickmarkBestEffort);
		}
		if (showwall)
			drawCalibration(walls.tvert,wallidx[1],g,code);
		charts[0].paint(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED :
				preXY[0] = e.getX();
				preXY[1] = e.getY();
			break;
		}
	}
	public chartCompass getCompass() {
		return compass;
	}
	
	// Tells whether the two axis end points must be swapped, judged by their position relative to the origin.
	private boolean adjustDirection(int[] temppoint1,int[] temppoint2) {
		if (temppoint1[0] == temppoint2[0]) {
			if (temppoint1[0] < origin[0]) 
				return (temppoint1[1] < temppoint2[1]);
			else 
				return (temppoint1[1] > temppoint2[1]);
			
		} else {
			// Treats the two points as the line y = kx + b and checks which side of it the origin
			// lies on; a vertical pair is handled above because k would divide by zero.
			float k = (float)(temppoint2[1] - temppoint1[1]) / (float)(temppoint2[0] - temppoint1[0]);
			float b = temppoint1[1] - k * temppoint1[0];
			if (k * origin[0] + b > origin[1]) 
				return (temppoint1[0] < temppoint2[0]);
			else 
				return (temppoint1[0] > temppoint2[0]);
		}			
	}
	
	public void processMouseMotionEvent(MouseEvent e) {
		if (interactive != true)
			return ;
		int X = e.getX();
		int Y = e.getY();
		switch (e.getID()) {
			case MouseEvent.MOUSE_DRAGGED :
				switch (charts[0].getChartType()) {
					case 196610 :
					case 262147 :
					case 327682 :
						// Pixel delta times 180/origin[0]/pi gives degrees; e.g. a 10-pixel drag
						// with origin[0] 200 turns about 2.86 degrees.
						pretheta[0] += (preXY[0] - X) * 180.0f / origin[0] / Math.PI;
						pretheta[1] += (Y - preXY[1]) * 180.0f / origin[0] / Math.PI;
					break;
					case 524294 :
						pretheta[0] += (float)Math.round((float)((X - preXY[0]) * 180.0f / origin[0] / Math.PI));
						// One wrap is enough only while a single step stays under 360 degrees.
						pretheta[0] = pretheta[0] < 0 ? 360.0f + pretheta[0] : pretheta[0];
						pretheta[0] = pretheta[0] > 360.0f ? pretheta[0] - 360.0f : pretheta[0];
						pretheta[1] += (float)Math.round((float)((preXY[1] - Y) * 180.0f / origin[0] / Math.PI));
						pretheta[1] = pretheta[1] > 80.0f ? 80.0f : pretheta[1];
						pretheta[1] = pretheta[1] < 0 ? 0.0f : pretheta[1];
					break;
					default :
						// In this case a vertical drag changes pretheta[0] and a horizontal drag
						// changes pretheta[1].
						pretheta[0] += (Y - preXY[1]) * 180.0f / origin[0] / Math.PI;
						pretheta[1] += (preXY[0] - X) * 180.0f / origin[0] / Math.PI;
					break;
				}
				// Clearing the flag first is needed, or transform() would return without using the
				// new angles.
				transformed = false;
				transform();
				owner.repaint();
				preXY[0] = X;
				preXY[1] = Y;
			break;
		}
	}
	
	
	public void createCompass(int order) {
		compass = new chartCompass(rotorigin[0],rotorigin[1],rotorigin[2],order);
	}
	
	public void transform() {
		if (transformed)
			return;
		if (charts[0].getChartType() == 524294) {
			for (int i = 0; i < charts.length; i ++)
				charts[i].transform(pretheta);
		} else {
			float testdistance = 0;
			float tmpval = 0;
			float strechdis, strechdis2;
			float strechval, strechval2;
			// Types whose low four bits equal 3 pair rotorigin[0] with the screen x limits and
			// default perspective to 9; other types swap the pairing and default to 2.
			if ((charts[0].getChartType() & 0xf) == 3) {
				strechval = origin[0] + rotorigin[0];
				strechval2 = origin[0] - rotorigin[0];
				strechdis = origin[1] + rotorigin[1];
				strechdis2 = origin[1] - rotorigin[1];
				perspective = perspective < 1 ? 9 : Math.abs(perspective);
			} else {
				strechval = origin[0] + rotorigin[1];
				strechval2 = origin[0] - rotorigin[1];
				strechdis = origin[1] + rotorigin[0];
				strechdis2 = origin[1] - rotorigin[0];	
				perspective = perspective < 1 ? 2 : Math.abs(perspective);
			}
		// Move the view back until the compass reports the projection fits.
		do {
			tmpval += testdistance;
			// m2 is rebuilt from unit on each pass: perspective, shift to rotation centre, x then
			// y rotation, scale, then the mirror and screen shift in m1.
			m2.unit();
			m2.setVisualEffect(origin[0],origin[1],
				Math.min(origin[0],origin[1]) * perspective);
			m2.shift(-rotorigin[0],-rotorigin[1],-rotorigin[2]);
				m2.xrot(pretheta[0]);
				m2.yrot(pretheta[1]);		
			m2.scale(scale[0],scale[1],scale[2]);
			if (mirrordirection)
				m1.mirror();
			else 
				m1.benchmarkmirror();
			m1.shift(origin[0],origin[1],origin[2]-tmpval);
			m2.mul(m1);
			// compass must already exist, set through createCompass.
			compass.transform(m2);
			testdistance = compass.adjustDistance(strechval,strechval2,strechdis,strechdis2);
		} while (testdistance > 1);
		walls.transform(m2);
		charts[0].transform(m2);
		}
		transformed = true;
	}
	

	private int getXstake(int code, int testbit) {
		if ((code >> testbit & 1) == 1) {
			if ((code >> 4 & 1) == 1) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	}
	/**
	 * Draws one line per y label on each floor-type wall whose bit is set in code, joining two of
	 * the four vertices in each group of four from idx; e.g. bit 1 joins vertex j*4 to j*4+3.
	 */
	private void drawCalibration(int[][] vertexs, int idx, Graphics g, int code) {
		if (yaxis == null)
			return;
		int[] bottomwall = new int[4];
		// Entry 0 keeps its default 0, so the checked bits are 0, 1, 4 and 5.
		bottomwall[1] = 1; bottomwall[2] = 4; bottomwall[3] = 5;
		for (int i = 0; i < 4; i ++) {
			if ((code >> bottomwall[i] & 1) == 1)
				switch (bottomwall[i]) {
					case 0 : 
						for (int j = 0; j < yaxis.length; j ++) {
							g.drawLine(vertexs[idx + j * 4 + 1][0],	vertexs[idx + j * 4 + 1][1],
										vertexs[idx + j * 4 + 2][0], vertexs[idx + j * 4 + 2][1]
									);
						}
					break;
					case 1 : 
						for (int j = 0; j < yaxis.length; j ++) {
							g.drawLine(vertexs[idx + j * 4][0], vertexs[idx + j * 4][1],
										vertexs[idx + j * 4 + 3][0], vertexs[idx + j * 4 + 3][1]
										);
						}
					break;
					case 4 : 
						for (int j = 0; j < yaxis.length; j ++) {	
							g.drawLine(vertexs[idx + j * 4 + 2][0], vertexs[idx + j * 4 + 2][1],
										vertexs[idx + j * 4 + 3][0], vertexs[idx + j * 4 + 3][1]
										);
						}		
					break;
					case 5 : 
						for (int j = 0; j < yaxis.length; j ++) {	
							g.drawLine(vertexs[idx + j * 4][0], vertexs[idx + j * 4][1],
										vertexs[idx + j * 4 + 1][0],vertexs[idx + j * 4 + 1][1]
										);
							}				
					break;
				}
		}
	}

	public String touchLabel(int x, int y) {
		return null;
	}
}
