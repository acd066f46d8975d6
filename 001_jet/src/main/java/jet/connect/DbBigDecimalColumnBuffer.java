/*
 * Stores a decimal column as two's-complement byte arrays, one per row, each sized by
 * DbBuffer.decimalNeedBytes for the column. updateCell scales each DbDecimal by the column scale
 * into an unscaled integer and right-aligns its bytes in the row, sign-extending the front.
 * refreshFromCell rebuilds a BigDecimal at the same scale. The file methods write and read the
 * rows in row order, each at its current array length.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

public class DbBigDecimalColumnBuffer extends DbColumnBuffer{
  byte[][] buffer;
  int length = 0;
  byte[] pos;
  byte[] nav;
  byte[] temp;

  public DbBigDecimalColumnBuffer(DbColDesc desc, int nNumberOfRows) {
    super(desc, nNumberOfRows);

    int nTotalDecimal = DbBuffer.decimalNeedBytes(desc);
    // Kept so that updateCell can give full width back to a row that a null had shrunk to zero
    // bytes.
    length = nTotalDecimal;
    pos = new byte[nTotalDecimal];
    nav = new byte[nTotalDecimal];
    temp = new byte[nTotalDecimal];
    // padding bytes for sign extension of positive and negative values
    for(int i = 0; i < nTotalDecimal; i++){
      pos[i] = (byte)0x0;
      nav[i] = (byte)0xff;
    }

    buffer = new byte[nNumberOfRows][nTotalDecimal];
  }

  protected void writeValueToFile(DataOutput ds) throws IOException {
    for (int i=0;i<buffer.length;i++){
      ds.write(buffer[i]);
    }
  }

  public byte[][] getBuffer() {
    return buffer;
  }

  public void updateCell(int nRow, DbValue dbValue) {
    // A null decimal is marked by an empty row rather than a flag.
    if(((DbDecimal)dbValue).get() == null){
      buffer[nRow] = new byte[0];
      return;
    }

    // For example, 12.345 at scale 2 becomes 1234.5, and toBigInteger truncates that to 1234.
    // toByteArray then gives the minimal big-endian bytes {0x04, 0xD2}.
    BigInteger bg = ((DbDecimal)dbValue).get().movePointRight(coldesc.getScale()).toBigInteger();
    byte[] result = bg.toByteArray();
    if(buffer[nRow].length != length){
      buffer[nRow] = new byte[length];
    }
    // The top bit of the first byte is the sign. In 4 bytes, -1 ({0xff}) is padded to ff ff ff ff
    // and so stays -1.
    if((result[0]&0x80)!=0x80){             //正数
      System.arraycopy(pos,0,buffer[nRow],0,length);
    } else{
      System.arraycopy(nav,0,buffer[nRow],0,length);
    }
    // A value needing more than length bytes makes this copy throw IndexOutOfBoundsException.
    System.arraycopy(result,0,buffer[nRow],length-result.length,result.length);
  }

  public void refreshFromCell(int nRow, DbValue dbValue) {
    // An empty row reads back as zero at the column scale.
    if(buffer[nRow].length == 0){
      ((DbDecimal)dbValue).set(new BigDecimal(new BigInteger("0"),coldesc.getScale()));
    }else
      ((DbDecimal)dbValue).set(new BigDecimal(new BigInteger(buffer[nRow]), coldesc.getScale()));
  }

  public void clearMem() {
    super.clearMem();
    buffer = null;
    pos = null;
    nav = null;
    temp = null;
  }

  protected void readValueFromFile(DataInput ds) throws IOException {
    for (int i=0;i<buffer.length;i++){
      ds.readFully(buffer[i]);
    }
  }
}
