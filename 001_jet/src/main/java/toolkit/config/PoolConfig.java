/*
 * Holds one pool's limits, which only this package can set and which are clamped on the way in.
 * Negatives become 0, attempt has a floor of 1, and both expiry values are multiplied by 1000, so
 * 30 becomes 30000.
 */
package toolkit.config;

public class PoolConfig {

	  public final static int EXPIRE = 0;
	  public final static int IDLE_EXPIRE = 1;
	  public final static int MAX_COUNT = 0;
	  public final static int MAX_SHARE = 0;
	  public final static int ATTEMPT = 1;
	  public final static int INTERVAL = 0;

	  int expire;
	  int idleExpire=IDLE_EXPIRE;


	  int count;
	  int share;

	  int attempt=ATTEMPT;
      int interval;

	  String url;

	  public int getMaxCount() { return count; }
	  void setMaxCount(int i) { count = (i<0?0:i); }

	  PoolConfig(String url) {
	    this.url = url;
	  }

	  public int getExpire() { return expire; }

	  public int getShare() { return share; }

	  public int getAttempt() { return attempt; }


	  void setExpire(int i) { expire = (i<0?0:i)*1000; }

	  void setShare(int i) { share = (i<0?0:i); }

	  void setAttempt(int i) { attempt = (i<1?1:i); }

     public int getInterval() { return interval; }

     void setInterval(int i) { interval = (i<0?0:i); }


	  public String getURL() { return url; }


	  public int getIdleExpire()
	  {
	    return idleExpire;
	  }
	  void setIdleExpire(int i)
	  {
	    // The floor of 1 is applied before scaling, so 0 or -5 become 1000; until this is called
	    // the field keeps its initial value IDLE_EXPIRE.
	    idleExpire= ((i<1 ? 1 :i))*1000;

	  }
}
