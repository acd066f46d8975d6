package jet.chart.directdraw;

/**chart compass
 */
public class chartCompass
{
  public static final int visible = 1;
  public static final int brightness = 128;

  /**
   * This is a permutation of face ids 0..5, kept sorted by ascending screen depth of each face
   * centre. The last entry is the nearest face.
   */
  private int[] order={4,0,1,2,3,5};
  private int[][] tvert = new int[14][3];
  private float[][] vert = new float[14][3];
  private int[][] face = new int[2][4];
  private int charttype=0;

  /**chartCompass
   *@param w, h, dep Width, Height, and Depth
   *@param type ChartType to describe which chart's Compass
   */
  public chartCompass( float w, float h, float dep, int type ){
    charttype = type;
    // Vertices 0..5 are the centres of the six faces of a 2w x 2h x 2dep box, and vertex i is the
    // centre of face i. Vertices 6..13 are its corners and form the 8-vertex cube used by
    // shownFace().
    vert[0][0] = (int)w*2;
    vert[0][1] = (int)h;
    vert[0][2] = (int)dep;

    vert[1][0] = 0;
    vert[1][1] = (int)h;
    vert[1][2] = (int)dep;

    vert[2][0] = (int)w;
    vert[2][1] = (int)h*2;
    vert[2][2] = (int)dep;

    vert[3][0] = (int)w;
    vert[3][1] = 0;
    vert[3][2] = (int)dep;

    vert[4][0] = (int)w;
    vert[4][1] = (int)h;
    vert[4][2] = (int)dep*2;

    vert[5][0] = (int)w;
    vert[5][1] = (int)h;
    vert[5][2] = 0;


    vert[6][0] = 0;
    vert[6][1] = 0;
    vert[6][2] = 0;

    vert[7][0] = (int)w*2;
    vert[7][1] = 0;
    vert[7][2] = 0;

    vert[8][0] = (int)w*2;
    vert[8][1] = 0;
    vert[8][2] = (int)dep*2;

    vert[9][0] = 0;
    vert[9][1] = 0;
    vert[9][2] = (int)dep*2;


    vert[10][0] = 0;
    vert[10][1] = (int)h*2;
    vert[10][2] = 0;

    vert[11][0] = (int)w*2;
    vert[11][1] = (int)h*2;
    vert[11][2] = 0;

    vert[12][0] = (int)w*2;
    vert[12][1] = (int)h*2;
    vert[12][2] = (int)dep*2;

    vert[13][0] = 0;
    vert[13][1] = (int)h*2;
    vert[13][2] = (int)dep*2;
  }

  //return the most big in i1 or i2
  public int max( int i1, int i2 ){
    // Whichever of i1 or i2 sits later in order (nearer) is returned. The result is -1 only if
    // neither is a face id.
    for( int i=5;i>=0;i-- ){
      if(order[i]==i1 )  return i1;
      if(order[i]==i2 )  return i2;
    }
    return -1;
  }

  public int[] getOrder(){
    return order;
  }

  /**transform
   *@param mat chartMatrix to calculate Visialable Object
   */
  public synchronized void transform( chartMatrix mat ){
    boolean sort=false;
    mat.transform( tvert, vert, vert.length );
    do {
      sort=false;
      // A bubble sort is used because the order from the previous transform is usually almost
      // sorted, so few passes are needed.
      for( int i=0;i<5;i++ ){
	if( tvert[order[i]][2]>tvert[order[i+1]][2] ){
	  int temp = order[i+1];
	  order[i+1] = order[i];
	  order[i] = temp;
	  sort =true;
	}
      }
    } while ( sort );
  }
  public int shownFace( ){
    return shownFace( tvert, 6 );
  }
  /**shownFace
   *@param tvert Vertex on Screen
   *@param start Start index
   *@return shownFace|most front basic surface(MSB)
   */
  public int shownFace( int[][] tvert, int start ){
    int direce = 0;
    int opt;
    int x0,x1,x2,y0,y1,y2;

    for( int i=0;i<6;i++ ){
      getFace( tvert, start, i, face );
      x0 = face[0][0];
      x1 = face[0][1];
      x2 = face[0][2];

      y0 = face[1][0];
      y1 = face[1][1];
      y2 = face[1][2];

      // signed area of the first three corners tells the winding of the face
      opt = x0*(y1-y2)+x1*(y2-y0)+ x2*(y0-y1);
      // The winding sign that counts as front-facing flips for these chart types, presumably
      // because their axes are mirrored.
      if( charttype == 262147 || charttype == 327682 ||
	  charttype == 196610 ) {
	direce |= opt>0 ?(1<<i) : 0;
      } else  direce |= opt<0 ?(1<<i) : 0;
	
    }
    // The nearest visible face also sets bit 128<<face. For example, visible face 3 adds 1024,
    // which sits above the six visibility bits.
    for( int i=order.length-1;i>=0;i-- ){
      if( ((direce>>order[i])&visible)==visible ) {
	direce |= brightness<<order[i];
	break;
      }
    }
    return direce;
  }

