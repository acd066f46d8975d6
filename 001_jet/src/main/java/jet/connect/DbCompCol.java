package jet.connect;

/**
 * A computed column of a query: its name and its SQL expression.
 */
public class DbCompCol {
  private String name;
  private String expression;

  public DbCompCol(String name, String expression) {
    this.name = name;
    this.expression = expression;
  }

  public String getName() {
    return name;
  }

  public String getExpression() {
    return expression;
  }

  /**
   * Only the expression can change; the name is fixed when the column is made.
   */
  public void setExpression(String expression) {
    this.expression = expression;
  }
}
