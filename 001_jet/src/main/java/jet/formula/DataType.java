/*
 * Defines the formula data type codes 0 to 11 and turns a type code with optional precision and
 * scale into a DbColDesc, mapping the code to an SQL type through the SQLTYPE table.
 */
package jet.formula;

import jet.connect.DbColDesc;

public class DataType
{
  /**
   * Indexed by the type codes below, so its order must stay aligned with them; FmlToSql throws
   * ArrayIndexOutOfBoundsException for codes outside 0..11.
   */
  private static final int[] SQLTYPE = new int[]
                                {-26803, -5, 8,
                                 3, -7, 12,
                                 91,
                                 92,
                                 93,
                                 -3,
                                 -1,
                                 -4};

  public final static int VARIANCE = 0;
  public final static int INTEGER = 1;
  public final static int NUMBER = 2;
  public final static int CURRENCY = 3;
  public final static int BOOLEAN = 4;
  public final static int STRING = 5;
  public final static int DATE = 6;
  public final static int TIME = 7;
  public final static int DATETIME = 8;
  public final static int BINARY = 9;
  public final static int TEXT = 10;
  public final static int IMAGE = 11;

  /**
   * A precision or scale of -1 selects the per-type default: e.g. NUMBER with (-1, -1) gives 15
   * and 2, CURRENCY with (-1, 4) gives 19 and 4 plus the currency flag. TEXT and IMAGE always get
   * 0 and 0, and VARIANCE matches no case and also keeps 0 and 0.
   */
  public static final DbColDesc toDbColDesc(int type,int precision,int scale)
  {
    int sqlType = FmlToSql(type);
    int _prec = 0,_scale = 0;

    switch(type)
    {
      case INTEGER:
        _prec = ( precision == -1? 15 : precision);
        _scale = (scale == -1?0:scale);
        break;
      case NUMBER:
        _prec = ( precision == -1? 15 : precision);
        _scale = (scale == -1?2:scale);
        break;
      case CURRENCY:
        _prec = ( precision == -1? 19 : precision);
        _scale = (scale == -1?2:scale);
        break;
      case  BOOLEAN:
        _prec = ( precision == -1? 1 : precision);
        _scale = (scale == -1?0:scale);
        break;
      case  STRING:
        _prec = ( precision == -1? 255 : precision);
        _scale = (scale == -1?0:scale);
        break;
      case DATE:
        _prec = ( precision == -1? 15 : precision);
        _scale = (scale == -1?0:scale);
        break;
      case TIME:
        _prec = ( precision == -1? 15 : precision);
        _scale = (scale == -1?0:scale);
        break;
      case DATETIME:
        _prec = ( precision == -1? 15 : precision);
        _scale = (scale == -1?0:scale);
        break;
      case BINARY:
        _prec = ( precision == -1? 255 : precision);
        _scale = (scale == -1?0:scale);
        break;
      case TEXT:
        _prec = 0;
        _scale = 0;
        break;
      case IMAGE:
        _prec = 0;
        _scale = 0;
        break;
    }
    DbColDesc ret = new DbColDesc(null,sqlType,_prec,_scale,2);
    if (type == CURRENCY)
      ret.setCurrency(true);
    return ret;
  }

  public static final int FmlToSql(int type)
  {
    return SQLTYPE[type];
  }
}
