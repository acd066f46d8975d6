/*
 * Static entry point for help pages. initHelp loads the Hyperlink table from Hyperlink.txt under
 * Env.homePath, points it at Env.helpPath and creates the HelpFrame; setHome and both helpLink
 * methods use those static fields, so initHelp must run first. helpLink(int) resolves a context id
 * to a file and opens it through the Windows shell or an external browser, and it falls back to
 * the help frame when launching fails. startURL opens a file under the help path through the start
 * command.
 */
package jet.util;

import guitools.toolkit.JDebug;

import html.HelpFrame;
import html.Hyperlink;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.Env;
import jet.ReportEnv;

public class JHelp
    {
    public static final int IDH_CHOOSERPT_NEW       = 44;
    public static final int IDH_CHOOSERPT_EXIST     = 45;
    public static final int IDH_CHOOSERPT_RECENT    = 46;
    public static final int IDH_CHOOSERPT_INDEX     = 47;

    public static final int IDH_RPTWIZARD_SUMMARY   = 81;
    public static final int IDH_RPTWIZARD_CROSSTAB   =  73;
	public static final int IDH_RPTWIZARD_DATA  =  74;
	public static final int IDH_RPTWIZARD_DISPLAY   =  75;
	public static final int IDH_RPTWIZARD_DRILLDOWN   =  76;
	public static final int IDH_RPTWIZARD_GROUPSORT   =  77;
	public static final int IDH_RPTWIZARD_INDEX   =  78;
	public static final int IDH_RPTWIZARD_QUERY   =  79;
	public static final int IDH_RPTWIZARD_STYLE  = 80;
	public static final int IDH_RPTWIZARD_GRAPH = 100;
	
	public static final int IDH_RPTWIZARD_FORMLETTER= 105;
	public static final int IDH_RPTWIZARD_LABEL      = 106;
	public static final int IDH_RPTWIZARD_IMAGE      = 107;

    /**
     * Shared by every method; pro keeps the last launched process so that the next UNIX launch can
     * close it.
     */
    static Hyperlink helpLink;
    static HelpFrame helpFrame;
    static String browser;
    static Process pro;

    public static void setBrowser(String path)
        {
        browser = path;
        }
    public static void setHome(int contextid)
        {
        try
            {
            helpFrame.setHome(helpLink.getHyperlink(contextid));
            }
        catch(IOException e)
            {
            JDebug.WARNING(e);
            }
        }
    public static void main(String[] args)
        {
    	// Standalone viewer: opens one help context and exits the JVM when the help frame is
    	// closed.
    	ReportEnv.check();
        initHelp();
        setBrowser(Env.browserPath);
        helpLink(140);
        helpFrame.addWindowListener(new WindowAdapter()
            {
            public void windowClosing(WindowEvent e)
                {
                System.exit(0);
                }
            });
        }

    public static final String NEWS         = "news.url";
    public static final String UPGRADE      = "upgrade.url";
    public static final String UPDATE       = "update.url";
    public static final String TUTORIAL     = "demo.url";
    public static final String PROTUTORIAL  = "reference\\tutorial.url";
    public static final String PRONEWS  = "reference\\news.url";
    public static final String HOME         = "reference\\jreport_home.url";

    /**
     * Failures are only logged, so helpLink or helpFrame may stay null, and later calls then fail
     * with NullPointerException.
     */
    public static void initHelp()
        {
        try
            {
            helpLink = new Hyperlink(Env.homePath + "Hyperlink.txt");
            helpLink.setDirectory(Env.helpPath);
            helpFrame = new HelpFrame();
            }
        catch (FileNotFoundException e)
            {
            JDebug.WARNING(e);
            }
        catch (IOException e)
            {
            JDebug.WARNING(e);
            }
        }

    public static void startURL(String url) throws IOException
        {
        Runtime runtime = Runtime.getRuntime();
        url = Env.helpPath + url;
        // Drops one leading backslash from the joined path before it reaches the shell.
        if (url.charAt(0)=='\\')
            url = url.substring(1);
        // Chooses the command only by SystemTools.isWinNT; unlike helpLink(int), this method does
        // not check the OS name.
        if (SystemTools.isWinNT)    // WinNT
            runtime.exec ("cmd /c start " + url);
        else    // Win95/98
            runtime.exec ("start " + url);

        }

    public static void helpLink(int contextid, String strURL)
        {
        try
            {
            helpFrame.setLocation(helpLink.getHyperlink(contextid,strURL));
            }
        catch(IOException e)
            {
            JDebug.WARNING(e);
            }
        }

    public static void helpLink(int contextid)
        {

        Runtime runtime = Runtime.getRuntime();
        try
            {
            String cmdLine = "";
            String os = System.getProperty("os.name");
            String link = helpLink.getHyperlink(contextid).getFile();
            // When the file part starts with a slash, it is made relative: /help/a.htm becomes
            // help/a.htm, and on Windows it then becomes help\a.htm.
            if (link.charAt(0)=='/')
                link = link.substring(1);
            if (os.indexOf("Windows")!=-1)  // Windows
                {
                link = link.replace('/','\\');
                // cmd /k leaves the console window open after start returns.
                if (SystemTools.isWinNT)    // WinNT
                    cmdLine = "cmd /k start ";
                else    // Win95/98
                    cmdLine = "start ";
                }
            else    // UNIX env
                {
                cmdLine = JHelp.browser + ' ';
                // Only the UNIX branch destroys the previous browser process before it launches a
                // new one.
                if (pro != null)    // close old session
                    pro.destroy();
                }
            pro = runtime.exec(cmdLine + link);
            }
        catch(IOException e)
            {
            // If the external launch throws, the page is shown in the built-in HelpFrame instead.
            try
                {
                helpFrame.setLocation(helpLink.getHyperlink(contextid));
                }
            catch(IOException ee)
                {
                JDebug.WARNING(ee);
                }
            }
        }
}
