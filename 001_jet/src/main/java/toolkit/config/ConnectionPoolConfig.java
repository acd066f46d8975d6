/*
 * Builds PoolConfig entries from a Properties set. Each key starting with URL names a pool, and
 * keys such as MaxCountURL1 attach a setting to the pool whose URL key ends that key. Configs are
 * stored under the lowercased URL value, so getConfig is case-insensitive and lazily creates a
 * default entry for an unknown URL.
 */
package toolkit.config;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ConnectionPoolConfig {
  public static final String URL = "URL";
  public static final String EXPIRE = "Expire";
  public static final String IDLEEXPIRE = "IdleExpire";
  public static final String MAXCOUNT = "MaxCount";
  public static final String MAXSHARE = "MaxShare";
  public static final String ATTEMPT = "Attempt";
  public static final String INTERVAL = "Interval";


  Hashtable configs = new Hashtable();

  public void clearConfig() {
    configs.clear();
  }

  public PoolConfig getConfig(String url) {
    String key = url.toLowerCase();
    PoolConfig config = (PoolConfig) configs.get(key);
    if (config == null) {
      config = new PoolConfig(url);
      configs.put(key, config);
    }
    return config;
  }

  public void createConfig(Properties properties) {
    createConfig(properties,true,new Hashtable() );
  }

  /**
   * tmp maps each URL property key to its config across both passes, and inner allows exactly one
   * retry pass.
   */
  void createConfig(Properties properties, boolean inner, Hashtable tmp) {
    Enumeration enu = properties.keys();
    PoolConfig config;
    Properties _left = new Properties();

    while (enu.hasMoreElements()) {

      String key = (String) enu.nextElement();
      String value = ((String) properties.get(key)).trim();
      if (key.startsWith(URL)) {
        if (configs.get(key) == null) {

          config = new PoolConfig(value);
          configs.put(value.toLowerCase(), config);
          tmp.put(key, config);
        }
      }
      else {
        config = null;
        int i = key.indexOf(URL);

        // keys without a URL suffix are ignored
        if (i == -1) {
          continue;
        }
        // The suffix from the URL marker on picks the pool: 'MaxCountURL1' has URL at index 8,
        // giving key 'URL1'.
        config = (PoolConfig) tmp.get(key.substring(i));
        // URL not defined yet: retry in a second pass
        if (config == null) {
          _left.put(key,value);
          continue;
        }
        try {
          // Every setting must be an integer; a bad number is logged and that key skipped, and a
          // key matching none of the prefixes is ignored.
          int _v = Integer.parseInt(value);

          if (key.startsWith(EXPIRE)) {
            config.setExpire(_v);
          }
          else if (key.startsWith(IDLEEXPIRE)) {
            config.setIdleExpire(_v);
          }
          else if (key.startsWith(MAXCOUNT)) {
            config.setMaxCount(_v);
          }
          else if (key.startsWith(MAXSHARE)) {
            config.setShare(_v);
          }
          else if (key.startsWith(ATTEMPT)) {
            config.setAttempt(_v);
          }
          else if (key.startsWith(INTERVAL)) {
          config.setInterval(_v);
        }


        }

        catch (NumberFormatException e) {
          JDebug.WARNING(e);
        }

      }

    }

     // Properties enumerate in hash order, so a setting can come before its URL key. The second
     // pass sees every URL key, and anything still unmatched there is dropped.
     if (inner && ! _left.isEmpty()) {
       createConfig(_left,false,tmp);
     }

  }

}
