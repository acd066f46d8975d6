/*
 * Exports a finished report held by a Communicator to XML, building one DOM document per page.
 * publish waits until the engine has finished and then enumerates the pages. Page 1 gets a report
 * root element, made by one OutputReport that is reused for every later page; later pages are
 * written as bare page elements. Each page goes to its own "<name>_<n>.xml" file. In multi-file
 * mode those files are the result and their paths go on outPuts; otherwise they are written to the
 * temporary path and mergeFile joins them into one "<name>.xml". OutputReport also pushes image
 * file paths onto outPuts.
 */
package jet.export.xml;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Timestamp;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import timer.Clocker;

public class ExportToXML {

	/**
	 * output temp files
	 */
	Vector vGenFiles;

	/**
	 * When false, pages are written to Env.temporaryPath and merged afterwards; when true, each
	 * page file is kept in filePath.
	 */
	boolean isMutibleFile = false;

	boolean isOnlyData = true;

	/**
	 * Package-visible so OutputReport can read the communicator, and can use filePath and fileName
	 * to place and name image files.
	 */
	Communicator commu = null;

	public static String fileExt = ".xml";

	String filePath = null;

	String fileName = null;

	String fileFullName = null;

	/**
	 * Paths of the produced files in creation order; image paths pushed by OutputReport can come
	 * before the page or merged file that uses them.
	 */
	Stack outPuts = new Stack();

	private static final String nameSep = "_";

	/**
	 * Charset name passed to every OutputStreamWriter, for page files and the merged file alike.
	 */
	String encoding = "UTF8";

	/**
	 *  Constructor Method of ExportToXML
	 */
	public ExportToXML(Communicator commu, String filePath, String fileName)
		throws IOException {
		// Strips a trailing ".xml" so the name serves as a stem: "sales.xml" becomes "sales",
		// which later yields "sales_1.xml" and the merged "sales.xml".
		if (fileName.endsWith(fileExt)) {
			this.fileName = fileName.substring(0, fileName.length() - fileExt.length());
		}
		else {
			this.fileName = fileName;
		}
		this.filePath = filePath;
		this.commu = commu;
	}
	/**
	 *  Constructor Method of ExportToXML with properties
	 */
	public ExportToXML(
		Communicator cm,
		String filePath,
		String fileName,
		boolean isMulti,
		boolean onlyData)
		throws IOException {
		// Delegates the name and path handling to the basic constructor, then applies both mode
		// flags.
		this(cm, filePath, fileName);
		setMutibleFile(isMulti);
		setOnlyData(onlyData);
	}

	/**
	 *	Get a name list of created files
	 *	@return Stack return, getOutFiles
	 */
	public Stack getOutFiles() {
		System.gc();
		return outPuts;
	}

	/**
	 *  Create XML File by Communicator
	 *  @return if success return true
	 */
	public boolean publish() throws IOException {
		Stack vGenFiles = new Stack();
		boolean running = true;
		// Holds the communicator's monitor and waits in 500 ms slices until the engine reports
		// finished; an interrupt is only logged and the loop goes on waiting.
		synchronized (commu) {
			while (!commu.isEngineFinished())
				try {
					commu.wait(500);
				}
				catch (InterruptedException ie) {
					JDebug.WARNING(ie);
				}
		}
		Clocker clock =
			new Clocker();
		int iPage = 1;
		File outputFile = null;
		CommEnumeration pageEnumer = new CommEnumeration(commu);
		Element reportRoot = null;
		String temporalPath = Env.temporaryPath;

		OutputStreamWriter writer = null;
		OutputReport masterRpt = null;
		while (pageEnumer.hasMoreElements()) {
			// The target directory is chosen per page: the user's directory in multi-file mode,
			// otherwise the temporary directory that mergeFile reads from.
			String filePath = "";
			if (isMutibleFile)
				filePath = this.filePath;
			else
				filePath = temporalPath;
			// For example, fileName "sales" and iPage 3 give "sales_3.xml".
			String fileFullName = fileName + nameSep + iPage + fileExt;
			File outputFile2 = new File(filePath, fileFullName);
			FileOutputStream fops = new FileOutputStream(outputFile2);
			writer = new OutputStreamWriter(fops, encoding);
			Document imageDoc = XMLTools.createDocument();
			Element elePage = null;
			clock.output("Create DocumentBuilder " + iPage);
			clock.reset();
			// Only page 1 creates the OutputReport and the report root, so one masterRpt, with its
			// image cache and tag lists, serves every page.
			if (iPage == 1) {
				masterRpt = new OutputReport(this);
				masterRpt.setOnlyData(isOnlyData);
				reportRoot = masterRpt.writeStartHeader(imageDoc);
			}
			// Each page has its own Document, and setting it before writePage makes the nodes
			// belong to that document.
			masterRpt.setDocument(imageDoc);
			elePage = masterRpt.writePage((DSPage) pageEnumer.nextElement());

			// On page 1 the page element sits under the report root; on later pages it is the
			// document root, and mergeFile finds it there by the page tag.
			if (iPage == 1) {
				imageDoc.appendChild(reportRoot);
				reportRoot.appendChild(elePage);
			}
			else {
				imageDoc.appendChild(elePage);
			}
			clock.output("Create XML Structure " + iPage);
			clock.reset();
			// Once a write returns false, running stays false, but later pages are still written;
			// only paths written while running is true are pushed.
			running = running && serializer(imageDoc, writer);
			clock.output( "XML File OK " + iPage);
			reportRoot = null;
			// After the loop iPage is the page count plus one, and this value is what mergeFile
			// receives as fileNumber.
			iPage++;
			if (running && isMutibleFile) {
				String name = outputFile2.getPath();
				outPuts.push(name);
			}
		}
		if (!isMutibleFile) {
			clock.reset();
			// A null result from the merge makes publish return false.
			File tmpFile = this.mergeFile(temporalPath, iPage);
			clock.output("Create Single File.");
			//must because the outFile will be used in upper level.
			if (tmpFile != null) {
				outPuts.push(tmpFile.getPath());
				System.gc();

				JDebug.OUTMSG( tmpFile.getName()+" created", this.getClass().getName(), "Created files:"+getOutFiles()+" XML file Length: " + tmpFile.length() + " Create Time:" + new Timestamp(System.currentTimeMillis()), JDebug.DBG_INFO);
			}
			else {
				running = false;
			}
		}

		// report the invalid Tags
		if (XMLTags.vInvalidTag.size() > 0) {
			JDebug.OUTMSG(
				"Invalid XML Tag",
				"jet.export.xml.ExportToXML",
				XMLTags.vInvalidTag.toString(),
				JDebug.DBG_ERROR);
		}
		// Skipped when masterRpt stays null because there were no pages.
		if (masterRpt != null && masterRpt.vTag.size() > 0) {
			JDebug.OUTMSG(
				"Missing in JRXMLTag.properties",
				"jet.export.xml.ExportToXML",
				masterRpt.vTag.toString(),
				JDebug.DBG_ERROR);
		}

		vGenFiles = null;

		return running;
	}

