/*
 * Stores model vertices in a growable float array and their projected screen points in tvert,
 * which transform fills and updateXUnit adjusts.
 */
package jet.chart.directdraw;

public class chartBlock
{
  public float[][] vert = new float[10][3];
  public int[][] tvert;
  public int   vcnt=0;

  /**
   * With more than four points, gives every quad the first quad's screen width: points 1 and 2 get
   * the x of points 0 and 3 plus dx; expects a length that is a multiple of four.
   */
  public synchronized void updateXUnit() {
	  if(tvert.length>4) {
		  int dx = tvert[1][0] -tvert[0][0];
		  for(int i=0;i<tvert.length;i+=4) {
			  tvert[i+1][0] = tvert[i][0]+dx;
			  tvert[i+2][0] = tvert[i+3][0]+dx;
		  }
	  }
  }
  
  public void addVertex( float x, float y, float z ){
    try{
      vert[ vcnt ][ 0 ] = x;
      vert[ vcnt ][ 1 ] = y;
      vert[ vcnt ][ 2 ] = z;
    }catch( ArrayIndexOutOfBoundsException e ){
      // On overflow the array doubles and the write is retried.
      float vvert[][] = new float[vert.length*2][3];
      System.arraycopy( vert, 0, vvert, 0, vert.length);
      vert = vvert;
      vert[ vcnt ][ 0 ] = x;
      vert[ vcnt ][ 1 ] = y;
      vert[ vcnt ][ 2 ] = z;
    }
    vcnt++;
  }


  /**transform
   *@param mat chartMatrix
   *@aside Method used for 3D to visural
   */
  public synchronized void transform( chartMatrix mat ){
    if( tvert==null || tvert.length<vcnt ) tvert = new int[vcnt][2];
    mat.transform( vert, tvert, vcnt );
  }

  /**clear 
   *make point list to be clear
   */
  public void clear(){
    vcnt=0;
  }


}
