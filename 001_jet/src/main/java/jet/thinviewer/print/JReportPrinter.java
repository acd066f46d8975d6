/*
 * Routes a report print request to one of three printing paths. The print overloads fill in
 * defaults (no job, no listener, flags false, no title or printer name) and end in the
 * thirteen-argument print. That method starts a separate JVM only when bSeparateProcess is set and
 * java.version is exactly 1.1.6. Otherwise printInSameProcess uses the java.awt.print path of
 * JReportPrintViewer_JDK12 when ReportEnv.isJDK12Compatible() holds and forceLegacy is false, and
 * JReportPrintViewer_JDK11 with an AWT PrintJob in all other cases. job and pf are typed Object so
 * both paths share one signature, and are cast to the types of the chosen path.
 */
package jet.thinviewer.print;

import guitools.MsgBox;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import jet.Env;
import jet.JViewResource;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.ie.PJFCommunicator;
import jet.util.TempFile;

public class JReportPrinter      
{
	
	/**
	 * Prints the report stored in the given file in this process and deletes the file afterwards.
     * @param frame application frame
     */
	public static void printInSameProcess(	Frame frame, 
						String Filename, 
						Object job, 
						boolean bShowDialog, 
						Object pf, 
						boolean bPrintDirect, 
						JReportPrintListener aListener,
						boolean forceLegacy,
						boolean isUnattended,
						boolean separatePage){
		// Same as the next overload, with a null job title.
		printInSameProcess(frame, Filename, job, bShowDialog, pf, bPrintDirect, aListener, forceLegacy, isUnattended, separatePage, null );
	}
	
	public static void printInSameProcess(	Frame frame, 
					String Filename, 
					Object job, 
					boolean bShowDialog, 
					Object pf, 
					boolean bPrintDirect, 
					JReportPrintListener aListener,
					boolean forceLegacy,
					boolean isUnattended,
					boolean separatePage,
					String jobTitle){
					
		// Passes a null printer name; the printer name reaches only the legacy path.
		printInSameProcess(frame, Filename, job, bShowDialog, pf, bPrintDirect, aListener, forceLegacy, isUnattended, separatePage, jobTitle, null );
	}
	
	public static void printInSameProcess(	Frame frame, 
											String Filename, 
											Object job, 
											boolean bShowDialog, 
											Object pf, 
											boolean bPrintDirect, 
											JReportPrintListener aListener,
											boolean forceLegacy,
											boolean isUnattended,
											boolean separatePage,
											String jobTitle,
											String printerName){
		try {
			// The report is read from the file into a PJFCommunicator. An IOException shows the
			// error with the exception text and skips the clean-up below, leaving the file in
			// place.
			PJFCommunicator comm = new PJFCommunicator(Filename);		
			
			printInSameProcess(frame, comm, job, bShowDialog, pf, bPrintDirect, aListener, forceLegacy, isUnattended, separatePage, jobTitle, printerName);
			
			//remove the temporary print file
			comm.clearMem();
			File printFile = new File(Filename);
			printFile.delete();
		} catch(IOException e){
			new MsgBox(frame, JViewResource.getMessage("TV_ERROR"), JViewResource.getMessage("TV_CANNOTPRINT")+e.getMessage(),0);
		}
	}
	
	/**
	 * Prints the report in this process.
     * @param frame application frame
     * @param comm the report data to print
     */
	public static void printInSameProcess( Frame frame,
											Communicator comm, 
											Object job, 
				  							boolean bShowDialog, 
				  							Object pf, 
				  							boolean bPrintDirect, 
				  							JReportPrintListener aListener,
				  							boolean forceLegacy,
				  							boolean isUnattended,
				  							boolean separatePage) {

		// Same as the next overload, with a null job title.
		printInSameProcess(frame, comm, job, bShowDialog, pf, bPrintDirect, aListener, forceLegacy, isUnattended, separatePage, null );
	}
	
	public static void printInSameProcess( Frame frame,
					Communicator comm, 
					Object job, 
			  			boolean bShowDialog, 
			  			Object pf, 
			  			boolean bPrintDirect, 
			  			JReportPrintListener aListener,
			  			boolean forceLegacy,
			  			boolean isUnattended,
			  			boolean separatePage,
			  			String jobTitle) {
		
		// Passes a null printer name.
		printInSameProcess(frame, comm, job, bShowDialog, pf, bPrintDirect, aListener, forceLegacy, isUnattended, separatePage, jobTitle, null );
	}

