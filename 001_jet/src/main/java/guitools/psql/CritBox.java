package guitools.psql;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.toolkit.Unit;

import java.awt.Component;

import toolkit.db.PsqlSelColumn;

/**
 * The criteria grid of a QBE view: one CritBoxCol per selected column. Row 0 holds the table
 * names and row 1 the order and group marks (both fixed, hidden at height 0 when not shown); the
 * rows below hold the conditions, edited in QbeTextFields.
 */
public class CritBox extends GridBox
{
  /** makes the editors of the condition cells */
  static final GuiInputCreator QBE_EDITOR = new GuiInputCreator()
  {
    public GuiInput createGuiInput()
    {
      return new QbeTextField();
    }
  };

  private boolean bShowTableName;
  private boolean bShowOrder;

  public CritBox(boolean bShowTableName, boolean bShowOrder)
  {
    this.bShowTableName = bShowTableName;
    this.bShowOrder = bShowOrder;
  }

  /** The width of columns made from now on. */
  public static void setDefaultColWidth(int width)
  {
    // The field is static, so this changes the width for every CritBox, not only this one.
    DEFAULT_COL_WIDTH = width;
  }

  /** The PSQL that shows this grid, or null. */
  public PSQL getPSQL()
  {
    Component c = getParent();
    while (c != null && !(c instanceof PSQL))
      c = c.getParent();
    return (PSQL) c;
  }

  private void showRow(int row, boolean show)
  {
    // A row that does not exist yet, as in a grid with no columns, is skipped.
    if (row < numberOfRows())
      changeRowHeight(row, show ? getDefaultRowHeight() : 0);
  }

  public void showTableName(boolean show)
  {
    // The flag is kept so addEditColumn can apply it again after each new column.
    bShowTableName = show;
    showRow(0, show);
  }

  public void showOrderGroup(boolean show)
  {
    bShowOrder = show;
    showRow(1, show);
  }

  /** The height that shows the title, every row and the horizontal scrollbar. */
  public int getMinHeight()
  {
    // E.g. a title of 20, a bar of 16 and rows of 20, 20 and 20 give 96.
    int h = getTitleHeight() + Unit.barHeight();
    int[] rows = getRowsHeight();
    // A null height array counts as no rows.
    for (int i = 0; rows != null && i < rows.length; i++)
      h += rows[i];
    return h;
  }

  public CritBoxCol addEditColumn(PsqlSelColumn selCol)
  {
    CritBoxCol col = new CritBoxCol(this, selCol, new ColData(selCol, QBE_EDITOR), null);
    addColumn(col, -1);
    // Applies the saved flags again, because showRow skipped them while these rows did not exist.
    showRow(0, bShowTableName);
    showRow(1, bShowOrder);
    return col;
  }

  public CritBoxCol[] addEditColumns(PsqlSelColumn[] selCols)
  {
    CritBoxCol[] cols = new CritBoxCol[selCols.length];
    for (int i = 0; i < selCols.length; i++)
      cols[i] = addEditColumn(selCols[i]);
    return cols;
  }

  public void setColumnsVisible(boolean visible)
  {
    for (int i = numberOfColumns() - 1; i >= 0; i--)
      getColumn(i).setVisible(visible);
  }

  /** Takes all columns out and puts them back in the same order, which lays them out anew. */
  public void reAddCols()
  {
    int n = numberOfColumns();
    GridBoxCol[] cols = new GridBoxCol[n];
    for (int i = 0; i < n; i++)
      cols[i] = getColumn(i);
    // The columns are collected first, since getColumn no longer reaches them after delColumns.
    delColumns(cols);
    // They are inserted as one block at position 0, so the order stays as before.
    addColumns(cols, 0);
  }
}
