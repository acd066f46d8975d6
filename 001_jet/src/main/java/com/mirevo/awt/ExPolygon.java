/*
 * Stores one polygon contour as parallel double arrays, plus a tree of contours in children where
 * each child lies inside its parent. add places a new contour by comparing it with existing
 * children, using crossings on a horizontal scan line. Most geometry works on segment records:
 * getHoriCrossedSegs returns double arrays with the slots defined below, sorted left to right
 * where each segment meets a line y0. Those records drive orientation (getRoundDir), containment
 * (compare), cutting a contour into pieces (splitToSubs, createSubs) and splicing contours
 * together (merge), which unfold combines to lift grandchildren. The cached bounds and roundDir
 * must be reset whenever points change, as replace, zoom and rearrange do.
 */
package com.mirevo.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class ExPolygon implements Cloneable
{
	/**
	 * Direction of a segment by y: UPWARDS when y decreases along it, DOWNWARDS when y increases,
	 * and HORIZONTAL when y is unchanged. AWT y grows downward, so UPWARDS means up on screen.
	 */
	public static final int UPWARDS=1;
	public static final int HORIZONTAL=0;
	public static final int DOWNWARDS=-1;
	/**
	 * The orientation values reuse the direction values: getRoundDir takes a contour's orientation
	 * from the direction of its leftmost segment below the top line.
	 */
	public static final int CLOCKWISE=UPWARDS;
	public static final int ANTICLOCKWISE=DOWNWARDS;

	/**
	 * Only the first npoints entries of xpoints and ypoints are live; addPoint doubles the arrays
	 * when they are full, starting from a capacity of 4.
	 */
	public int npoints=0;
	public double xpoints[]=new double[4];
	public double ypoints[]=new double[4];
	/**
	 * Lazily computed bounding box; null means stale, and getBounds rebuilds it. addPoint and
	 * adjust keep a cached box up to date instead of dropping it.
	 */
	protected Rect2D bounds=null;
	/**
	 * Nested contours as ExPolygon elements, created on first add; getChild casts each element.
	 */
	protected Vector children;
	/**
	 * replace and rearrange set this to CLOCKWISE, zoom resets it to 0, and getRoundDir computes
	 * it lazily.
	 */
	protected int roundDir=0;//0-unknown,1-clockwise,-1-anticlockwise

	// seg array
	private static final int ORGX=0;
	private static final int ORGY=1;
	private static final int ENDX=2;
	private static final int ENDY=3;
	/**
	 * JUNCX and JUNCY hold where the segment meets the scan line, SEGNUM is the index of its start
	 * vertex and DIR is getLineDir of its end points.
	 */
	private static final int JUNCX=4;
	private static final int JUNCY=5;
	private static final int SEGNUM=6;
	private static final int DIR=7;

	// xorder array
	private static final int XORDER=8;
	/**
	 * XORDER is a record's rank left to right, SEGORDER its rank along the contour, and TOUCHED
	 * counts how often createSubs has used it. A record needs TOUCHED+1 slots for all three.
	 */
	private static final int SEGORDER=9;
	private static final int TOUCHED=10;

	/**
	 * POLYGON shares slot 8 with XORDER, because a record never needs both. getHoriCrossedSegs
	 * also takes these constants as the record length, so length 8 leaves only slots 0 to 7.
	 */
	private static final int POLYGON=8;
	private static final int OUTLINNUM=8;

	/**
	 * Selects which side of the scan line a crossing search or split looks at; ABOVE means smaller
	 * y.
	 */
	private static final int ABOVE=1;
	private static final int BELOW=-1;

	/**
	 * Sort keys are negative so compareSeg can tell them apart from slot indices, which it
	 * compares directly.
	 */
	private static final int SORTBYXORDERABOVE=-1;
	private static final int SORTBYXORDERBELOW=-2;

	// global options
	public static boolean VERIFY=false;
        private static final boolean DEBUG=false;

	/**
	 * Tolerance used by sign, so coordinates closer than this count as equal.
	 */
	private static final double DELTA=1E-5;

	public ExPolygon()
	{
	}

	private final ExPolygon getChild(int i)
	{
		return (ExPolygon)children.elementAt(i);
	}

	/**
	 * Example: y0=5 and y1=2 gives UPWARDS.
	 */
	private static final int getLineDir(double y0,double y1)
	{
		if(y0==y1)
			return 0;
		else if(y0>y1)
			return UPWARDS;
		else
			return DOWNWARDS;
	}

	public static void drawRect(Graphics g,double x,double y,
		 double width,double height)
	{
		g.drawRect((int)Math.round(x),(int)Math.round(y),
			(int)Math.round(width),(int)Math.round(height));
	}

	// merge ep1 into ep0's contour along ep1's minimum y,
	// regions enclosed between them are returned as new polygons
	private static ExPolygon[] merge(ExPolygon ep0,ExPolygon ep1)
	{
		// calculate segs intersected ep1's minimum-y
		ep1.rearrange(ep1.getHoriCrossedSegs(ep1.getBounds().y,
			POLYGON,BELOW)[0]);
		// ep1 has just been rotated to start at its leftmost crossing on its own top line. Its
		// crossings on that line are now taken again, with a POLYGON slot, and each slot is set to
		// -1 to mean that no ep0 segment has been matched yet.
		double[][] horisegs=ep1.getHoriCrossedSegs(ep1.getBounds().y,
			SEGORDER,BELOW);
		int sc=horisegs.length;
		for(int i=0;i<sc;i++)
			horisegs[i][POLYGON]=-1;
		// Counts matched crossings so the inner scan stops once all sc are assigned.
		int setSeg=0;
		// ep0's segments are scanned from last to first. A crossing is matched to segment i when
		// vertex i sits exactly on the junction, or when segment i is horizontal on that line and
		// runs left to right over the junction x (start inclusive, end exclusive). This needs ep0
		// to touch ep1's top line, as in unfold, where both share the same top.
		for(int i=ep0.npoints-2;i>=0;i--)
		{
			double x0=ep0.xpoints[i];
			double y0=ep0.ypoints[i];
			double x1=ep0.xpoints[i+1];
			double y1=ep0.ypoints[i+1];
			for(int j=0;j<sc&&setSeg<sc;j++)
			{
				double[] seg=horisegs[j];
				if(seg[POLYGON]>=0)
					continue;
				double x=seg[JUNCX];
				double y=seg[JUNCY];
				if((x0==x&&y0==y)||
				   (y0==y1&&y0==y&&x0<=x&&x<x1))
				{
					seg[POLYGON]=i;
					setSeg++;
				}
			}
		}
		// Each result is built from at most both vertex lists; this buffer is twice their total
		// size and is reused for every piece.
		double[] xpoints=new double[(ep0.npoints+ep1.npoints)*2];
		double[] ypoints=new double[(ep0.npoints+ep1.npoints)*2];
		int pointCount=0;
		ExPolygon[] results=null;

		// first compute the polygons enclosed between ep0 and ep1
		int parentCount=(sc-2)/2;
		// (sc-2)/2 enclosed regions: sc=6 gives 2, built from crossing pairs 1/2 and 3/4. With
		// sc=2 there are none, results stays null and null is returned.
		if(parentCount>0)
		{
			results=new ExPolygon[parentCount];
		}
		for(int i=0;i<parentCount;i++)
		{
			double[] seg0=horisegs[(i)*2+1];
			double[] seg1=horisegs[(i+1)*2];

			int ep0EndIndex=(int)Math.round(seg1[POLYGON]);
			int ep0StartIndex=(int)Math.round(seg0[POLYGON]);
			int ep1StartIndex=(int)Math.round(seg1[SEGNUM])+1;
			int ep1EndIndex=(int)Math.round(seg0[SEGNUM]);
			pointCount=0;
			// Each region walks ep1 backward from the vertex after seg1's segment down to seg0's
			// start vertex. It then walks ep0 forward from after seg0's match through seg1's
			// match, and ends with seg1's junction unless ep0's start vertex already lies on it.
			for(int j=ep1StartIndex;j>=ep1EndIndex;j--)
			{
				xpoints[pointCount]=ep1.xpoints[j];
				ypoints[pointCount++]=ep1.ypoints[j];
			}
			for(int j=ep0StartIndex+1;j<=ep0EndIndex;j++)
			{
				xpoints[pointCount]=ep0.xpoints[j];
				ypoints[pointCount++]=ep0.ypoints[j];
			}
			if(ep0.xpoints[ep0StartIndex]!=seg1[JUNCX]||
			   ep0.ypoints[ep0StartIndex]!=seg1[JUNCY])
			{
				xpoints[pointCount]=seg1[JUNCX];
				ypoints[pointCount++]=seg1[JUNCY];
			}

			ExPolygon ep=new ExPolygon();
			ep.replace(xpoints,ypoints,pointCount);
			results[i]=ep;
		}

		// then generator ep0's contours
		pointCount=0;
		// The new outer contour uses the leftmost (hseg) and rightmost (lseg) crossings. It takes
		// ep0 up to lseg's match, then ep1 walked backward between the two crossings, then the
		// rest of ep0, so ep1's outline is spliced into ep0.
		double[] hseg=horisegs[0];
		double[] lseg=horisegs[sc-1];
		int ep0HighestIndex=(int)Math.round(hseg[POLYGON])+1;
		int ep0LowestIndex=(int)Math.round(lseg[POLYGON]);
		int ep1HighestIndex=(int)Math.round(hseg[SEGNUM])+1;
		int ep1LowestIndex=(int)Math.round(lseg[SEGNUM]);
		for(int i=0;i<ep0LowestIndex;i++)
		{
			xpoints[pointCount]=ep0.xpoints[i];
			ypoints[pointCount++]=ep0.ypoints[i];
		}
		if(ep0.xpoints[ep0LowestIndex]!=hseg[JUNCX]||
		   ep0.ypoints[ep0LowestIndex]!=hseg[JUNCY])
		{
			xpoints[pointCount]=ep0.xpoints[ep0LowestIndex];
			ypoints[pointCount++]=ep0.ypoints[ep0LowestIndex];
		}
		for(int i=ep1HighestIndex;i>=ep1LowestIndex;i--)
		{
			xpoints[pointCount]=ep1.xpoints[i];
			ypoints[pointCount++]=ep1.ypoints[i];
		}
		for(int i=ep0HighestIndex;i<ep0.npoints;i++)
		{
			xpoints[pointCount]=ep0.xpoints[i];
			ypoints[pointCount++]=ep0.ypoints[i];
		}
		// replace marks the result CLOCKWISE and clears bounds; closePath then appends the first
		// point again if needed.
		ep0.replace(xpoints,ypoints,pointCount);
		ep0.closePath();
		return results;
	}

	/**
	 * Three-way compare with DELTA tolerance: sign(1.0, 1.000001) is 0, sign(2,1) is 1 and
	 * sign(1,2) is -1.
	 */
	private static final int sign(double x0,double x1)
	{
		if(Math.abs(x0-x1)<DELTA)
			return 0;
		else if(x0>x1)
			return 1;
		else if(x0<x1)
			return -1;
		return 0;
	}

	/**
	 * Scans the live points for their extremes. With no points, the width would come from
	 * MAX_VALUE sentinels, which is why getBounds returns null for an empty polygon before calling
	 * this.
	 */
	private void calculateBounds(double[] xpoints,double[] ypoints,
                                     double npoints)
	{
		double minx=Double.MAX_VALUE;
		double miny=Double.MAX_VALUE;
		double maxx=-Double.MAX_VALUE;
		double maxy=-Double.MAX_VALUE;
		for(int i=0;i<npoints;i++)
		{
			double x=xpoints[i];
			minx=Math.min(minx,x);
			maxx=Math.max(maxx,x);
			double y=ypoints[i];
			miny=Math.min(miny,y);
			maxy=Math.max(maxy,y);
		}
		bounds=new Rect2D(minx,miny,maxx-minx,maxy-miny);
	}

	// add a point at end
	public void addPoint(double x,double y)
	{
		// check point's duplication or overlap
		if(npoints>=1&&
		   x==this.xpoints[npoints-1]&&
		   y==this.ypoints[npoints-1])
		{
			return;
		}
		// Collinear extension: when the last segment is vertical and the new point has the same x,
		// the last point is moved rather than a vertex added. Example: (0,0),(0,5), then add
		// (0,9), gives (0,0),(0,9).
		if(npoints>=2)
		{
			if(this.xpoints[npoints-2]==this.xpoints[npoints-1]&&
			   x==this.xpoints[npoints-1])
			{
				this.xpoints[npoints-1]=x;
				this.ypoints[npoints-1]=y;
				return;
			}
			else if(this.ypoints[npoints-2]==this.ypoints[npoints-1]&&
			   y==this.ypoints[npoints-1])
			{
				// Both sign calls compare equal y values, so the horizontal case moves the last
				// point to the new x the same way.
				if(sign(this.ypoints[npoints-2],
					this.ypoints[npoints-1])==
					sign(this.ypoints[npoints-1],y))
				{
					this.xpoints[npoints-1]=x;
					this.ypoints[npoints-1]=y;
					return;
				}
				else
				{
					throw new RuntimeException("Overlap segs");
				}
			}
		}

		// Capacity doubles when full; 4 slots grow to 8, then 16.
		if(npoints==xpoints.length)
		{
			double newx[]=new double[npoints*2];
			System.arraycopy(xpoints,0,newx,0,npoints);
			xpoints=newx;
			double newy[]=new double[npoints*2];
			System.arraycopy(ypoints,0,newy,0,npoints);
			ypoints=newy;
		}
		xpoints[npoints]=x;
		ypoints[npoints]=y;
		npoints++;
		// Only an existing cache is extended; a null cache stays null until getBounds.
		if(bounds!=null)
			updateBounds(x,y);
	}

	/**
	 * Orders two segments by start x, and when the starts coincide, by the cross product of their
	 * directions times the vertical sense of a. For rays from (0,0), a to (-1,1) and b to (1,1):
	 * sign(-1,1) is -1, times sign(1,0)=1, gives -1, so the ray turning left sorts first. For rays
	 * pointing up the factor flips, and left again comes first.
	 */
	private static int compareLine(double ax0,double ay0,double ax1,double ay1,
		double bx0,double by0,double bx1,double by1)
	{
		int d=0;
		if((d=sign(ax0,bx0))!=0)
		{
			return d;
		}
		else
		{
			int i=sign((ax1-ax0)*(by1-by0),(ay1-ay0)*(bx1-bx0));
			return i*sign(ay1,ay0);
		}
	}

	private static int compareLine(double[] a,double[] b)
	{
		return compareLine(a[0],a[1],a[2],a[3],b[0],b[1],b[2],b[3]);
	}

	// assume a polygon's contours would not integrate with another polygon's
	// contours
	public void drawOutline(Graphics g,double x,double y,boolean paintHoles)
	{
		if(npoints<=1)
			return;
		double x1,y1;
		x1=xpoints[0];
		y1=ypoints[0];
		double orgx=x1;
		double orgy=y1;
		for(int i=1;i<npoints;i++)
		{
			double x2=xpoints[i];
			double y2=ypoints[i];
			drawLine(g,x+x1,y+y1,x+x2,y+y2);
			x1=x2;
			y1=y2;
		}
		// Draws the closing edge only when the contour is not already closed.
		if(orgx!=x1||orgy!=y1)
			drawLine(g,x+x1,y+y1,x+orgx,y+orgy);
	}

	public static void drawLine(Graphics g,double x0,double y0,double x1,double y1)
	{
		g.drawLine((int)Math.round(x0),(int)Math.round(y0),(int)Math.round(x1),
			(int)Math.round(y1));
	}

	/**
	 * Contours with fewer than 3 points are dropped. The new contour is closed, then compared with
	 * each child from last to first: a positive result means ep contains that child, so the child
	 * moves under ep and the scan continues. A negative result means the child contains ep, so ep
	 * is added to that child recursively. If neither happens, ep becomes a sibling.
	 */
	public void add(ExPolygon ep)
	{
		// empty polygon
		if(ep.npoints<3)
			return;
		if(children==null)
			children=new Vector();
		ep.closePath();
		if(VERIFY)
			ep.verify();
		// Runs from the end so removeElementAt does not shift children still to be visited.
		for(int i=children.size()-1;i>=0;i--)
		{
			ExPolygon chld=getChild(i);
			if(VERIFY)
			{
				ep.verifyInterserction(chld);
			}
			int d=ep.compareTo(chld);
			if(d>0)
			{
				children.removeElementAt(i);
				ep.add(chld);
			}
			else if(d<0)
			{
				chld.add(ep);
				return;
			}
		}
		children.addElement(ep);
		return;
	}

	/**
	 * Reads one contour per line as x,y number pairs separated by spaces, commas or underscores,
	 * matching what save writes as "x_y,". Indentation is trimmed away, so nesting is rebuilt by
	 * add rather than read from the file. An odd number of values throws from nextToken; an
	 * IOException prints a trace and returns null.
	 */
	public static ExPolygon read(String source)
	{
		try
		{
			DataInputStream ds=new DataInputStream(new FileInputStream(source));
			ExPolygon root=new ExPolygon();
			String l="";
			while(true)
			{
				l=ds.readLine();
				if(l==null)
					break;
				l=l.trim();
				if(l.length()==0)
					continue;
				// Lines starting with # or ; are skipped.
				if(l.startsWith("#")||l.startsWith(";"))
					continue;
				ExPolygon ep=new ExPolygon();
				StringTokenizer st=new StringTokenizer(l," ,_");
				while(st.hasMoreTokens())
				{
					double x=new Double(st.nextToken()).doubleValue();
					double y=new Double(st.nextToken()).doubleValue();
					ep.addPoint(x,y);
				}
				root.add(ep);
			}
			ds.close();
			return root;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static void drawString(Graphics g,String s,double x,double y)
	{
		g.drawString(s,(int)Math.round(x),(int)Math.round(y));
	}

	/**
	 * Fills this outline and then every descendant in turn, children last to first, each on top of
	 * its parent.
	 */
	public void fill(Graphics g,double x,double y)
	{
		// paint yourself
		fillOutline(g,x,y);
		if(children==null)
			return;
		for(int i=children.size()-1;i>=0;i--)
		{
			ExPolygon chld=getChild(i);
			chld.fill(g,x,y);
		}
	}

	/**
	 * Reallocates only when the arrays are too small, so existing capacity is kept. Callers must
	 * supply clockwise points, because roundDir is set to CLOCKWISE without checking.
	 */
	private void replace(double[] x,double[] y,int count)
	{
		if(xpoints.length<count)
		{
			xpoints=new double[count];
			ypoints=new double[count];
		}
		System.arraycopy(x,0,xpoints,0,count);
		System.arraycopy(y,0,ypoints,0,count);
		npoints=count;
		bounds=null;
		roundDir=CLOCKWISE;
	}

	// rearrange the contour so that it starts and ends at the junction of
	// the given segment and runs clockwise
	private void rearrange(double[] yMinSeg)
	{
		double segOrgx=yMinSeg[ORGX];
		double segOrgy=yMinSeg[ORGY];
		double segEndx=yMinSeg[ENDX];
		double segEndy=yMinSeg[ENDY];
		double juncx=yMinSeg[JUNCX];
		double juncy=yMinSeg[JUNCY];
		int minIndex=(int)Math.round(yMinSeg[SEGNUM]);

		// never rearrange an already clockwise polygon starting at the junction
		int roundDir2=getRoundDir();
		boolean yMinIsOrg=juncx==segOrgx&&juncy==segOrgy;
		boolean yMinIsEnd=juncx==segEndx&&juncy==segEndy;
		// Already starts at a vertex junction at index 0 and runs clockwise, so nothing needs
		// moving.
		if(yMinIsOrg&&minIndex==0&&roundDir2==CLOCKWISE)
			return;

		// The closing duplicate is dropped first; the junction is written at both ends instead.
		if(xpoints[npoints-1]==xpoints[0]&&
		   ypoints[npoints-1]==ypoints[0])
			npoints--;
		// A junction at a vertex adds one slot, because that vertex appears at both ends. A
		// junction inside a segment adds two. Example: 5 distinct points with an interior junction
		// become 7.
		int newpoints=npoints;
		if(yMinIsOrg||yMinIsEnd)
			newpoints++;
		else
			newpoints+=2;
		double newx[]=new double[newpoints];
		double newy[]=new double[newpoints];
		newx[0]=juncx;
		newy[0]=juncy;
		newx[newpoints-1]=juncx;
		newy[newpoints-1]=juncy;
		int j=1;
		if(roundDir2==CLOCKWISE)
		{
			// Moving to the next segment makes the junction the start vertex of minIndex, so both
			// cases copy the same way.
			if(yMinIsEnd)
			{
				minIndex=minIndex==npoints-1?0:minIndex+1;
				segOrgx=xpoints[minIndex];
				segOrgy=ypoints[minIndex];
				segEndx=xpoints[minIndex+1];
				segEndy=ypoints[minIndex+1];
				j=0;
			}
			// Clockwise copy: the vertices after minIndex go first, then vertices 0 through
			// minIndex, between the two junction copies.
			System.arraycopy(xpoints,minIndex+1,newx,1,npoints-minIndex-1);
			System.arraycopy(ypoints,minIndex+1,newy,1,npoints-minIndex-1);
			System.arraycopy(xpoints,0,newx,npoints-minIndex,minIndex+1);
			System.arraycopy(ypoints,0,newy,npoints-minIndex,minIndex+1);
		}
		else
		{
			// For an anticlockwise contour the junction is made the end of the previous segment,
			// then vertices are copied in reverse order, from minIndex down to 0 and then from the
			// last vertex back to minIndex+1, which turns the contour clockwise.
			if(yMinIsOrg)
			{
				minIndex=minIndex==0?npoints-1:minIndex-1;
				segOrgx=xpoints[minIndex];
				segOrgy=ypoints[minIndex];
				segEndx=xpoints[minIndex+1];
				segEndy=ypoints[minIndex+1];
				j=1;
			}
			for(int k=minIndex;k>=0;k--,j++)
			{
				newx[j]=xpoints[k];
				newy[j]=ypoints[k];
			}
			for(int k=npoints-1;k>minIndex;k--,j++)
			{
				newx[j]=xpoints[k];
				newy[j]=ypoints[k];
			}
		}

		npoints=newpoints;
		xpoints=newx;
		ypoints=newy;
		roundDir=CLOCKWISE;
	}

	// modifies this instance, does not create a new one
	public void zoom(double f)
	{
		for(int i=0;i<npoints;i++)
		{
			xpoints[i]*=f;
			ypoints[i]*=f;
			// Scaling invalidates both caches, and children are scaled recursively by the same
			// factor.
			bounds=null;
			roundDir=0;
		}
		if(children==null)
			return;
		for(int i=0;i<children.size();i++)
		{
			ExPolygon chld=getChild(i);
			chld.zoom(f);
		}
	}

	public int compareTo(ExPolygon ep)
	{
		return compare(this,ep);
	}

	/**
	 * Reverses in place and returns the same array.
	 */
	private static final Object[] reverse(Object[] obj)
	{
		int length=obj.length;
		int half=length/2;
		length--;
		for(int i=0;i<half;i++)
		{
			Object o=obj[i];
			obj[i]=obj[length-i];
			obj[length-i]=o;
		}
		return obj;
	}

	private static final double[] reverse(double[] d)
	{
		int length=d.length;
		int half=length/2;
		length--;
		for(int i=0;i<half;i++)
		{
			double dd=d[i];
			d[i]=d[length-i];
			d[length-i]=dd;
		}
		return d;
	}

	private static final int compareSeg(double[] a,double[] b,int type)
	{
		// A negative type orders crossings by junction x, and ties by the part of each segment
		// above (SORTBYXORDERABOVE) or below the line, chosen by DIR. An UPWARDS segment runs
		// toward its end as y decreases, so its upper part runs from the junction to END. A
		// non-negative type compares that slot with sign.
		if(type<0)
		{
			switch(type)
			{
			case SORTBYXORDERABOVE:
			case SORTBYXORDERBELOW:
				double ax=a[JUNCX];
				double bx=b[JUNCX];
				if(ax!=bx)
					return sign(ax,bx);
				double[] a1;
				double[] b1;
				if(type==SORTBYXORDERABOVE)
				{
					if(a[DIR]==UPWARDS)
						a1=new double[]{a[JUNCX],a[JUNCY],a[ENDX],a[ENDY]};
					else
						a1=new double[]{a[JUNCX],a[JUNCY],a[ORGX],a[ORGY]};
					if(b[DIR]==UPWARDS)
						b1=new double[]{b[JUNCX],b[JUNCY],b[ENDX],b[ENDY]};
					else
						b1=new double[]{b[JUNCX],b[JUNCY],b[ORGX],b[ORGY]};
				}
				else if(type==SORTBYXORDERBELOW)
				{
					if(a[DIR]==UPWARDS)
						a1=new double[]{a[JUNCX],a[JUNCY],a[ORGX],a[ORGY]};
					else
						a1=new double[]{a[JUNCX],a[JUNCY],a[ENDX],a[ENDY]};
					if(b[DIR]==UPWARDS)
						b1=new double[]{b[JUNCX],b[JUNCY],b[ORGX],b[ORGY]};
					else
						b1=new double[]{b[JUNCX],b[JUNCY],b[ENDX],b[ENDY]};
				}
				else
					throw new RuntimeException("unsupport type "+type);
				return compareLine(a1,b1);
			default:
				throw new RuntimeException("Unsupport compareTo type "+type);
			}
		}
		else
			return sign(a[type],b[type]);
	}

	/**
	 * Returns 1 when a surrounds b, -1 when b surrounds a, and 0 otherwise. Both are cut at the
	 * top of their shared box, their crossings are tagged 1 or 2 and sorted together. When boxes
	 * only touch along an edge, width or height is 0 and the result is 0.
	 */
	public static int compare(ExPolygon a,ExPolygon b)
	{
		Rect2D rect=a.getBounds().intersection(b.getBounds());
		if(rect.width<=0||rect.height<=0)
			return 0;
		double y0=rect.y;

		// since both polygons is closedwide, their segs crossed with y0
		// should be with order ep0-above,ep0-below,ep1-above,ep1-below
		double[][] segs1=a.getHoriCrossedSegs(y0,SEGORDER,BELOW);
		double[][] segs2=b.getHoriCrossedSegs(y0,SEGORDER,BELOW);

		int sc1=segs1.length;
		int sc2=segs2.length;
		for(int i=0;i<sc1;i++)
			segs1[i][POLYGON]=1;
		for(int i=0;i<sc2;i++)
			segs2[i][POLYGON]=2;
		int sc=sc1+sc2;
		double[][] segs=new double[sc][];
		System.arraycopy(segs1,0,segs,0,sc1);
		System.arraycopy(segs2,0,segs,sc1,sc2);

		sort(segs,SORTBYXORDERBELOW);
		// The outermost crossings must come from one polygon; otherwise the two sit side by side
		// on this line. Example: tags 1,2,2,1 give flag 1, and index 1 is odd, so sign(2,1)=1.
		// Tags 1,1,2,2 differ at the ends and give 0.
		if(segs[0][POLYGON]==segs[sc-1][POLYGON])
		{
			double flag=segs[0][POLYGON];
			int i=1;
			// Finds the first crossing of the other polygon. An odd index means it falls inside an
			// interval of the flag polygon; an even one means it falls outside.
			while(segs[i][POLYGON]==flag&&i<sc-1)
				i++;
			if(i%2!=0)
			{
				return sign(segs[i][POLYGON],flag);
			}
			else
			{
				return 0;
			}
		}
		else
		{
			return 0;
		}
	}

	public void save(String path)
	{
		try
		{
			PrintStream ps=new PrintStream(new FileOutputStream(path));
			// Starts at depth -1 so the root's own line gets no indent and top-level contours get
			// none either.
			save(ps,-1);
			ps.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes this contour as "x_y," pairs on one line, indented three spaces per depth level, then
	 * its children one level deeper. An empty contour writes only a line break.
	 */
	private void save(PrintStream ps,int pos) throws IOException
	{
		if(npoints>0)
		{
			for(int i=0;i<pos;i++)
				ps.print("   ");
			for(int i=0;i<npoints;i++)
			{
				String x=xpoints[i]+"";
				String y=ypoints[i]+"";
				ps.print(x+"_"+y+",");
			}
		}
		ps.println();
		if(children==null)
			return;
		for(int i=0;i<children.size();i++)
		{
			ExPolygon chld=getChild(i);
			chld.save(ps,pos+1);
		}
	}

	/**
	 * Walks the contour from each pair's first junction forward to its second junction: the vertex
	 * after seg1 unless the junction already sits on it, the vertices up to seg2's start, then
	 * seg2's junction unless it equals that vertex. addPoint merges collinear steps, and closePath
	 * closes the result.
	 */
	private ExPolygon newExPolygon(double[][] segs,int type)
	{
		ExPolygon ret=new ExPolygon();
		int num=segs.length;
		// BELOW has the same value as ANTICLOCKWISE, so pieces below the line start with the
		// vertex following the last pair's segment.
		if(type==ANTICLOCKWISE)
		{
			// start
			int index1=(int)segs[num-1][SEGNUM]+1;
			ret.addPoint(xpoints[index1],ypoints[index1]);
		}
		for(int i=0;i<num;i+=2)
		{
			double[] seg1=segs[i];
			int index1=(int)seg1[SEGNUM];
			ret.addPoint(seg1[JUNCX],seg1[JUNCY]);
			if(seg1[JUNCX]!=this.xpoints[index1+1]||
			   seg1[JUNCY]!=this.ypoints[index1+1])
			{
				ret.addPoint(xpoints[index1+1],ypoints[index1+1]);
			}
			double[] seg2=segs[i+1];
			int index2=(int)seg2[SEGNUM];
			for(int j=index1+2;j<=index2;j++)
			{
				ret.addPoint(xpoints[j],ypoints[j]);
			}
			if(seg2[JUNCX]!=this.xpoints[index2]||
			   seg2[JUNCY]!=this.ypoints[index2])
			{
				ret.addPoint(seg2[JUNCX],seg2[JUNCY]);
			}
		}
		ret.closePath();
		return ret;
	}

	/**
	 * Translates by (-x,-y), shifting a cached box too, then recurses into children.
	 */
	public void adjust(double x,double y)
	{
		for(int i=0;i<npoints;i++)
		{
			xpoints[i]-=x;
			ypoints[i]-=y;
		}

		if(bounds!=null)
		{
			bounds.x-=x;
			bounds.y-=y;
		}

		if(children==null||children.size()==0)
			return;
		for(int i=0;i<children.size();i++)
		{
			ExPolygon chld=getChild(i);
			chld.adjust(x,y);
		}
	}

	/**
	 * Takes the leftmost crossing just below the top edge; its direction becomes the orientation.
	 * UPWARDS there means the left side is walked upward, which is clockwise on screen. Contours
	 * with 2 or fewer points report 0.
	 */
	public int getRoundDir()
	{
		if(roundDir==0&&npoints>2)
		{
			double[][] minSegs=getHoriOutlinePoints(getBounds().y,OUTLINNUM,
				BELOW);
			roundDir=(int)Math.round(minSegs[0][DIR]);
			return roundDir;
		}
		return roundDir;
	}

	/**
	 * Moves the whole tree so the union of the children's boxes starts at (0,0), and returns the
	 * old corner. It throws, via getOutlineRect, when there are no children.
	 */
	public double[] adjust()
	{
		Rect2D rect=getOutlineRect();
		this.adjust(rect.x,rect.y);
		return new double[]{rect.x,rect.y};
	}

	/**
	 * Computes and caches on first use; returns null for an empty polygon without caching.
	 */
	public Rect2D getBounds()
	{
		if(bounds==null)
		{
			if(npoints==0)
				return null;
			calculateBounds(xpoints,ypoints,npoints);
		}
		return bounds;
	}

	/**
	 * Rotates the contour to start at the leftmost crossing on y0. It then takes the crossings
	 * again with every slot, records each one's rank left to right in XORDER and along the contour
	 * in SEGORDER, and hands both orderings to createSubs.
	 */
	private ExPolygon[] splitToSubs(double y0,int type)
	{
		double[][] segs=getHoriCrossedSegs(y0,XORDER,type);

		// at the begining of this method, the end point
		// of y0-determined segment is its [cloned] start
		// point
		rearrange(segs[0]);

		// get new y0-determined segs
		segs=getHoriCrossedSegs(y0,TOUCHED+1,type);
		int sc=segs.length;

		// sort by x-order
		double[][] xSegs=new double[sc][];
		for(int i=0;i<sc;i++)
		{
			xSegs[i]=segs[i];
			segs[i][XORDER]=i;
		}

		// sort by seg num
		double[][] order=new double[sc][];
		for(int i=0;i<sc;i++)
		{
			order[i]=segs[i];
		}
		// SEGNUM is the start-vertex index, so sorting on it gives contour order.
		sort(order,SEGNUM);
		for(int i=0;i<sc;i++)
		{
			order[i][SEGORDER]=i;
		}

		return createSubs(type,xSegs,order,sc);
	}

	/**
	 * Exact comparison of last and first point; needs at least one point.
	 */
	private boolean isClosed()
	{
		if(xpoints[npoints-1]==xpoints[0]&&
		  ypoints[npoints-1]==ypoints[0])
			return true;
		else
			return false;
	}

	// if some of child contours has others as its child, then unfold
	// them to a single level
	public void unfold()
	{
		if(this.children==null||this.children.size()==0)
			return;

		// i advances only past children without grandchildren. A processed child's slot is
		// replaced by a piece, which is then examined again in case it received grandchildren.
		for(int i=0;i<this.children.size();)
		{
			// process every child
			ExPolygon thisChld=getChild(i);
			Vector chldChld=thisChld.children;
			if(chldChld==null||chldChld.size()==0)
			{
				i++;
				continue;
			}

			// The child is cut at the highest top line of its grandchildren.
			int grandCount=chldChld.size();
			double minYOfGrandChildren=Double.MAX_VALUE;
			for(int j=0;j<grandCount;j++)
			{
				ExPolygon grandChild=(ExPolygon)chldChld.elementAt(j);
				minYOfGrandChildren=Math.min(minYOfGrandChildren,
					grandChild.getBounds().y);
			}

			// split polygon to two polygon sets
			ExPolygon[] annoList=thisChld.splitToSubs(minYOfGrandChildren,
				ABOVE);
			// The first piece above takes the child's place, or the first piece below when nothing
			// lies above. Every other piece is appended to this level.
			ExPolygon[] subList=thisChld.splitToSubs(minYOfGrandChildren,
				BELOW);

			// replace first with first-annoList[0] or first-subList[0]
			// group frame
			int annoCount=annoList.length;
			int subCount=subList.length;
			if(annoCount>0)
			{
				this.children.setElementAt(annoList[0],i);
			}
			else
			{
				this.children.setElementAt(subList[0],i);
			}

			// place secondly-annoList[1,2,..] and subList to grandparent level
			// as new polygon
			for(int j=1;j<annoCount;j++)
			{
				this.children.addElement(annoList[j]);
			}
			for(int j=annoCount>0?0:1;j<subCount;j++)
			{
				this.children.addElement(subList[j]);
			}

			// Each grandchild goes to the first piece below that contains it. With the same top,
			// within DELTA, it is spliced into that piece's outline by merge, its own children and
			// the enclosed regions merge returns move to this level. Otherwise it becomes the
			// piece's child.
			for(int j=0,k=0;
			    (j<subCount&&chldChld.size()>0);
			     j++)
			{
				ExPolygon sub1=subList[j];
				for(k=chldChld.size()-1;k>=0;k--)
				{
					ExPolygon newChild=(ExPolygon)chldChld.elementAt(k);
					if(sub1.compareTo(newChild)>0)
					{
						int childUpDown=sign(sub1.getBounds().y,
							newChild.getBounds().y);
						if(childUpDown==0)
						{
							// same top: merge the grandchild into the sub
							// polygon and lift its children to this level
							if(newChild.children!=null)
							{
								Vector cccs=newChild.children;
								for(int n=0;n<cccs.size();n++)
								{
									this.children.addElement(cccs.elementAt(n));
								}
							}
							ExPolygon[] merges=merge(sub1,newChild);
							if(merges!=null)
							{
								for(int n=0;n<merges.length;n++)
								{
									this.children.addElement(merges[n]);
								}
							}
						}
						else
						{
							if(sub1.children==null)
								sub1.children=new Vector();
							sub1.children.addElement(newChild);
						}
						// Removed from the end so the remaining indices stay valid; the loop stops
						// early once all grandchildren are placed.
						chldChld.removeElementAt(k);
					}
				}
				continue;
			} // end every unfolded group frame
		}//every child polygon

		// After restructuring, collinear vertices left by the splicing are removed from every
		// direct child.
		int count=this.children.size();
		for(int i=0;i<count;i++)
		{
			ExPolygon thisChld=getChild(i);
			thisChld.removeRedundantSegs();
		}
		return;
	}

	public static void fillRect(Graphics g,double x,double y,
		double width,double height)
	{
		g.fillRect((int)Math.round(x),(int)Math.round(y),(int)Math.round(width),
			(int)Math.round(height));
	}

	/**
	 * Drops the closing duplicate point if present, so the contour ends at its last distinct
	 * vertex.
	 */
	private void unclosePath()
	{
		if(npoints<=1)
			return;
		if(xpoints[npoints-1]==xpoints[0]&&
		   ypoints[npoints-1]==ypoints[0])
		{
			npoints--;
			return;
		}
	}

	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		sb.append(getClass().getName()).append("@").append(hashCode());
		sb.append("{n=").append(npoints).append(" ");
		// getRoundDir and getBounds may compute and cache values here. Any result other than
		// CLOCKWISE, including 0 for an unknown direction, prints as ACLK. Points are truncated to
		// int.
		sb.append("round=").
			append(getRoundDir()==CLOCKWISE?"CLK":"ACLK").append(" ");
		Rect2D bounds=getBounds();
		if(bounds!=null)
			sb.append("bounds ").
				append(bounds.x+"_"+bounds.y+"_"+
					   bounds.width+"_"+bounds.height+" ");
		for(int i=0;i<npoints;i++)
		{
			sb.append(" ");
			sb.append((int)xpoints[i]).append("_").append((int)ypoints[i]);
		}
		sb.append("}");
		return sb.toString();
	}

	public void fillOutline(Graphics g,double x,double y)
	{
		if(npoints<2)
			return;

		// A JGraphics is unwrapped to its implementation first, so the Rasterable test applies to
		// the underlying object.
		if(g instanceof JGraphics)
			g=((JGraphics)g).getImpl();

		if(g instanceof Rasterable)
		{
			double px[]=new double[npoints];
			double py[]=new double[npoints];
			for(int i=0;i<npoints;i++)
			{
				px[i]=xpoints[i]+x;
				py[i]=ypoints[i]+y;
			}
			((Rasterable)g).fillPolygon(px,py,npoints);
		}
		else
		{
			// Integer fallback rounds each point and the offset separately: a point at 0.4 with an
			// offset of 0.4 lands at 0, not at 1.
			int ix[]=new int[npoints];
			int iy[]=new int[npoints];
			for(int i=0;i<npoints;i++)
			{
				ix[i]=(int)Math.round(xpoints[i])+(int)Math.round(x);
				iy[i]=(int)Math.round(ypoints[i])+(int)Math.round(y);
			}
			g.fillPolygon(ix,iy,npoints);
		}
	}

	public void draw(Graphics g,double x,double y)
	{
		draw(g,x,y,false);
	}

	/**
	 * Outlines this contour and every descendant with the same offset.
	 */
	public void draw(Graphics g,double x,double y,boolean paintHoles)
	{
		drawOutline(g,x,y,paintHoles);
		if(children==null)
			return;
		for(int i=children.size()-1;i>=0;i--)
		{
			ExPolygon chld=getChild(i);
			chld.draw(g,x,y,paintHoles);
		}
	}

	/**
	 * Reports problems to System.err rather than throwing: fewer than 3 points, an unclosed
	 * contour, consecutive duplicates, collinear triples, crossings between non-adjacent segments,
	 * and stale caches. The verified contour is dumped to System.out.
	 */
	public void verify()
	{
		int count=npoints;
		double[] x=xpoints;
		double[] y=ypoints;
		StringBuffer buf=new StringBuffer();
		if(count<=2)
			buf.append("Points are less than 3\n");
		if(!isClosed())
			buf.append("Unclosed\n");
		for(int i=0;i<count-1;i++)
		{
			if(x[i]==x[i+1]&&y[i]==y[i+1])
				buf.append("Dup points are at "+i+" "+
					x[i]+"_"+y[i]+"\n");
		}
		for(int i=0;i<count-2;i++)
		{
			if(x[i]==x[i+1]&&x[i+1]==x[i+2])
			{
				if(sign(x[i],x[i+1])!=sign(x[i+1],x[i+2]))
					buf.append("Overlap segs at X, pos "+i+
						" "+x[i]+"_"+y[i]+" "+x[i+1]+"_"+y[i+1]+" "+
						x[i+2]+"_"+y[i+2]+"\n");
			}
			if(y[i]==y[i+1]&&y[i+1]==y[i+2])
			{
				if(sign(y[i],y[i+1])!=sign(y[i+1],y[i+2]))
					buf.append("Overlap segs at Y, pos "+i+
						" "+x[i]+"_"+y[i]+" "+x[i+1]+"_"+y[i+1]+" "+
						x[i+2]+"_"+y[i+2]+"\n");
			}
		}
		for(int i=0;i<count-3;i++)
		{
			for(int j=i+3;j<count-2;j++)
			{
				double[][] juncs=getLineJunc(x[i],y[i],x[i+1],y[i+1],
					x[j],y[j],x[j+1],y[j+1]);
				if(juncs!=null&&juncs.length==1)
					buf.append("intersects seg "+i+" and "+j+", "+
						x[i]+"_"+y[i]+"_"+x[i+1]+"_"+y[i+1]+" "+
						x[j]+"_"+y[j]+"_"+x[j+1]+"_"+y[j+1]+", "+
						"junc:"+juncs[0][0]+"_"+juncs[0][1]);
			}
		}

		// The cached box is compared with a fresh one; the old value is put back only when they
		// differ, so the message shows both.
		if(bounds!=null)
		{
			Rect2D r1=bounds;
			bounds=null;
			Rect2D newBounds=getBounds();
			if(!r1.equals(newBounds)) 
			{
				buf.append("Exprired bounds, org "+r1+", new "+newBounds+
					"\n");
				bounds=r1;
			}
		}

		// roundDir is recomputed the same way; on a mismatch the old value is restored after
		// reporting.
		if(roundDir!=0)
		{
			int dir=roundDir;
			roundDir=0;
			if(dir!=getRoundDir())
			{
				buf.append("Exprired roundDir, org "+dir+", new "+roundDir+
					"\n");
				roundDir=dir;
			}
		}

		if(buf.length()>0)
		{
			System.err.println("*** Verify polygon ***");
			dump(1);
			System.err.println("Found Following errors:");
			System.err.print(buf.toString());
			new Exception().printStackTrace();
			System.err.println("**********************");
		}
	}

	// stooge sort
	private static final void sort(double[][] d,int arrange)
	{
		// Sorts the whole array; it needs at least one element.
		sort(d,0,d.length-1,arrange);
	}

	public static final  void sort(double[][] d,int start,int end,
		int arrange)
	{
		// Stooge sort: the ends are swapped if out of order, then the first two thirds, the last
		// two thirds and the first two thirds again are sorted. Ranges of one or two elements stop
		// after the swap. For 3 elements div is 1, so it sorts [0..1], [1..2], then [0..1].
		if(compareSeg(d[start],d[end],arrange)>0)
		{
			double[] t=d[start];
			d[start]=d[end];
			d[end]=t;
		}
		int length=end-start+1;
		if(start+1>=end)
			return;
		int div=length/3;
		sort(d,start,end-div,arrange);
		sort(d,start+div,end,arrange);
		sort(d,start,end-div,arrange);
	}

	/**
	 * Extends the box to cover (x,y). Example: x=2 and width 3, then adding x=0, gives x=0 and
	 * width 5.
	 */
	private void updateBounds(double x,double y)
	{
		if(x<bounds.x)
		{
			bounds.width+=(bounds.x-x);
			bounds.x=x;
		}
		else
			bounds.width=Math.max(bounds.width,x-bounds.x);
		if(y<bounds.y)
		{
			bounds.height+=(bounds.y-y);
			bounds.y=y;
		}
		else
			bounds.height=Math.max(bounds.height,y-bounds.y);
	}

	// line a and b are determined by their four coordinates
	public static double[][] getLineJunc(double[] a,double[] b)
	{
		return getLineJunc(a[0],a[1],a[2],a[3],b[0],b[1],b[2],b[3]);
	}

	/**
	 * Returns null when the segments lie on one line (same vertical x, or equal slope and
	 * intercept). It returns an empty array when they are parallel, do not cross, or meet at an
	 * end point. Otherwise it returns one {x,y}. Example: (0,0)-(4,4) and (0,4)-(4,0) give slopes
	 * 1 and -1, intercepts 0 and 4, so jx=(0-4)/(-1-1)=2 and the result is {{2,2}}.
	 */
	public static double[][] getLineJunc(double ax0,double ay0,
		double ax1,double ay1,double bx0,double by0,
		double bx1,double by1)
	{
		// When only a is vertical, a and b are swapped so the slope of a is always finite.
		if(ax0==ax1)
		{
			if(bx0==bx1)
			{
				// vertical lines,same x
				if(ax0==bx0)
				{
					return null;
				}
				else
				{
					return new double[0][];
				}
			}
			else
			{
				// flip variables for reuse computing code
				double tx0=ax0;ax0=bx0;bx0=tx0;
				double tx1=ax1;ax1=bx1;bx1=tx1;
				double ty0=ay0;ay0=by0;by0=ty0;
				double ty1=ay1;ay1=by1;by1=ty1;
			}
		}

		// a's slope k,and b
		double ak=(ay1-ay0)/(ax1-ax0);
		double aa=ay0-ak*ax0;
		double jx,jy;
		if(bx0==bx1)
		{
			jx=bx0;
			jy=ak*jx+aa;
		}
		else
		{
			// b's slope k,and b
			// y=bk*x+bb;
			double bk=(by1-by0)/(bx1-bx0);
			double bb=by0-bk*bx0;
			if(bk==ak)
			{
				if(bb==aa)
				{
					return null;
				}
				else
				{
					return new double[0][];
				}
			}
			jx=(aa-bb)/(bk-ak);
			jy=ak*jx+aa;
		}

		// a junction at an end point does not count
		if((sign(ax0,jx)==0&&
			sign(ay0,jy)==0)||
		  (sign(ax1,jx)==0&&
			sign(ay1,jy)==0)||
		  (sign(bx0,jx)==0&&
			sign(by0,jy)==0)||
		  (sign(bx1,jx)==0&&
			sign(by1,jy)==0))
			return new double[0][];

		// The junction must lie between the end points of both segments in x and y. On a vertical
		// or horizontal segment both signs are 0 and still match.
		if(sign(ax0,jx)==sign(jx,ax1)&&
		   sign(ay0,jy)==sign(jy,ay1)&&
		   sign(bx0,jx)==sign(jx,bx1)&&
		   sign(by0,jy)==sign(jy,by1))
		{
			return new double[][]{{jx,jy}};
		}
		else
			return new double[0][];
	}

	/**
	 * Goes through addPoint, so when the first point continues a vertical or horizontal last
	 * segment, the last vertex is moved onto the first point instead of a new one being added.
	 */
	public void closePath()
	{
		if(npoints<=1)
			return;
		if(xpoints[npoints-1]!=xpoints[0]||
		   ypoints[npoints-1]!=ypoints[0])
		{
			// close the polygon
			addPoint(xpoints[0],ypoints[0]);
		}
		return;
	}

	// create sub polygons from types of cohesive segments
	private ExPolygon[] createSubs(int type,double[][] xSegs,
		double[][] order,int sc)
	{
		Vector resultsV=new Vector();
		Vector segsV=new Vector();
		int k=0;
		// Above the line, untouched crossings are taken left to right. Each is paired with the
		// crossing that follows it along the contour. Pairs lying between them in x are chained
		// inward: the next starts just left of the previous partner, until a partner lands
		// directly right of seg1. Example: s1=0, s2=3 adds pair (0,3), then k=2 with partner 1,
		// which ends the chain.
		if(type==ABOVE)
		{
			int i=0;
			double[] seg1,seg2;
			double[][] newSegs;
			ExPolygon result;
			while(i<sc)
			{
				if((int)xSegs[i][TOUCHED]==0)
				{
					// polygon's above segs
					segsV.setSize(0);
					seg1=xSegs[i];
					// SEGORDER+1 is the next crossing along the contour, where it comes back
					// across the line.
					seg2=order[(int)seg1[SEGORDER]+1];
					// this tag indicates seg is used
					seg1[TOUCHED]++;
					seg2[TOUCHED]++;
					segsV.addElement(seg1);
					segsV.addElement(seg2);
				}
				else
				{
					i++;
					continue;
				}
				// contained segs between above and below
				int s1=(int)seg1[XORDER];
				int s2=(int)seg2[XORDER];
				if(s2-s1>=2)
				{
					for(k=s2-1;;)
					{
						seg1=xSegs[k];
						seg2=order[(int)seg1[SEGORDER]+1];
						int s3=(int)seg2[XORDER];
						segsV.addElement(seg1);
						segsV.addElement(seg2);
						seg1[TOUCHED]++;
						seg2[TOUCHED]++;
						if(s3-s1==1)
							break;
						k=s3-1;
					}
				}
				newSegs=new double[segsV.size()][];
				segsV.copyInto(newSegs);
				result=newExPolygon(newSegs,ABOVE);
				resultsV.addElement(result);
				i++;
			}
		}
		else
		{
			// Below the line the scan runs right to left and chains inner pairs rightward from
			// s2+1, adding the main pair last. Example: s1=3, s2=0 takes k=1 with partner 2, then
			// pair (3,0).
			int i=sc-1;
			double[] seg1,seg2;
			double[][] newSegs;
			ExPolygon result;
			while(i>=0)
			{
				if((int)xSegs[i][TOUCHED]==0)
				{
					// polygon's then below segs
					segsV.setSize(0);
					seg1=xSegs[i];
					seg2=order[(int)seg1[SEGORDER]+1];

					int s1=(int)seg1[XORDER];
					int s2=(int)seg2[XORDER];
					if(s1-s2>=2)
					{
						for(k=s2+1;;)
						{
							seg1=xSegs[k];
							seg2=order[(int)seg1[SEGORDER]+1];
							int s3=(int)seg2[XORDER];
							segsV.addElement(seg1);
							segsV.addElement(seg2);
							seg1[TOUCHED]++;
							seg2[TOUCHED]++;
							if(s1-s3==1)
								break;
							k=s3+1;
						}
					}

					// merge last seg
					seg1=xSegs[i];
					seg2=order[(int)seg1[SEGORDER]+1];
					segsV.addElement(seg1);
					segsV.addElement(seg2);
					seg1[TOUCHED]++;
					seg2[TOUCHED]++;

					newSegs=new double[segsV.size()][];
					segsV.copyInto(newSegs);
					result=newExPolygon(newSegs,type);
					resultsV.addElement(result);

					i--;
				}
				else
					i--;
			}
		}

		ExPolygon[] results=new ExPolygon[resultsV.size()];
		resultsV.copyInto(results);
		return results;
	}

	/**
	 * Returns the crossings of y0 sorted left to right, each array having arrange slots; it
	 * returns null when none qualify. Horizontal segments are skipped. Besides strict crossings, a
	 * segment counts for BELOW when its top is on y0 and for ABOVE when its bottom is. A line on
	 * the bottom edge for BELOW, or on the top edge for ABOVE, has nothing on that side and
	 * returns null.
	 */
	private double[][] getHoriCrossedSegs(double y0,int arrange,int type)
	{
		Rect2D r=this.getBounds();
		if(y0<r.y||y0>r.y+r.height)
			return null;
		if((type==BELOW&&y0==r.y+r.height)||
		   (type==ABOVE&&y0==r.y))
			return null;

		Vector lineV=new Vector();
		double orgx,endx=xpoints[0];
		double orgy,endy=ypoints[0];
		for(int i=1;i<npoints;i++)
		{
			// get next segment
			orgx=endx;
			orgy=endy;
			endx=xpoints[i];
			endy=ypoints[i];
			double ay0=Math.max(orgy,endy),ay1=Math.min(orgy,endy);
			if(ay0==ay1)
				continue;
			if(ay1<y0&&y0<ay0||
			   (type==BELOW&&ay1==y0)||
			   (type==ABOVE&&ay0==y0))
			{
				double[] array=new double[arrange];
				array[ORGX]=orgx;
				array[ORGY]=orgy;
				array[ENDX]=endx;
				array[ENDY]=endy;
				// Example: segment (0,0)-(10,10) at y0=4 gives a junction x of 4.
				array[JUNCX]=getHoriJunction(new double[]{orgx,orgy,endx,endy},
											 y0);
				array[JUNCY]=y0;
				// Index of the segment's start vertex, since segment i-1 runs from vertex i-1 to
				// vertex i.
				array[SEGNUM]=i-1;
				array[DIR]=getLineDir(orgy,endy);
				lineV.addElement(array);
			}
		}
		if(lineV.size()==0)
			return null;
		else
		{
			double[][] ret=new double[lineV.size()][];
			lineV.copyInto(ret);
			sort(ret,
				type==ABOVE?SORTBYXORDERABOVE:SORTBYXORDERBELOW);
			return ret;
		}
	}

	public static void dump(double[] dd)
	{
		dump(dd,System.out,false);
	}

	/**
	 * Removes consecutive exact duplicates, scanning backward so each shift affects only entries
	 * already checked.
	 */
	private void removeDupPoints()
	{
		for(int i=npoints-2;i>=0;i--)
		{
			double x=xpoints[i];
			double y=ypoints[i];
			if(x==xpoints[i+1]&&
			   y==ypoints[i+1])
			{
				System.arraycopy(xpoints,i+2,xpoints,i+1,npoints-i-2);
				System.arraycopy(ypoints,i+2,ypoints,i+1,npoints-i-2);
				npoints--;
			}
		}
	}

	/**
	 * Linear interpolation in y; horizontal segments would divide by zero, so getHoriCrossedSegs
	 * skips them before calling this.
	 */
	private double getHoriJunction(double[] seg,double y0)
	{
		double x=seg[ORGX]+(seg[ENDX]-seg[ORGX])*(y0-seg[ORGY])/(seg[ENDY]-seg[ORGY]);
		return x;
	}

	// assume hori-segs is y0 sorted by x-order
	private double[][] getHoriOutlinePoints(double y0,int arrange,int type)
	{
		// Leftmost and rightmost crossing; a line with no crossings makes segs null here.
		double[][] segs=getHoriCrossedSegs(y0,arrange,type);
		return new double[][]{segs[0],segs[segs.length-1]};
	}

	/**
	 * Checks every segment of this contour against every segment of newChild and returns false
	 * after printing any proper crossing. Overlaps on one line return null from getLineJunc and
	 * are not reported.
	 */
	public boolean verifyInterserction(ExPolygon newChild)
	{
		StringBuffer buf=new StringBuffer();
		for(int i=0;i<npoints-1;i++)
		{
			double x0=xpoints[i];
			double y0=ypoints[i];
			double x1=xpoints[i+1];
			double y1=ypoints[i+1];
			for(int j=0;j<newChild.npoints-1;j++)
			{
				double[][] juncs=ExPolygon.getLineJunc(x0,y0,x1,y1,
					newChild.xpoints[j],newChild.ypoints[j],
					newChild.xpoints[j+1],newChild.ypoints[j+1]);
				if(juncs==null||juncs.length<=0)
					continue;
				buf.append("this seg "+x0+"_"+y0+"_"+x1+"_"+y1+" intersects "+
					"with other "+newChild.xpoints[j]+"_"+newChild.ypoints[j]+
					"_"+newChild.xpoints[j+1]+"_"+newChild.ypoints[j+1]+"\n");
			}
		}

		if(buf.length()==0)
			return true;
		else
		{
			System.err.println("*** Verify intersection ***");
			dump(1);
			newChild.dump(1);
			System.err.println("Found following errors");
			System.err.print(buf);
			new Exception().printStackTrace(System.err);
			System.err.println("***************************");
			return false;
		}
	}

	public static void dump(double[] seg,PrintStream ps,boolean real)
	{
		if(real)
		{
			ps.print("seg:"+seg[ORGX]+"_"+seg[ORGY]+
							"_"+seg[ENDX]+"_"+seg[ENDY]+
					 " junc:"+seg[JUNCX]+"_"+seg[JUNCY]+
					 " segnum:"+seg[SEGNUM]+
					 ((int)seg[DIR]==UPWARDS?" UP":
					  (int)seg[DIR]==DOWNWARDS?" DOWN":
					  (int)seg[DIR]==HORIZONTAL?" HORI":" UNKNOWN DIR "+seg[DIR]));
		}
		else
		{
			ps.print("seg:"+(int)seg[ORGX]+"_"+(int)seg[ORGY]+
							"_"+(int)seg[ENDX]+"_"+(int)seg[ENDY]+
					 " junc:"+(int)seg[JUNCX]+"_"+(int)seg[JUNCY]+
					 " segnum:"+seg[SEGNUM]+
					 ((int)seg[DIR]==UPWARDS?" UP":
					  (int)seg[DIR]==DOWNWARDS?" DOWN":
					  (int)seg[DIR]==HORIZONTAL?" HORI":" UNKNOWN DIR "+seg[DIR]));
		}
		// Short records print their extra slots by index; records with more than 10 slots print
		// them as XORDER, SEGORDER and TOUCHED.
		if(seg.length<=10)
		{
			for(int i=8;i<seg.length;i++)
			{
				ps.print(" "+i+":"+seg[i]);
			}
		}
		else
		{
			ps.print(" xodr:"+(int)seg[XORDER]);
			ps.print(" segodr:"+(int)seg[SEGORDER]);
			ps.print(" touched:"+(int)seg[TOUCHED]);
		}
		ps.println();
	}

	/**
	 * Deep copy: point arrays trimmed to npoints, bounds duplicated and children copied
	 * recursively.
	 */
	public ExPolygon dup()
	{
		ExPolygon ep=new ExPolygon();
		int count=npoints;
		ep.xpoints=new double[count];
		ep.ypoints=new double[count];
		System.arraycopy(xpoints,0,ep.xpoints,0,count);
		System.arraycopy(ypoints,0,ep.ypoints,0,count);
		ep.npoints=count;
		ep.roundDir=roundDir;
		if(bounds!=null)
			ep.bounds=bounds.dup();
		if(children!=null)
		{
			int size=children.size();
			Vector v=new Vector(size);
			for(int i=0;i<size;i++)
			{
				ExPolygon cld=(ExPolygon)children.elementAt(i);
				v.addElement(cld.dup());
			}
			ep.children=v;
		}
		return ep;
	}

	public void dump(int index)
	{
		dump(index,true);
	}

	public void dump(int index,boolean useString)
	{
		for(int i=0;i<index;i++)
			System.out.print("  ");
		System.out.print(""+index+": ");
		if(useString)
			System.out.println(this);
		else
			System.out.println(hashCode());
		if(children==null)
			return;
		// Children are always printed with their full toString, whatever useString is.
		for(int i=0;i<children.size();i++)
		{
			ExPolygon chld=getChild(i);
			chld.dump(index+1);
		}
	}

	public static Graphics g;
	static int draw=0;

	public void dump(Graphics g,int x,int y)
	{
		dump(g,x,y,0);
	}

	private static final Color[] colors=new Color[]{Color.white,
		Color.black,Color.blue,Color.red,Color.green,Color.yellow};
	private void dump(Graphics g,int x,int y,int type)
	{
		// Each nesting level uses the next color, so the depth must stay within the six colors of
		// the table.
		g.setColor(colors[type]);
		fill(g,x,y);
		if(children==null)
			return;
		for(int i=0;i<children.size();i++)
		{
			ExPolygon chld=getChild(i);
			chld.dump(g,x,y,type+1);
		}
	}

	private void removeRedundantSegs()
	{
		double[] x=xpoints;
		double[] y=ypoints;
		for(int i=npoints-3;i>=0;i--)
		{
			// Both sign calls compare equal values, so the middle of any three consecutive points
			// sharing an x or a y is removed. Example: (0,0),(0,3),(0,7) becomes (0,0),(0,7).
			if((x[i]==x[i+1]&&x[i+1]==x[i+2]&&
					sign(x[i],x[i+1])==sign(x[i+1],x[i+2]))||
			   (y[i]==y[i+1]&&y[i+1]==y[i+2]&&
					sign(y[i],y[i+1])==sign(y[i+1],y[i+2])))
			{
				System.arraycopy(xpoints,i+2,xpoints,i+1,npoints-i-2);
				System.arraycopy(ypoints,i+2,ypoints,i+1,npoints-i-2);
				npoints--;
			}
		}//i
	}

	/**
	 * Union of the direct children's boxes; the root's own points are ignored, and having no
	 * children throws.
	 */
	public Rect2D getOutlineRect()
	{
		if(children==null||children.size()==0)
			throw new RuntimeException("Null ExPolygon");
		Rect2D rect0=getChild(0).getBounds();
		for(int i=1;i<children.size();i++)
		{
			Rect2D rect1=getChild(i).getBounds();
			rect0=rect0.union(rect1);
		}
		return rect0;
	}
}
