/*
 * Pairs a selected query column with the GuiInputCreator used to build its input.
 */
package guitools.psql;

import guitools.GuiInputCreator;

import toolkit.db.PsqlSelColumn;

public class ColData {
  PsqlSelColumn selcol;
  GuiInputCreator creator;
  public ColData(PsqlSelColumn col, GuiInputCreator ct) {
    selcol=col;
    creator=ct;
  }
}
