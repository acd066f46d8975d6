/*
 * Opens a hyperlink with the system handler and reports failure as a message string rather than
 * throwing; null means success or an empty link. On Windows NT it writes the link into a temporary
 * internet-shortcut file and opens that file through cmd start; elsewhere it passes the link to
 * start directly.
 */
package jet.udos;

import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.JDebug;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import jet.util.SystemTools;
import jet.util.TempFile;

public class IEExecuter  implements HyperLinkExecutable{
	TempFile tempFile=new TempFile("","~url","url");
	public String execute(Component parent,String hyperlinkvalue,String link) {				
        if(link==null||link.length()==0)return null;        
        Runtime runtime=Runtime.getRuntime();
        try {
        		if(SystemTools.isWinNT){
	        		File tempfile=tempFile.createTempFile();
	        		FileOutputStream fos=new FileOutputStream(tempfile);
	        		PrintWriter pw=new PrintWriter(fos);
	        		pw.println("[InternetShortcut]");
	        		pw.println("URL="+singleLine(link));
	        		pw.println("Modified=F0DB6E5C9293BE0179");
	        		pw.close();
	        		fos.close();
	        		// The empty argument fills start's window-title slot, so the file path is not
	        		// taken as the title.
	        		Process process=runtime.exec(new String[]{"cmd","/c","start","",tempfile.getAbsolutePath()});
	        		process.waitFor();
	        		synchronized(this){
	        			try{
	        				// After cmd exits, up to 3 more seconds pass before the shortcut file
	        				// is deleted.
	        				wait(3000);
	        			}catch(Exception ee){}
	        		}
	        		tempfile.delete();
        		}else{
        			runtime.exec(new String[]{"start",link});
        		}
        } catch (Exception exp) {
			JDebug.WARNING(exp);
			return exp.getMessage();
		}	
		return null;
	}

	/**
	 * Drops CR, LF and NUL so the link stays on the single URL= line of the shortcut file.
	 */
	private static String singleLine(String value) {
		StringBuffer sb=new StringBuffer(value.length());
		for(int i=0;i<value.length();i++){
			char c=value.charAt(i);
			if(c!='\r'&&c!='\n'&&c!='\0')
				sb.append(c);
		}
		return sb.toString();
	}
}