	public static void printInSameProcess( Frame frame,
								Communicator comm, 
								Object job, 
						  			boolean bShowDialog, 
						  			Object pf, 
						  			boolean bPrintDirect, 
						  			JReportPrintListener aListener,
						  			boolean forceLegacy,
						  			boolean isUnattended,
						  			boolean separatePage,
						  			String jobTitle,
						  			String printerName) {

		// A non-null job or pf must match the chosen path: PrinterJob and PageFormat here,
		// PrintJob on the legacy path; otherwise the cast throws ClassCastException, while null
		// passes either cast. On this path isUnattended fills the reverse slot of the JDK12 print
		// and printerName is not passed.
		if (ReportEnv.isJDK12Compatible() && !forceLegacy)
			JReportPrintViewer_JDK12.print(frame, comm, (PrinterJob) job, bShowDialog, (PageFormat) pf, bPrintDirect, aListener, isUnattended, separatePage, jobTitle);
		else
			JReportPrintViewer_JDK11.print(frame, comm,
				(PrintJob) job, bPrintDirect, bShowDialog, isUnattended, separatePage, jobTitle, printerName);
	}
	
	/**
	 * Writes the report to a temporary file and starts a javaw process that runs
	 * JReportPrintRunner on it with this JVM's class path. Each failure shows a warning and
	 * returns. The new process is not waited for, so the call returns once it has been started.
	 */
	public static void printInSeparateProcess( Frame frame, Communicator comm) {		
		TempFile tempFile = null;
		String fileName = null;
		tempFile = new TempFile (Env.temporaryPath,"print");		
		try {
			fileName = tempFile.createTempFile().getPath();
		} catch(IOException e) {
			new MsgBox(frame, JViewResource.getMessage("TV_WARNING"), JViewResource.getMessage("TV_CREATEPRINTFILERR"), 0);
			return;
		}
		try {
			// The file is created first and then filled; if writing fails, the created file stays
			// in Env.temporaryPath.
			comm.saveTo(fileName);
		} catch(IOException e) {
			new MsgBox(frame, JViewResource.getMessage("TV_WARNING"), JViewResource.getMessage("TV_WRITEPRINTFILERR"), 0);
			return;
		}
		String shellName = "javaw";
		String reportProcessorClassName = "jet.thinviewer.print.JReportPrintRunner";
		Properties sysProp = System.getProperties();
		String classPath = "-classpath \""+sysProp.getProperty("java.class.path")+"\"";

		// The print file path is the only argument given to the runner class.
		String command = shellName+" "+classPath+" "+reportProcessorClassName+" "+fileName;
		try {
			JDebug.OUTMSG( "Print", "jet.thinviewer.print.JReportPrinter", "Executing print command. \n"+command, JDebug.DBG_INFO);
			Runtime.getRuntime().exec(command);
		} catch(IOException e){
			new MsgBox(frame,JViewResource.getMessage("TV_WARNING"),JViewResource.getMessage("TV_PRINTERROR"),0);
		}
	}
	/**
     * Prints the report.
     *@param frame parent frame
     *@param communicator the report data to print
     */	
    public static void print(Frame frame, 
								Communicator communicator,
								boolean bShowDialog, 
								Object pf, 
								boolean bPrintDirect, 
								boolean bSeparateProcess){                         
     	// Defaults: no job or listener, and forceLegacy, isUnattended and separatePage all false.
     	print(frame, communicator, null, bShowDialog, pf, bPrintDirect, bSeparateProcess, null, false, false, false);
    }
    /**
     * Prints the report.
     *@param frame parent frame
     *@param communicator the report data to print
     */
    public static void print(Frame frame, 
								Communicator communicator,
								boolean bShowDialog, 
								Object pf, 
								boolean bPrintDirect, 
								boolean bSeparateProcess,
								boolean forceLegacy){                         
     	// Like the overload above, but with forceLegacy given.
     	print(frame, communicator, null, bShowDialog, pf, bPrintDirect, bSeparateProcess, null, forceLegacy, false, false);
    }
    /**
     * Prints the report.
     *@param frame parent frame
     *@param communicator the report data to print
     */
	public static void print(Frame frame, 
								Communicator communicator,
								boolean bShowDialog, 
								Object pf, 
								boolean bPrintDirect, 
								boolean bSeparateProcess,
								boolean forceLegacy,
								boolean isUnattended){                         
     	// Adds isUnattended, which later fills the reverse slot of the JDK12 print.
     	print(frame, communicator, null, bShowDialog, pf, bPrintDirect, bSeparateProcess, null, forceLegacy, isUnattended, false);
    }
    /**
     * Prints the report.
     *@param frame parent frame
     *@param communicator the report data to print
     *@param jobTitle Print job title
     */
	public static void print(Frame frame, 
								Communicator communicator,
								boolean bShowDialog, 
								Object pf, 
								boolean bPrintDirect, 
								boolean bSeparateProcess,
								boolean forceLegacy,
								boolean isUnattended,
								String jobTitle){                         
     	// Goes straight to the thirteen-argument print, with separatePage false, no listener and
     	// no printer name.
     	print(frame, communicator, null, bShowDialog, pf, bPrintDirect, bSeparateProcess, null, forceLegacy, isUnattended, false, jobTitle, null);
    }
    /**
     * Prints the report.
     *@param frame parent frame
     *@param communicator the report data to print
     *@param jobTitle Print job title
     *@param printerName name of the printer
     */
	public static void print(Frame frame, 
								Communicator communicator,
								boolean bShowDialog, 
								Object pf, 
								boolean bPrintDirect, 
								boolean bSeparateProcess,
								boolean forceLegacy,
								boolean isUnattended,
								String jobTitle,
								String printerName){                         
     	// Same defaults as above, but with a printer name, which only the legacy path receives.
     	print(frame, communicator, null, bShowDialog, pf, bPrintDirect, bSeparateProcess, null, forceLegacy, isUnattended, false, jobTitle, printerName);
    }
	public static void print(Frame frame, 
								Communicator comm, 
								Object job, 
								boolean bShowDialog, 
								Object pf, 
								boolean bPrintDirect, 
								boolean bSeparateProcess,
								JReportPrintListener aListener) {
			// Defaults to forceLegacy, isUnattended and separatePage false.
			print(frame, comm, job, bShowDialog, pf, bPrintDirect, bSeparateProcess, aListener, false, false, false);								
	}
	public static void print(Frame frame, 
								Communicator comm, 
								Object job, 
								boolean bShowDialog, 
								Object pf, 
								boolean bPrintDirect, 
								boolean bSeparateProcess,
								JReportPrintListener aListener,
								boolean forceLegacy) {
			print(frame, comm, job, bShowDialog, pf, bPrintDirect, bSeparateProcess, aListener, forceLegacy, false, false);								
	}
	
