package jet.datasource;

import jet.bean.EngSInfo;

/**
 * A user data source that is told about the engine instance it runs for.
 */
public interface JRUserInstanceDataSource extends JRUserDataSource {
  public void setInstance(EngSInfo info);
}