  /**adjustDistance
   *@param  maxw, minw, maxh, minh max/min Width,Height of Screen
   *@return a quarter of the largest depth among the vertices out of range
   *@aside Return the value cause by (maxw, minw, maxh minh)
   */
  public float adjustDistance( float maxw, float minw, float maxh, float minh ){
    float min = 0;
    for( int i=0;i<tvert.length;i++ ){
      float x = tvert[i][0];
      float y = tvert[i][1];

      // Only vertices outside the screen rectangle count. It returns 0 when all fit.
      if( x>maxw || x<minw || y>maxh || y<minh )
        min = Math.max( tvert[i][2], min );
    }
    return min/4;
  }

  /**Get interest Face of Plant
   *@param tvert Vertex point array on Screen
   *@param start Start index of the cube's vertices
   *@param idx which face you want
   *@param face data operated, array of x from this[0], array of y from this[1]
   *@aside Sort Face array by clockwise or counter clockwise
   */
  private void getFace( int[][] tvert, int start, int idx, int[][] face ){
    int baryidx=0;

    // Each case lists the four corners of one face of the 8-vertex cube at start. Corners 0..3
    // form one quad and 4..7 the opposite quad, so that the winding test in shownFace stays
    // consistent across faces.
    switch( idx ){
    case 0:
      baryidx=start+1;
      face[0][0]=tvert[baryidx][0];
      face[1][0]=tvert[baryidx++][1];

      face[0][1]=tvert[baryidx][0];
      face[1][1]=tvert[baryidx][1];

      baryidx += 4;

      face[0][2]=tvert[baryidx][0];
      face[1][2]=tvert[baryidx--][1];

      face[0][3]=tvert[baryidx][0];
      face[1][3]=tvert[baryidx][1];
      break;

    case 1:
      baryidx = start;
      face[0][0]=tvert[baryidx][0];
      face[1][0]=tvert[baryidx][1];

      baryidx += 4;
      face[0][1]=tvert[baryidx][0];
      face[1][1]=tvert[baryidx][1];

      baryidx += 3;
      face[0][2]=tvert[baryidx][0];
      face[1][2]=tvert[baryidx][1];

      baryidx -= 4;
      face[0][3]=tvert[baryidx][0];
      face[1][3]=tvert[baryidx][1];
      break;
    case 2:
      baryidx=start+4;
      for( int i=0;i<4;i++ ) {
	face[0][i]=tvert[baryidx][0];
	face[1][i]=tvert[baryidx++][1];
      }
      break;

    case 3:
      baryidx=start+3;
      for( int i=0;i<4;i++ ) {
	face[0][i]=tvert[baryidx][0];
	face[1][i]=tvert[baryidx--][1];
      }
      break;

    case 4:
      baryidx=start+2;
      face[0][0]=tvert[baryidx][0];
      face[1][0]=tvert[baryidx++][1];

      face[0][1]=tvert[baryidx][0];
      face[1][1]=tvert[baryidx][1];

      baryidx += 4;

      face[0][2]=tvert[baryidx][0];
      face[1][2]=tvert[baryidx][1];

      baryidx--;
      face[0][3]=tvert[baryidx][0];
      face[1][3]=tvert[baryidx][1];
      break;

    case 5:
      baryidx=start;
      face[0][0]=tvert[baryidx][0];
      face[1][0]=tvert[baryidx++][1];

      face[0][1]=tvert[baryidx][0];
      face[1][1]=tvert[baryidx][1];

      baryidx += 4;

      face[0][2]=tvert[baryidx][0];
      face[1][2]=tvert[baryidx--][1];

      face[0][3]=tvert[baryidx][0];
      face[1][3]=tvert[baryidx][1];
      break;
    }
  }
}
