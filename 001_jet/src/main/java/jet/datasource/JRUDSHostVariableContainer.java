package jet.datasource;

import java.util.Vector;

/**
 * Keeps the host variables (catalog parameters, JetUParameter) that a user data source can use.
 */
public interface JRUDSHostVariableContainer {
  /**
   * The host variables, as JetUParameter objects.
   */
  public Vector getHostVariables();

  public JRParameter getHostVariable(String name);

  /**
   * Creates a host variable of the given parameter type and returns the name it got.
   */
  public String createNewHostVariables(String name, String type);

  public void editParameter(String name);
}
