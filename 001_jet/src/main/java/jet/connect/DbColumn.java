package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

/**
 * Per-column storage for a block of rows, addressed by row index. Subclasses decide how a cell is
 * held and how the block is written to and read from a binary stream.
 */
abstract public class DbColumn {

  /**
   * Bit in a row's flags byte. When set, the cell holds a value; when clear, the row reads as
   * null.
   */
  static byte NOTNULL = 1;

  DbColDesc coldesc;

  public DbColumn(DbColDesc coldesc) {
    this.coldesc = coldesc;
  }

  /**
   * creates the column implementation that fits the given column description
   *
   * @param desc jet.connect.DbColDesc
   * @param bufLen int
   * @return jet.connect.DbColumn, or null for an unsupported sql type
   */
  public static DbColumn makeDbColumn(DbColDesc desc, int bufLen) {
    // Constant and groupable descriptions are checked first, so their sql type is never looked at.
    // An sql type not listed below leaves the result null.
    DbColumn column = null;

    if (desc.isConstant())
      column = new DbConstantColumn(desc);
    else if (desc.isGroupable())
      column = new DbGroupColumnBuffer(desc);
    else {

      switch (desc.sqlType) {
      case Types.BIT:
        column = new DbBooleanColumnBuffer(desc,bufLen);
        break;
      case Types.TINYINT:
        column = new DbByteColumnBuffer(desc,bufLen);
        break;
      case Types.SMALLINT:
        column = new DbShortColumnBuffer(desc,bufLen);
        break;
      case Types.INTEGER:
        column = new DbIntegerColumnBuffer(desc,bufLen);
        break;
      case Types.BIGINT:
        column = new DbLongColumnBuffer(desc,bufLen);
        break;
      // FLOAT and REAL share the float buffer, so both are held in single precision.
      case Types.FLOAT:
      case Types.REAL:
        column = new DbFloatColumnBuffer(desc,bufLen);
        break;
      case Types.DOUBLE:
        column = new DbDoubleColumnBuffer(desc,bufLen);
        break;
      case Types.CHAR:
      case Types.VARCHAR:
        column = new DbStringColumnBuffer(desc,bufLen);
        break;
      case Types.LONGVARCHAR:
        column = new DbLongVarCharColumnBuffer(desc,bufLen);
        break;
      // Dates are held as epoch milliseconds in a long buffer.
      case Types.DATE:
        column = new DbDateColumnBuffer(desc,bufLen);
        break;
      case Types.TIME:
        column = new DbTimeColumnBuffer(desc,bufLen);
        break;
      case Types.TIMESTAMP:
        column = new DbTimestampColumnBuffer(desc,bufLen);
        break;
      case Types.BINARY:
        column = new DbBinaryColumnBuffer(desc,bufLen);
        break;
      // This buffer's long array holds file offsets, not values, while it caches to a file.
      case Types.LONGVARBINARY:
        column = new DbLongVarBinaryColumnBuffer(desc,bufLen);
        break;
      case Types.NUMERIC:
      case Types.DECIMAL:
        column = new DbBigDecimalColumnBuffer(desc,bufLen);
        break;
      }
    }

    // Every buffered column leaves here with an all-zero flags array of bufLen entries, so each
    // row starts null and not ready.
    if (column instanceof DbColumnBuffer) {
      ((DbColumnBuffer)column).flags = new byte[bufLen];
    }

    return column;
  }


  /**
   * Copies the stored cell into value without looking at the null flag; refreshValue adds that
   * check.
   */
  abstract public void refreshFromCell(int index, DbValue value);

/**
 * this method refreshes the given value for the given index
 *
 * @param index int
 * @param value jet.connect.DbValue
 */
  abstract public void refreshValue(int index, DbValue value);

  /**
   * Stores the raw value only; updateValue keeps the flags.
   */
  abstract public void updateCell(int index, DbValue value);

/**
 * this method updates the given value for the given index
 * 
 * @param index int
 * @param value jet.connect.DbValue
 */
  abstract public void updateValue(int index, DbValue value);

/**
 * this method returns, wether or not the cell for the given index is null
 * 
 * @param index int
 * @return boolean
 */
  abstract public boolean isNull(int index);

  public DbColDesc getColDesc() {
    return coldesc;
  }

  /**
   * Remove recources from memory.
   * To be used only on finished space!!!
   *
   */
  public void clearMem() {

    // After this, getColDesc returns null.
    this.coldesc = null;
  }

  abstract public void reset();

//////////////////////////////////////////////////////////////////////
//
// Binary Input/Output
//
//////////////////////////////////////////////////////////////////////

  public abstract void readFromFile(DataInput infile) throws IOException;
  public abstract void writeToFile(DataOutput outfile) throws IOException;
}
