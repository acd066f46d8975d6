/*
 * Holds 3D bars as 8-vertex cubes in a chartBlock, projects them with a matrix, and keeps a
 * drawing order in sortbars that follows the compass face order. Each bar is named by a packed int
 * group<<16|item; grpidx gives the group's first vertex and item*8 adds the bar's offset.
 * transform must run before paint, search or toHtml, because it builds sortbars from baridx and
 * the projected vertices. The chartCompass passed to setCompass supplies the face depth order and
 * the visible-face masks used by sorting, painting and image-map output.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

public class chartBar implements chartObject
{
  protected chartBlock bars = new chartBlock();
  /**
   * Each group's first vertex index in bars; bar item of group g starts at grpidx[g]+item*8.
   */
  protected int[] grpidx;     //Group Start Index
  /**
   * Packed group<<16|item keys of the bars, one row per group; copied into sortbars on every sort.
   */
  protected int[][] baridx;   //Bar Start Index
  protected Color[][] barcolors;
  protected int charttype;
  protected boolean  contour;


  private chartCompass compass;

  public void setCompass(chartCompass c) { compass = c; }

  /**
   * Drawing order built by sortBars: rows are groups and entries are packed bar keys, both
   * reordered from baridx.
   */
  private int [][]sortbars;

  /**
   * Returns the position in sortbars[g] of the bar whose first projected vertex has the smallest
   * screen x; on equal x the later position wins, so x values 30, 10, 10 give 2.
   */
  private int leftmostIdx(int g ){
    int idx=0;
    int minval=bars.tvert[grpidx[sortbars[g][idx]>>16&0xFFFF]+(sortbars[g][idx]&0xFFFF)*8][0];

    for( int i=0;i<sortbars[g].length-1;i++ ){
      int b = sortbars[g][i+1];
      int val = bars.tvert[grpidx[b>>16&0xFFFF]+(b&0xFFFF)*8][0];
      idx = minval<val?idx: (i+1);
      minval = minval<val?minval:val;
    }
    return idx;
  }

  /**
   * Mirror of leftmostIdx for the largest x; minval holds the running maximum and ties go to the
   * later position, so x values 5, 20, 20 give 2.
   */
  private int rightmostIdx(int g ){
    int idx=0;
    int minval=bars.tvert[grpidx[sortbars[g][idx]>>16&0xFFFF]+(sortbars[g][idx]&0xFFFF)*8][0];

    for( int i=0;i<sortbars[g].length-1;i++ ){
      int b = sortbars[g][i+1];
      int val = bars.tvert[grpidx[b>>16&0xFFFF]+(b&0xFFFF)*8][0];
      idx = minval>val?idx: (i+1);
      minval = minval>val?minval:val;
    }
    return idx;
  }


  /**search
   *@param x, y Point of Screen coordinate
   *@return if No bar, return -1, else return index of bar( groupidx<<16|itemidx )
   */
  public int search( int x, int y ){
    // Walks from the last drawn bar back to the first, so where bars overlap on screen the one
    // painted on top is reported.
    for( int i=sortbars.length-1;i>=0;i-- ){
      for( int j=sortbars[i].length-1;j>=0;j-- ){
	int b = sortbars[i][j];
	int grpidx = b>>16&0xFFFF;
	int itemidx = b&0xFFFF;
	// this.grpidx is the field; the local grpidx holds the group number.
	if( chartUtil.inBar( bars.tvert, this.grpidx[grpidx]+itemidx*8, compass, x, y ) )
	  return sortbars[i][j];
      }
    }
    return -1;
  }


  /**paint
   *@param g Graphics
   *@aside Draw All Bars to Graphics
   */
  public void paint( Graphics g ){
    // ostartidx moves down from 5 to the last position in the compass order holding face 2 or 3;
    // order is a permutation of 0..5, so the loop stops.
    int ostartidx=5;
    int[] order=null;
    if( charttype==131074  ||
	charttype == 327682  ){
      order = compass.getOrder();

      while( order[ostartidx]!=2 &&
	     order[ostartidx]!=3 )   ostartidx--;
    }
    for( int i=0;i<sortbars.length;i++ ){
      for( int j=0;j<sortbars[i].length;j++ ){
	int grpidx = sortbars[i][j]>>16&0xFFFF;
	int itemidx = sortbars[i][j]&0xFFFF;

	int direce = compass.shownFace( bars.tvert, this.grpidx[grpidx]+itemidx*8 );
	// For these two types, bars of a group with more than one member hide side faces 2 and 3 (mask
	// bits 4 and 8): the first bar drops one, the last drops the other and inner bars drop both,
	// chosen by which face comes later in the order. Brightness bits from shownFace are left as
	// they are.
	if( (charttype==131074 ||
	     charttype==327682) && sortbars[i].length>1 ){
	  // With length above 1, j<length-1 holds whenever j is 0.
	  if( j==0 && j<sortbars[i].length-1 ){
	    if( order[ostartidx]==2 )  	{
	      direce&= ~4;
	    } else if( order[ostartidx] == 3 ){
	      direce &= ~8;
	    }
	  } else if( j==sortbars[i].length-1 && j>0 ){
	    if( order[ostartidx]==2 )  	{
	      direce&= ~8;
	    } else if( order[ostartidx] == 3 ){
	      direce &= ~4;
	    }
	  } else {
	    direce &=~0xC;
	  }
	}
	chartUtil.drawCube( bars.tvert, this.grpidx[grpidx]+itemidx*8, direce, g,
			    barcolors[grpidx][itemidx], contour );
      }
    }
  }

  //Sort Bars in same group
  private void sortInnerGrp(){
    // startidx is kept across groups; since charttype picks the same branch for every group, it
    // stays on the same face after the first group.
    int[] order=compass.getOrder();
    int startidx=5;
    for( int i=0;i<sortbars.length;i++ ){
      if( sortbars[i].length>1 ){
	// These types order a group along model x using whichever of faces 0 and 1 is later in the
	// compass order; other types order along model y using faces 2 and 3.
	if( charttype == 65539  ||
	    charttype == 262147   ||
	    charttype == 2 ||
	    charttype == 196610) {
	  while( order[startidx]!=0 && order[startidx] != 1 )
	    startidx--;
	  int idx1= sortbars[i][0];
	  int idx2= sortbars[i][1];
	  int baridx1 = this.grpidx[idx1>>16&0xFFFF]+8*(idx1&0xFFFF);
	  int baridx2 = this.grpidx[idx2>>16&0xFFFF]+8*(idx2&0xFFFF);

	  // Only the first two bars are compared, using model rather than projected vertices: with
	  // face 0 the group is reversed when x falls from bar 0 to bar 1, with face 1 when x rises.
	  if( ( order[startidx]==0 && bars.vert[baridx1][0]>bars.vert[baridx2][0] ) ||
	      ( order[startidx] == 1 && bars.vert[baridx1][0] <bars.vert[baridx2][0]) ){
	    revertInnerGrp( i );
	  }
	  // From the back, the first bar whose mask shows the opposite face (bit 1 for face 0, bit 0
	  // for face 1) reverses positions 0..j; keys A,B,C,D with j=2 become C,B,A,D.
	  for( int j=sortbars[i].length-1;j>0;j-- ){
	    int idx=sortbars[i][j];
	    int bidx = this.grpidx[idx>>16&0xFFFF]+8*(idx&0xFFFF);
	    int direce = compass.shownFace( bars.tvert, bidx );
	    if( (order[startidx]==0 && ((direce>>1)&1)==1) ||
		(order[startidx]==1 && (direce&1)==1) ) {
	      revertInnerGrp( i, 0, j );
	      break;
	    }
	  }
	} else {
	  while( order[startidx]!=2 &&
		 order[startidx]!=3 )   startidx--;
	  int idx1= sortbars[i][0];
	  int idx2= sortbars[i][1];
	  int baridx1 = this.grpidx[idx1>>16&0xFFFF]+8*(idx1&0xFFFF);
	  int baridx2 = this.grpidx[idx2>>16&0xFFFF]+8*(idx2&0xFFFF);

	  // Same rule on model y: reverse when y falls for face 2 or rises for face 3.
	  if( ( order[startidx]==2 &&
		bars.vert[baridx1][1]>bars.vert[baridx2][1] ) ||
	      ( order[startidx]==3 &&
		bars.vert[baridx1][1] <bars.vert[baridx2][1]) ) {
	    revertInnerGrp( i );
	  }
	}
      }
    }
  }

  //Sort the groups against each other
  private void sortOuterGrp(){
    // One group needs no ordering; only the first bars of groups 0 and 1 decide the direction.
    if( sortbars.length>1 ){
      int[] order = compass.getOrder();
      int startidx=5;
      int idx1= sortbars[0][0];
      int idx2= sortbars[1][0];
      int baridx1 = this.grpidx[idx1>>16&0xFFFF]+8*(idx1&0xFFFF);
      int baridx2 =  this.grpidx[idx2>>16&0xFFFF]+8*(idx2&0xFFFF);

      // These types order groups along model z with faces 4 and 5: face 5 wants z falling, face 4
      // rising.
      if( charttype==65539 ||
	  charttype == 262147 ){
	while( order[startidx]!=4 && order[startidx] != 5 )
	  startidx--;
	if( (order[startidx]==5 && bars.vert[baridx1][2]<bars.vert[baridx2][2]) ||
	    (order[startidx]==4 && bars.vert[baridx1][2]>bars.vert[baridx2][2])  )
	  revertOuterGrp();
      } else {
	while( order[startidx]!=0 && order[startidx] != 1 )
	  startidx--;
	if( (order[startidx]==0 && bars.vert[baridx1][0]>bars.vert[baridx2][0]) ||
	    (order[startidx]==1 && bars.vert[baridx1][0]<bars.vert[baridx2][0])  )
	  revertOuterGrp();
    
	// Each group's outer bar on the chosen side is checked; if its mask shows the opposite face,
	// rows i to the end are reversed, and later iterations see the new order. With 4 groups and
	// i=1, rows 1,2,3 become 3,2,1.
	for( int i=0;i<sortbars.length;i++ ){
	  if( order[startidx]==0 ){
	    int c = leftmostIdx(i);
	    int b = sortbars[i][c];
	    int baridx = this.grpidx[b>>16&0xFFFF]+8*(b&0xFFFF);

	    if( ((compass.shownFace( bars.tvert, baridx)>>1) &1)==1 )  {
	      revertOuterGrp( i, sortbars.length-1 );
	    }
	    
	  } else if( order[startidx]==1 ){
	    int l = rightmostIdx( i );
	    int b = sortbars[i][l];
	    int baridx = this.grpidx[b>>16&0xFFFF]+8*(b&0xFFFF);
	    if( ( compass.shownFace( bars.tvert, baridx) &1)==1 ){
	      revertOuterGrp( i, sortbars.length-1 );
	    }

	  }
	}
      }
    }
  }

  //Sort Bars with Grouping
  private void sortBars(){
    // The row array is allocated once; each row is a fresh clone, so sorting never reorders
    // baridx.
    if( sortbars==null )        sortbars = new int[baridx.length][];
    for( int i=0;i<baridx.length;i++ ) 
      sortbars[i]=baridx[i].clone();

    // Inner order comes first because sortOuterGrp reads sortbars[0][0] and sortbars[1][0] of the
    // already ordered rows.
    sortInnerGrp();
    sortOuterGrp();
  }
    
  /**getChartType
   *@return ChartType
   */
  public int getChartType(){
    return charttype;
  }

  private void revertInnerGrp( int g ){
    revertInnerGrp( g, 0, sortbars[g].length-1 );
  }
  /**
   * Reverses positions s..e of row g in place; for an odd span the middle stays, so s=0, e=4 swaps
   * 0/4 and 1/3.
   */
  private void revertInnerGrp( int g, int s, int e ){
    int l = e-s+1;
    int len = l/2;
    for( int i=0;i<len;i++ ){
      int temp =sortbars[g][s+i];
      sortbars[g][s+i] = sortbars[g][e-i];
      sortbars[g][e-i] = temp;
    }
  }

  private void revertOuterGrp(){
    revertOuterGrp( 0, sortbars.length-1 );
  }

  /**
   * Same in-place reversal, applied to whole rows s..e of sortbars.
   */
  private void revertOuterGrp( int s, int e ){
    int l = e-s+1;
    int len = l/2;

    for( int i=0;i<len;i++ ){
      int []temp = sortbars[s+i];
      sortbars[s+i]=sortbars[e-i];
      sortbars[e-i]=temp;
    }
  }
  /*
    Covert 3D into Visualiable Object by chartMatrix
  */
  public synchronized void transform( Object mat ){
    // Projection, then width evening, then reordering from the new screen points; synchronized
    // keeps two transforms on this object from interleaving.
    bars.transform( (chartMatrix)mat );
    bars.updateXUnit();
    sortBars();
  }

  /**
   * Replaces &, <, >, double and single quotes with HTML entities so tooltip text fits inside a
   * quoted attribute; null is returned as is.
   */
  private static String escapeAttribute( String s ){
    if( s==null ) return s;
    StringBuffer sb = new StringBuffer( s.length()+16 );
    for( int i=0;i<s.length();i++ ){
      char c = s.charAt(i);
      switch( c ){
      case '&':  sb.append( "&amp;" );  break;
      case '<':  sb.append( "&lt;" );   break;
      case '>':  sb.append( "&gt;" );   break;
      case '"':  sb.append( "&quot;" ); break;
      case '\'': sb.append( "&#39;" );  break;
      default:   sb.append( c );
      }
    }
    return sb.toString();
  }

  /*
    Create HtmlCode for chartBar
    @parameter: filename        prefix of the generated file names
    @parameter: ci              point passed to the area coordinates
    @parameter: serlist         series names
    @parameter: grplist         group names, may be null
    @parameter: itemtips        alt text for every bar
    @parameter: grouppaths      group<<16|item position of every bar
    @parameter: itemlidx        offset into serlist
    @parameter: groupidx        offset into grplist
    @parameter: hyperlinkformat

    @return Vector of html code for bar tag
  */
  public Vector toHtml( String filename, Point ci,  String[] serlist, String[] grplist, 
			String[][] itemtips, int[][] grouppaths, int itemlidx, int groupidx,
			String hyperlinkformat ){

    Vector result = new Vector();
    StringBuffer buf = new StringBuffer(64);
    int ostartidx=5;
    int[] order = null;

    // Same face-hiding rule as paint, so the map polygons match the drawn faces.
    if( charttype==131074   ||
	charttype == 327682 ){
      order = compass.getOrder();
      while( order[ostartidx]!=2 &&
	     order[ostartidx]!=3 )   ostartidx--;
    }
    // Bars are emitted in reverse paint order; in an HTML image map the first matching AREA wins,
    // so the bar drawn on top takes the click.
    for( int i=sortbars.length-1;i>=0;i-- ){
      for( int j=sortbars[i].length-1;j>=0;j-- ){
	int grpidx = sortbars[i][j]>>16&0xFFFF;
	int itemidx = sortbars[i][j]&0xFFFF;
	int direce = compass.shownFace( bars.tvert, this.grpidx[grpidx]+itemidx*8 );
	if( (charttype==131074 ||
	     charttype==327682) && sortbars[i].length>1 ){
	  if( j==0 && j<sortbars[i].length-1 ){
	    if( order[ostartidx]==2 )  	{
	      direce&= ~4;
	    } else if( order[ostartidx] == 3 ){
	      direce &= ~8;
	    }
	  } else if( j==sortbars[i].length-1 && j>0 ){
	    if( order[ostartidx]==2 )  	{
	      direce&= ~8;
	    } else if( order[ostartidx] == 3 ){
	      direce &= ~4;
	    }
	  } else {
	    direce &=~0xC;
	  }
	}

	// grouppaths maps the bar to a packed group/series position, shifted by groupidx and itemlidx
	// to index grplist, serlist and itemtips.
	int bargroup = grouppaths[grpidx][itemidx];
	int gidx=bargroup>>16&0xFFFF;
	int pidx=bargroup&0xFFFF;

	gidx = groupidx+gidx;
	pidx = itemlidx+pidx;

	String grptxt = grplist==null?null:grplist[gidx].trim();
	String serstr = serlist[pidx].trim();

	buf.append( "<AREA href=\"" );
	
	// Without a format the link is filename_group_series.html, e.g. rep, Q1, Sales give
	// rep_Q1_Sales before escapeFileName; the group part is dropped when grplist is null.
	if( hyperlinkformat==null || hyperlinkformat.equals("") ) {
	  String fname = filename+"_";
	  if( grptxt!=null ) {
	    fname+= grptxt+"_";
	  }
	  fname += serstr;
	  buf.append(chartUtil.escapeFileName(fname)).append(".html\"");
	} else{
	  buf.append(chartUtil.parseHyperLink(hyperlinkformat,grptxt,serstr)).append("\"");
	}

	buf.append( " alt=\"" ).append(escapeAttribute(itemtips[gidx][pidx])).append( "\" shape=\"poly\" coords=\"" );

	// The shared href/alt prefix is captured so buf can be cleared and reused.
	String prehtml = buf.toString();
	buf.setLength(0);

	// Each coordinate string CubeToHtml returns for this cube becomes a separate AREA tag with the
	// same prefix.
	Vector v = chartUtil.CubeToHtml( bars.tvert, this.grpidx[grpidx]+itemidx*8, direce, ci );
	int m = v.size();
	for( int k=0;k<m;k++ ) {
	  buf.append( prehtml ).append( (String)v.elementAt(k) ).append( "\">\n" );;
	  result.addElement( buf.toString() );
	  buf.setLength(0);
	}
      }
    }
    return result;
  }


}
