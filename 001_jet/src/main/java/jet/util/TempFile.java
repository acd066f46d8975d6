/*
 * Creates empty, not-yet-existing files named path + prefix + counter + suffix, for example
 * report0.temp, report1.temp. Instances with the same path and prefix get one lock object from the
 * static prefixs table, and file creation is synchronized on it, so concurrent callers with that
 * prefix do not pick the same name. With the RST option, the highest number already on disk, and
 * later the next counter, is kept per prefix in maxCounters, so numbering resumes there instead of
 * at 0.
 */
package jet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/** 本类用来在系统的临时目录下生成一系列的不存在的文件；
 * 生成不存在的文件是计数方式，如"report0", "report1", "report2"...这样这个类很易于用于报表生成中。
 *    <p>使用方式：用IO创建一个到临时目录下的FileInputStream或FileOutputSteam就可以。
 */
public class TempFile{

    private String prefix;

    private int count = 0;

    private String path;

    private String suf;

    private Object locker;

    /** 定义在系统变量中, 是在Windows和Unix系统的多种版本上有效的临时文件夹的名称。
     */
    private static String systemTempPath;

    static {
        try {
            systemTempPath = System.getProperty("java.io.tmpdir");
            // A missing separator is appended so names can be built by plain concatenation, and
            // any failure leaves systemTempPath null.
            if (!systemTempPath.endsWith(File.separator))
                systemTempPath = systemTempPath + File.separator;
        } catch (Throwable t) {
        }
    }

    /** 是否需要特殊处理。（针对类RST的情况）
     * 如果有情况如： 第一次创建是prefix + "1.rst"  后来有可能用户选择的结果集更多，那么第二次在生成rst文件时候,就有可能这个文件就已经存在，
     * 那么如果在上次的基础上进行计数，那么就可以避免不必要的重建该文件的时间.
     */
    private boolean bSpecialForRst = false;


    /**这个类存放了所有的通过this对象创建的prefix（带global path）的对应locker
     * 在this中，每个不同前缀的临时文件共享一个锁对象，所以本类能保证它所生成的临时文件的唯一性。
     */
    private static Hashtable prefixs;

    /**
     * 在第一次创建RST的时候，设置一个最大文件名额计数器， 在第二次创建的时候可以在该值下面来计数
     */
    private static Hashtable maxCounters;

    static {
        maxCounters = new Hashtable();
        prefixs = new Hashtable();
    }

    /** 上次创建对象的时间
     */
    private static long preTime = 0L;

    /** 上次检查是否清空锁对象表的时间
     */
    private static long clock = 0L;

    /** 一个临时文件构造函数
     * 传入要建临时的路径参数path, 文件名prefix, 后缀为temp
     */
    public TempFile( String path, String prefix ){
        this( path, prefix, "temp");
    }


    /**
     * 这个构造函数是针对RST而作出的特殊处理
     * @param path String 临时文件的路径
     * @param prefix String 临时文件的文件名前缀
     * @param suf String 临时文件的后缀
     * @param bSpecialForRst boolean 是否需要做针对类RST的特殊处理. 默认的状况是false.
     */
    public TempFile( String path, String prefix, String suf, boolean bSpecialForRst) {

        this.bSpecialForRst = bSpecialForRst;

        this.prefix = prefix;

        this.path = path == null ? systemTempPath : path;

        this.suf = suf;

        String pre_fix =  new StringBuffer().append(this.path).append(this.prefix).toString();

        synchronized (prefixs){
            long cur = System.currentTimeMillis();
            // The lock table is cleared at most once an hour, and only when no instance was built
            // in the last six seconds.
            if( (cur - clock) > 3600000l){
                if((cur-preTime)>6000) prefixs.clear();
                clock = cur;
            }
            preTime = cur;
            locker = prefixs.get(pre_fix);
            if(locker == null){
                locker = new Object();
                prefixs.put(pre_fix,locker);
            }

            // The directory is scanned only the first time a prefix is seen. Every name that
            // starts with the prefix is turned into its number, and the largest positive one is
            // stored, so report3.rst and report7.rst store 7.
            if (bSpecialForRst && maxCounters.get(prefix) == null) {
                int maxId = 0;

                File tempDir = new File(this.path);

                if (tempDir.isDirectory()) {
                    String[] existTempFiles = tempDir.list();
                    for (int i = 0; i < existTempFiles.length; i ++) {
                        if (existTempFiles[i].startsWith(prefix)) {
                            if (maxId < changeNameToId(existTempFiles[i]))
                                maxId = changeNameToId(existTempFiles[i]);
                        }
                    }

                    if (maxId != 0)
                        maxCounters.put(prefix, new Integer(maxId));
                }
            }
        }
    }