	public static void print(Frame frame, 
								Communicator comm, 
								Object job, 
								boolean bShowDialog, 
								Object pf, 
								boolean bPrintDirect, 
								boolean bSeparateProcess,
								JReportPrintListener aListener,
								boolean forceLegacy,
								boolean isUnattended) {
			// separatePage defaults to false, so the JDK12 path prints one report page per sheet.
			print(frame, comm, job, bShowDialog, pf, bPrintDirect, bSeparateProcess, aListener, forceLegacy, isUnattended, false);								
	}
	
	public static void print(Frame frame, 
								Communicator comm, 
								Object job, 
								boolean bShowDialog, 
								Object pf, 
								boolean bPrintDirect, 
								boolean bSeparateProcess,
								JReportPrintListener aListener,
								boolean forceLegacy,
								boolean isUnattended,
								boolean separatePage) {
		// A null job title makes the JDK12 path name a new job with the JReport label.
		print(frame, comm, job, bShowDialog, pf, bPrintDirect, bSeparateProcess, aListener, forceLegacy, isUnattended, separatePage, null);								
	}
	
	public static void print(Frame frame, 
								Communicator comm, 
					 			Object job, 
					 			boolean bShowDialog, 
					 			Object pf, 
					 			boolean bPrintDirect, 
					 			boolean bSeparateProcess,
					 			JReportPrintListener aListener,
					 			boolean forceLegacy,
					 			boolean isUnattended,
					 			boolean separatePage,
					 			String	jobTitle) {
		print(frame, comm, job, bShowDialog, pf, bPrintDirect, bSeparateProcess, aListener, forceLegacy, isUnattended, separatePage, jobTitle, null);
	}
	/**
	 * Prints the report; with bSeparateProcess set under Java 1.1.6 the
	 * report is printed by a separate JVM.
     * @param frame application frame
     * @param comm the report data to print
     */
	public static void print(Frame frame, 
								Communicator comm, 
					 			Object job, 
					 			boolean bShowDialog, 
					 			Object pf, 
					 			boolean bPrintDirect, 
					 			boolean bSeparateProcess,
					 			JReportPrintListener aListener,
					 			boolean forceLegacy,
					 			boolean isUnattended,
					 			boolean separatePage,
					 			String jobTitle,
					 			String printerName) {

	    // Only an exact match counts, so with bSeparateProcess set, "1.1.6_01" or "1.1.7" still
	    // print in this process.
	    boolean bCallInSubJVM = System.getProperty( "java.version").equals("1.1.6") ;
		if (bSeparateProcess && bCallInSubJVM)
			printInSeparateProcess( frame, comm);
		else
			printInSameProcess( frame, comm, job, bShowDialog, pf, bPrintDirect, aListener, forceLegacy, isUnattended, separatePage, jobTitle, printerName);
	}
	
}