	/**
	 * @param ischange
	 *            boolean
	 *            whether only the data is output
	 */
	public void setOnlyData(boolean ischange) {
		isOnlyData = ischange;
	}

	/**
	 * Merge the page xml files into one file
	 * @param tempPath String
	 * @param fileNumber int
	 * @return File the merged file, or null on failure
	 */
	private File mergeFile(String tempPath, int fileNumber) throws IOException {
		File fTemp = null;
		// fReal is the final file in the target directory; masterFile is the page 1 file in the
		// temporary directory.
		File fReal = new File(filePath, fileName + fileExt);
		File masterFile = new File(tempPath, fileName + nameSep + 1 + fileExt);
		// With 3 pages fileNumber is 4, so the loop imports pages 2 and 3. With one page
		// fileNumber is 2, the loop runs zero times, and page 1 is written out again as fReal.
		if (fileNumber != 1) {
			Document mainDoc = XMLTools.getDocument(masterFile.getCanonicalPath());
			// should be same order
			Node rootNode = mainDoc.getDocumentElement();
			for (int i = 2; i < fileNumber; i++) {
				File f = new File(tempPath, fileName + nameSep + i + fileExt);
				Document imageDoc = XMLTools.getDocument(f.getCanonicalPath());
				// Takes the first page element of each later page file and deep-imports it into
				// the page 1 document. It is appended under that document's root, the report
				// element, so pages follow in page order.
				Element rootPage =(Element) imageDoc.getElementsByTagName((new OutputReport(this)).getPageTag()).item(0);
				rootPage = (Element) mainDoc.importNode(rootPage, true);
				rootNode.appendChild(rootPage);
			}
			try {
				// remove the temporary page files
				for (int i = 1; i < fileNumber; i++) {
					// The temporary page files are deleted before the merged document is written;
					// from here on mainDoc lives only in memory.
					File fileTemp = new File(tempPath, fileName + nameSep + i + fileExt);
					if (fileTemp.exists()) {
						fileTemp.delete();
					}
				}

				if (mainDoc != null) {
					// Success sets fTemp; an IOException from the write is logged and the result
					// becomes null.
					OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(fReal), encoding);
					if (serializer(mainDoc, writer)) {
						fTemp = fReal;
					}

				}
			}
			catch (IOException ioe) {
				JDebug.WARNING(ioe);
				fTemp = null;
			}

		}
		else { // only one page report
			// Reached when publish wrote no page (fileNumber 1); the rename gives a file only if
			// the page 1 name exists in the temporary directory.
			if (masterFile.renameTo(fReal)) {
				fTemp = fReal;
			}
		}
		return fTemp;
	}

	/**
	 *  Save document to XML File Private tool
	 *  @return if success return true
	 */
	private static boolean serializer(Document doc, OutputStreamWriter writer)
		throws IOException {

		// Writes doc through XMLWriter and then closes the writer, so the caller's stream is
		// finished afterwards. The method returns true whenever it returns normally; write and
		// close errors propagate as IOException.
		boolean serializerWork = true;
			XMLWriter xwrite = new XMLWriter();
			xwrite.setOutput(writer);
			xwrite.write(doc);
			writer.close();

		return serializerWork;
	}
	/**
	 *    setMultiFile method comment.
	 */
	public void setMutibleFile(boolean isMutiple) {
		isMutibleFile = isMutiple;

	}
	/**
	 *    Static Method of Export Report to XML
	 */
	static public Stack export(
		Communicator commu,
		String filePath,
		boolean isMultiple,
		boolean isOnlyData)
		throws IOException {
		ExportToXML etxml;
		// Splits at the last separator: "out/report.xml" gives directory "out" and name
		// "report.xml". A bare name is placed in the working directory.
		int index = filePath.lastIndexOf(File.separator);
		if (index == -1) {
			etxml = new ExportToXML(commu,System.getProperty("user.dir"),filePath);
		} else {
			etxml = new	ExportToXML(commu, filePath.substring(0, index), (filePath.substring(index + 1)));
		}
		etxml.setMutibleFile(isMultiple);
		etxml.setOnlyData(isOnlyData);
		// The result is null when publish returns false, otherwise the collected output paths.
		boolean isOK = etxml.publish();
		Stack names = null;
		if (isOK) {
			names = etxml.getOutFiles();
		}
		return names;

	}

}