    /**
     * Same setup as the four-argument constructor but without the RST scan, so bSpecialForRst
     * stays false.
     */
    public TempFile( String path, String prefix, String suf){

        this.prefix = prefix;

        this.path = path == null ? systemTempPath : path;

        this.suf = suf;

        String pre_fix =  new StringBuffer().append(this.path).append(this.prefix).toString();

        synchronized (prefixs){
            long cur = System.currentTimeMillis();
            if( (cur - clock) > 3600000l){
                if((cur-preTime)>6000) prefixs.clear();
                clock = cur;
            }
            preTime = cur;
            locker = prefixs.get(pre_fix);
            if(locker == null){
                locker = new Object();
                prefixs.put(pre_fix,locker);
            }
        }
    }

    /**创建一个临时文件，不加后缀
     * @return  返回创建的文件半个，失败抛出IOEXception。
     **/
  public File createTempFileNoExt()throws IOException{
      return createTempFileWithExt(null);
  }


  /**
   * @param existTempFile String 存在的临时文件名
   * @return int 给出的存在的临时文件的文件名计数参数
   */
  private int changeNameToId(String existTempFile) {
      // Takes the text between the prefix and the first dot, or the end of the name. With prefix
      // report, report12.rst gives 12, and non-numeric text such as reportA.rst gives -1.
      int result = 0;

      int leftPoint = -1;
      if (existTempFile.indexOf(".") == -1)
          leftPoint = existTempFile.length();
      else
          leftPoint = existTempFile.indexOf(".");

      String midValue = existTempFile.substring(prefix.length(), leftPoint);

      try {
          result = Integer.parseInt(midValue);
      } catch (Exception ex) {
          result = -1;
      }
      return result;
  }


  /**在临时目录下创建个临时文件半个，返回创建的文件半个，失败抛出IOEXception。创建的文件都是存在的文件。
   *<p>返回文件都是类似report0.temp
   *<br>同一前缀的文件创建共用一个锁，所以不会重复。
   */
    public File createTempFile()throws IOException{
        File tempfile  = null;
        synchronized(locker){
            do{
                // Uses the instance counter, which this method never resets, so each call
                // continues from the previous number and skips names already on disk.
                tempfile  = new File(new StringBuffer().append(path).append(prefix).append(count++).append( "." ).append(suf).toString());
            }while(tempfile.exists());
            // Opening and closing a FileOutputStream creates the empty file inside the lock, so
            // the name is taken before another caller can test it.
            FileOutputStream fs = new FileOutputStream(tempfile);
            fs.close();
        }
        return tempfile;
    }

  /**在临时目录下创建个临时文件半个，返回创建的文件半个，失败抛出IOEXception。创建的文件都是存在的文件。
   *
   * @param ext String 直接附加在计数后面的后缀，为null时不加后缀
   *
   */
  public File createTempFileWithExt(String ext) throws IOException {
      File tempfile  = null;

      String pre_fix =  new StringBuffer().append(path).append(prefix).toString();

      // The counter restarts at 0 on every call, or at the stored RST value, so earlier numbers
      // are tried again and skipped if present.
      count = 0;

      // 如果是针对RST的特殊处理而且计数表中有该记录
      if (bSpecialForRst && (maxCounters.get(prefix) != null))
          count = ((Integer)maxCounters.get(prefix)).intValue();

      // ext is appended right after the number with no dot added, so passing .rst gives names like
      // report3.rst.
      if(ext == null)
          tempfile  = new File(new StringBuffer().append(pre_fix).append(count++).toString());
      else
          tempfile  = new File(new StringBuffer().append(pre_fix).append(count++).append(ext).toString());

      // The stored value is one past the number just used. Starting at 3 with report3.rst present,
      // report4.rst is created and 5 is stored for the next call.
      synchronized(locker){
          while(tempfile.exists()){
              if(ext ==null)
                  tempfile  = new File(new StringBuffer().append(pre_fix).append(count++).toString());
              else
                  tempfile  = new File(new StringBuffer().append(pre_fix).append(count++).append(ext).toString());

          }
          // 如果针对类RST做特殊处理，更新计数表
          if (bSpecialForRst)
              maxCounters.put(prefix, new Integer(count));
          FileOutputStream fs = new FileOutputStream(tempfile);
          fs.close();
      }
      return tempfile;
  }

}
