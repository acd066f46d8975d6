package jet.report.mail;

import guitools.MsgBox;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import jet.Env;
import jet.JResource;
import jet.datastream.Communicator;
import jet.export.text.NormalText;
import jet.export.text.SDFText;
import jet.export.xml.ExportToXML;
import jet.pdf.PDFTransfer;
import jet.ps.PSTransfer;
import jet.report.html.ExportToHtml;
import jet.report.html.ExportToHtml1;
import jet.report.pdf.itext.ExportToPDF;
import jet.report.rtf.ExportToRtf;
import jet.report.xls.ExportToXls;

/**
	 * <i>mail</i> is used to send out report files through mail.
	 */
public class mail
{
  /**
	 * supported mail format.
	 */
  public static final String[] mailformat = mailconfig.mailformat;
  private static int mailsuffix = 0;
  private Frame parent;
  private Communicator commu;

  private String catname;
  private String clsname;
  private String efrom = "";
  private Vector rcpt, cc, bcc;
  private String comments;
  private String subject;

  /**
   * All options are kept in fields, so each send overwrites the settings of the previous call on
   * this instance.
   */
  private boolean compress, applet, noMargin, isGifTrans, bDrill, bToc, isPMode;
  private int rptformat;
  private int uWidth, uHeight, isCImage;
  File deletedaftersent;
  private Vector deleteFilesAfterSend;
  /**
   * These defaults apply until a send overload that takes the matching parameter overwrites them.
   */
  private boolean isSingleXML = true, isDataOnlyXML = true, hasHeadFoot = true;
  private boolean bTxtCompress = false, isTable = false, isHtmlMail = false;

  /**
	 * send report through mail.
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		noMargin	if no margin or not
	 * @param		uWidth		sets the expected export width
	 * @param		uHeight	sets the expected export height
	 * @param		isPMode	if change to pmode
	 * @return		void
	*/
  public void send(String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isPMode, int isCImage, boolean isSingleXML, boolean isDataOnlyXML, boolean hasHeadFoot, boolean isGifTrans) throws Exception {
    // Forwards with table of contents and drill-down turned off.
    send(toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, uWidth, uHeight, isPMode, isCImage, isSingleXML, isDataOnlyXML, hasHeadFoot, isGifTrans, false, false);
  }

  /**
	 * add toc and drill to send report through mail.
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		noMargin	if no margin or not
	 * @param		uWidth		sets the expected export width
	 * @param		uHeight	sets the expected export height
	 * @param		isPMode	if change to pmode
	 * @param		bToc	    if change to toc
	 * @param		bDrill	if change to drill
	 * @return		void
	*/
  public void send(String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isPMode, int isCImage, boolean isSingleXML, boolean isDataOnlyXML, boolean hasHeadFoot, boolean isGifTrans, boolean bToc, boolean bDrill) throws Exception {
    // Empty strings are skipped so that parseAddress is never called without addresses.
    if (null != toAddrs && !toAddrs.equals(""))
      rcpt = mailtools.parseAddress(toAddrs);
    if (null != ccAddrs && !ccAddrs.equals(""))
      cc = mailtools.parseAddress(ccAddrs);
    else
      cc = null;
    if (null != bccAddrs && !bccAddrs.equals(""))
      bcc = mailtools.parseAddress(bccAddrs);
    else
      bcc = null;

    // A null subject or comment becomes "" so the MIME calls always get a string.
    if (null == subject)
      subject = "";
    this.subject = subject;

    if (null == comments)
      comments = "";
    this.comments = comments;

    this.compress = compress;
    this.rptformat = rptformat;
    this.noMargin = noMargin;
    this.uWidth = uWidth;
    this.uHeight = uHeight;
    this.isPMode = isPMode;
    this.isCImage = isCImage;
    this.isSingleXML = isSingleXML;
    this.isDataOnlyXML = isDataOnlyXML;
    this.hasHeadFoot = hasHeadFoot;
    this.isGifTrans = isGifTrans;
    this.bToc = bToc;
    this.bDrill = bDrill;
    // isHtmlMail is only ever set to true, never reset. After one send with HTMLMAIL, later sends
    // on the same instance keep passing true to the HTML exporters.
    if (rptformat == mailconfig.HTMLMAIL)
      isHtmlMail = true;

    Vector files = null;

    files = generateReport();

    try {
      sendMail(files, null);
    } catch (Exception excp) {
      // The error dialog is shown only when a parent frame was given. The exception is rethrown
      // either way, so callers still see it.
      if (null != parent)
        new MsgBox(parent, JResource.getDlgText("mail", "err"), excp.getMessage(), MsgBox.OK);
      throw excp;
    }
  }

  /**
	 * send report through mail from the given sender.
	 */
  public void send(String efrom, String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isPMode, int isCImage, boolean isSingleXML, boolean isDataOnlyXML, boolean hasHeadFoot) throws Exception {
    send(efrom, toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, uWidth, uHeight, isPMode, isCImage, isSingleXML, isDataOnlyXML, hasHeadFoot, false);
  }

  /**
	 * send report through mail from the given sender.
	 */
  public void send(String efrom, String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isPMode, int isCImage, boolean isSingleXML, boolean isDataOnlyXML, boolean hasHeadFoot, boolean isGifTrans) throws Exception {
    send(efrom, toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, uWidth, uHeight, isPMode, isCImage, isSingleXML, isDataOnlyXML, hasHeadFoot, isGifTrans, false);
  }

  /**
	 * send report through mail from the given sender.
	 */
  public void send(String efrom, String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isPMode, int isCImage, boolean isSingleXML, boolean isDataOnlyXML, boolean hasHeadFoot, boolean isGifTrans, boolean bTxtCompress) throws Exception {
    send(efrom, toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, uWidth, uHeight, isPMode, isCImage, isSingleXML, isDataOnlyXML, hasHeadFoot, isGifTrans, bTxtCompress, false);
  }

  /**
	 * send report through mail from the given sender.
	 */
  public void send(String efrom, String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isPMode, int isCImage, boolean isSingleXML, boolean isDataOnlyXML, boolean hasHeadFoot, boolean isGifTrans, boolean bTxtCompress, boolean isTable) throws Exception {
    // Forwards with table of contents and drill-down turned off. Only the PDF export reads them.
    send(efrom, toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, uWidth, uHeight, isPMode, isCImage, isSingleXML, isDataOnlyXML, hasHeadFoot, isGifTrans, bTxtCompress, isTable, false, false);
  }

  /**
	 * send report through mail.
	 * @param		efrom		the sender
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		noMargin	if no margin or not
	 * @param		uWidth		sets the expected export width
	 * @param		uHeight	sets the expected export height
	 * @param		isPMode	if change to pmode
	 * @param		isCImage	sets image type
	 * @param		isSingleXML		sets single xml or not
	 * @param		isDataOnlyXML		only output xml or not
	 * @param		hasHeadFoot		export head and foot when export[sep/txt]
	 * @param		isGifTrans		sets transparent or not
	 * @param		bTxtCompress		sets txt compress or not
	 * @param		isTable		output is table or div
	 * @return		void
	*/
  public void send(String efrom, String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isPMode, int isCImage, boolean isSingleXML, boolean isDataOnlyXML, boolean hasHeadFoot, boolean isGifTrans, boolean bTxtCompress, boolean isTable, boolean bToc, boolean bDrill) throws Exception {
    // A null or empty efrom lets sendMail fall back to the configured address.
    this.efrom = efrom;
    if (null != toAddrs && !toAddrs.equals(""))
      rcpt = mailtools.parseAddress(toAddrs);
    if (null != ccAddrs && !ccAddrs.equals(""))
      cc = mailtools.parseAddress(ccAddrs);
    else
      cc = null;
    if (null != bccAddrs && !bccAddrs.equals(""))
      bcc = mailtools.parseAddress(bccAddrs);
    else
      bcc = null;

    if (null == subject)
      subject = "";
    this.subject = subject;

    if (null == comments)
      comments = "";
    this.comments = comments;

    this.compress = compress;
    this.rptformat = rptformat;
    this.noMargin = noMargin;
    this.uWidth = uWidth;
    this.uHeight = uHeight;
    this.isPMode = isPMode;
    this.isCImage = isCImage;
    this.isSingleXML = isSingleXML;
    this.isDataOnlyXML = isDataOnlyXML;
    this.hasHeadFoot = hasHeadFoot;
    this.isGifTrans = isGifTrans;
    this.bTxtCompress = bTxtCompress;
    this.isTable = isTable;
    this.bToc = bToc;
    this.bDrill = bDrill;
    // HTMLMAIL is HTML sent as the message body. HTMLFILE also produces HTML but sends it as an
    // attachment.
    if (this.rptformat == mailconfig.HTMLMAIL)
      isHtmlMail = true;

    Vector files = null;

    files = generateReport();

    try {
      sendMail(files, null);
    } catch (Exception excp) {
      if (null != parent)
        new MsgBox(parent, JResource.getDlgText("mail", "err"), excp.getMessage(), MsgBox.OK);
      throw excp;
    }
  }

  /**
	 * set attachment
	 */
  public MimeBodyPart setMyMimeBodyPart(String fileName, boolean bUseCID) throws Exception {
    MimeBodyPart mbp = new MimeBodyPart();
    FileDataSource rafds = new FileDataSource(fileName);
    mbp.setDataHandler(new DataHandler(rafds));
    // Only the part after the last separator is used as the attachment name, e.g.
    // "tmp/123/sales.pdf" becomes "sales.pdf".
    fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
    byte[] b = new byte[512];
    try {
      // The UTF-8 bytes are reread as ISO8859-1, so each byte becomes one char. A two-byte
      // character such as "é" turns into two chars, and the header then carries the raw UTF-8
      // bytes.
      b = fileName.getBytes("utf-8");
      fileName = new String(b, "ISO8859-1").trim();
    } catch (UnsupportedEncodingException e) {
    }
    mbp.setFileName(fileName);
    if (bUseCID) {
      // bUseCID is true only for the inline HTML images. Plain attachments get no Content-ID.
      mbp.addHeader("Content-ID", fileName + ".mail@mailer.example");
    }

    return mbp;
  }

  /**
	 * Makes the mail class an instance with related communicator and class name.
	 * @param		commu 		the communicator between sever and clients
	 * @param		clsname		the name of its class
	 */
  public mail(Communicator commu, String clsname) {
    this.commu = commu;
    this.clsname = clsname;
  }

  /**
	 * Makes the mail class an instance with specified parameters. 
	 * @param		parent		the parent frame
	 * @param		commu		the communicator between sever and clients
	 * @param		catname		the path of its parent
	 * @param		clsname		the name of its clsname
	 * @param		applet		the attributes of server 	
	 */
  public mail(Frame parent, Communicator commu, String catname, String clsname, boolean applet) {
    this.parent = parent;
    this.commu = commu;
    this.catname = catname;
    this.clsname = clsname;
    this.applet = applet;
  }

  /**
	 * Makes the mail class an instance with specified parameters.
	 * @param		parent		the parent frame
	 * @param		commu		the communicator between sever and clients
	 * @param		catname		the path of its parent
	 * @param		clsname		the name of its clsname
	 * @param		applet		the attributes of server 	
	 * @param		noMargin	if no margin or not
	 */
  public mail(Frame parent, Communicator commu, String catname, String clsname, boolean applet, boolean noMargin) {
    this.parent = parent;
    this.commu = commu;
    this.catname = catname;
    this.clsname = clsname;
    this.applet = applet;
    this.noMargin = noMargin;
    // Constructors without a size use -1 for width and height, the same default the send overloads
    // pass.
    this.uWidth = -1;
    this.uHeight = -1;
  }

  /**
	 * Makes the mail class an instance with specified parameters.
	 * @param		parent		the parent frame
	 * @param		commu		the communicator between sever and clients
	 * @param		catname		the path of its parent
	 * @param		clsname		the name of its clsname
	 * @param		applet		the attributes of server 	
	 * @param		noMargin	if no margin or not
	 * @param		uWidth		sets the export width
	 * @param		uHeight		sets the export height
	 */
  public mail(Frame parent, Communicator commu, String catname, String clsname, boolean applet, boolean noMargin, int uWidth, int uHeight) {
    this.parent = parent;
    this.commu = commu;
    this.catname = catname;
    this.clsname = clsname;
    this.applet = applet;
    this.noMargin = noMargin;
    this.uWidth = uWidth;
    this.uHeight = uHeight;
  }

  /**
	 * Makes the mail class an instance with specified parameters.
	 * @param		parent		the parent frame
	 * @param		commu		the communicator between sever and clients
	 * @param		catname		the path of its parent
	 * @param		clsname		the name of its clsname
	 * @param		applet		the attributes of server 	
	 * @param		noMargin	if no margin or not
	 * @param		isPMode		if change to pmode
	 */
  public mail(Frame parent, Communicator commu, String catname, String clsname, boolean applet, boolean noMargin, boolean isPMode) {
    // Delegates with image type -1. The send overloads that omit the image type use 20 instead.
    this(parent, commu, catname, clsname, applet, noMargin, isPMode, -1);
  }

  /**
	 * Makes the mail class an instance with specified parameters.
	 * @param		parent		the parent frame
	 * @param		commu		the communicator between sever and clients
	 * @param		catname		the path of its parent
	 * @param		clsname		the name of its clsname
	 * @param		applet		the attributes of server 	
	 * @param		noMargin	if no margin or not
	 * @param		isPMode	if change to pmode
	 * @param		isCImage	sets image type
	 */
  public mail(Frame parent, Communicator commu, String catname, String clsname, boolean applet, boolean noMargin, boolean isPMode, int isCImage) {
    this.parent = parent;
    this.commu = commu;
    this.catname = catname;
    this.clsname = clsname;
    this.applet = applet;
    this.noMargin = noMargin;
    this.uWidth = -1;
    this.uHeight = -1;
    this.isPMode = isPMode;
    this.isCImage = isCImage;
  }

  /**
   * Exports the report in the chosen format and returns the paths to attach. It also sets
   * deleteFilesAfterSend to the files that sendMail removes afterwards.
   */
  private Vector generateReport() throws Exception {
    String fileName = null;
    String tmpDir = null;
    Vector fileList = null;

    // Takes the file name between the last separator and the last dot, e.g. "dir/sales.cls" gives
    // "sales". With no separator, lastIndexOf returns -1 and the start becomes 0. A clsname
    // without a dot makes substring throw.
    String baseName = clsname.substring(clsname.lastIndexOf(File.separator) + File.separator.length(), clsname.lastIndexOf("."));
    switch (rptformat) {
    case mailconfig.PLAINTXT:
      fileName = baseName + ".txt";
      // Each export writes into its own numbered subfolder of Env.temporaryPath (0 to 100000000),
      // so reports with the same base name do not overwrite each other.
      tmpDir = String.valueOf((int) Math.round(Math.random() * 100000000d));
      try {
        File oTmpDir = new File(Env.temporaryPath, tmpDir);
        oTmpDir.mkdir();
        File fTxt = new File(Env.temporaryPath + tmpDir + File.separator, fileName);
        NormalText.export(commu, fTxt.getPath(), uWidth, uHeight, bTxtCompress, -1);
        fileList = new Vector();
        String sPath = fTxt.getPath();
        fileList.addElement(sPath);
        deleteFilesAfterSend = new Vector();
        deleteFilesAfterSend.addElement(sPath);
      } catch (Exception exception) {
        JDebug.WARNING(exception);
        throw exception;
      }
      break;

    case mailconfig.HTMLMAIL:
    case mailconfig.HTMLFILE:
      fileName = baseName + ".html";
      tmpDir = String.valueOf((int) Math.round(Math.random() * 100000000d));
      try {
        File oTmpDir = new File(Env.temporaryPath, tmpDir);
        oTmpDir.mkdir();
        if (isTable) {
          fileList = (new ExportToHtml1(commu, Env.temporaryPath + tmpDir + File.separator, fileName, applet, false, false, noMargin, isHtmlMail)).publish();
        } else {
          fileList = (new ExportToHtml(commu, Env.temporaryPath + tmpDir + File.separator, fileName, applet, false, false, noMargin, isHtmlMail)).publish();
        }
        deleteFilesAfterSend = new Vector();
        // This stores the same Vector that is returned, not a copy. When sendMail later rewrites
        // reportFiles for compression, this list changes with it.
        deleteFilesAfterSend = fileList;
      } catch (IOException excp) {
        MsgBox.promptError(parent, JResource.getMessage("JET_4", excp.getMessage()));
        throw excp;
      }
      break;

    case mailconfig.XMLFILE:
      fileName = baseName + ".xml";
      tmpDir = String.valueOf((int) Math.round(Math.random() * 100000000d));

      try {
        File oTmpDir = new File(Env.temporaryPath, tmpDir);
        oTmpDir.mkdir();
        fileList = ExportToXML.export(commu, Env.temporaryPath + tmpDir + File.separator + fileName, !isSingleXML, isDataOnlyXML);
        deleteFilesAfterSend = new Vector();
        // The XML case clones the list, so the exported files are still listed for deletion after
        // sendMail replaces reportFiles with the zip path.
        deleteFilesAfterSend = (Vector) fileList.clone();
      } catch (Exception ioe) {
        JDebug.WARNING(ioe);
        throw ioe;
      }
      break;
    case mailconfig.RTFFILE:
      fileName = baseName + ".rtf";
      tmpDir = String.valueOf((int) Math.round(Math.random() * 100000000d));
      try {
        File oTmpDir = new File(Env.temporaryPath, tmpDir);
        oTmpDir.mkdir();
        fileList = (new ExportToRtf(commu, Env.temporaryPath + tmpDir + File.separator, fileName, noMargin)).publish();
        deleteFilesAfterSend = new Vector();
        deleteFilesAfterSend = fileList;
      } catch (Exception excp) {
        JDebug.WARNING(excp);
        throw excp;
      }
      break;

    case mailconfig.PDFFILE:
      fileName = baseName + ".pdf";
      tmpDir = String.valueOf((int) Math.round(Math.random() * 100000000d));
      fileList = new Vector();
      try {
        File oTmpDir = new File(Env.temporaryPath, tmpDir);
        oTmpDir.mkdir();
        File file = new File(Env.temporaryPath + tmpDir + File.separator, fileName);
        // In PMode, PDFTransfer writes the file itself and returns nothing, so its path is added
        // by hand below. ExportToPDF returns its own list instead.
        if (isPMode) {
          new PDFTransfer(file.getPath(), commu, noMargin, isCImage, isGifTrans).publishBackground();
        } else
          fileList = new ExportToPDF(commu, file.getPath(), noMargin, isCImage, isGifTrans, bToc, bDrill).publish();
        String sPath = file.getPath();
        if (isPMode)
          fileList.addElement(sPath);
        deleteFilesAfterSend = new Vector();
        // Only the main PDF path is queued for deletion, even when ExportToPDF returned more
        // files.
        deleteFilesAfterSend.addElement(sPath);
      } catch (Exception exception) {
        JDebug.WARNING(exception);
        throw exception;
      }
      break;

    case mailconfig.RSTFILE:
      fileName = baseName + ".rst";
      tmpDir = String.valueOf((int) Math.round(Math.random() * 100000000d));
      try {
        File oTmpDir = new File(Env.temporaryPath, tmpDir);
        oTmpDir.mkdir();
        File file = new File(Env.temporaryPath + tmpDir + File.separator, fileName);
        commu.saveTo(file.getPath());
        fileList = new Vector();
        String sPath = file.getPath();
        fileList.addElement(sPath);
        deleteFilesAfterSend = new Vector();
        deleteFilesAfterSend.addElement(sPath);
      } catch (IOException excp) {
        JDebug.WARNING(excp);
        throw excp;
      }
      break;

    case mailconfig.PSFILE:
      fileName = baseName + ".ps";
      tmpDir = String.valueOf((int) Math.round(Math.random() * 100000000d));
      try {
        File oTmpDir = new File(Env.temporaryPath, tmpDir);
        oTmpDir.mkdir();
        File file = new File(Env.temporaryPath + tmpDir + File.separator, fileName);
        new PSTransfer(file.getPath(), commu, noMargin).publishBackground();
        fileList = new Vector();
        String sPath = file.getPath();
        fileList.addElement(sPath);
        deleteFilesAfterSend = new Vector();
        deleteFilesAfterSend.addElement(sPath);
      } catch (Exception exception) {
        JDebug.WARNING(exception);
        throw exception;
      }
      break;

    case mailconfig.XLSFILE:
      fileName = baseName + ".xls";
      tmpDir = String.valueOf((int) Math.round(100000000d * Math.random()));
      try {
        File oTmpDir = new File(Env.temporaryPath, tmpDir);
        oTmpDir.mkdir();
        File file = new File(Env.temporaryPath + tmpDir + File.separator, fileName);
        // ExportToXls takes the folder and file name separately, so they are split back out of the
        // full path.
        new ExportToXls(commu, file.getParent(), file.getName()).publish();
        fileList = new Vector();
        String sPath = file.getPath();
        fileList.addElement(sPath);
        deleteFilesAfterSend = new Vector();
        deleteFilesAfterSend.addElement(sPath);
      } catch (Exception exception) {
        JDebug.WARNING(exception);
        throw exception;
      }
      break;

    // Any unknown rptformat falls through to the SDF text export.
    case mailconfig.SDFTEXT:
    default: //sdf
      fileName = baseName + ".txt";
      tmpDir = String.valueOf((int) Math.round(Math.random() * 100000000d));
      try {
        File oTmpDir = new File(Env.temporaryPath, tmpDir);
        oTmpDir.mkdir();
        File file = new File(Env.temporaryPath + tmpDir + File.separator, fileName);
        (new SDFText()).export(commu, file.getPath(), ',', false, bTxtCompress, true, hasHeadFoot);
        fileList = new Vector();
        String sPath = file.getPath();
        fileList.addElement(sPath);
        deleteFilesAfterSend = new Vector();
        deleteFilesAfterSend.addElement(sPath);
      } catch (Exception excp) {
        JDebug.WARNING(excp);
        throw excp;
      }
    }

    return fileList;
  }

  /**
   * Deletes each listed file, then removes its folder only once the folder is empty, so a shared
   * subfolder stays until its last file is gone.
   */
  void deleteFiles(Vector fileList) {
    if (null == fileList)
      return;
    int size = fileList.size();
    for (int i = 0; i < size; i++) {
      File oTmpFile = new File((String) fileList.elementAt(i));
      File oTmpDir = null;
      try {
        // getParent returns null for a bare file name, and new File(null) throws. In that case
        // oTmpDir stays null and only the file is deleted.
        oTmpDir = new File(oTmpFile.getParent());
      } catch (Exception exception) {
        ;
      }

      oTmpFile.delete();
      if (oTmpDir != null && oTmpDir.exists() && oTmpDir.isDirectory())
        if (oTmpDir.list().length == 0)
          oTmpDir.delete();
    }
  }

  /**
   * reportFiles comes from generateReport and fileList holds external files. Either may be null,
   * and compression zips each list separately.
   */
  private void sendMail(Vector reportFiles, Vector fileList) throws Exception {
    Properties p = new Properties();
    p.put("mail.smtp.host", mailconfig.SMTPServerIP);
    p.put("mail.smtp.port", String.valueOf(mailconfig.SMTPServerPort));
    // A new Session per send, so the SMTP host and port set in mailconfig apply to every call.
    Session mailSession = Session.getInstance(p, null);
    Message msg = new MimeMessage(mailSession);
    File additionZip = null;

    // from
    String from = mailconfig.MyMailAddress;
    // If no sender is configured, "Default" is used. A non-empty efrom set by a send overload
    // takes priority over both.
    if (null == from || from.length() == 0)
      from = "Default";
    if (null != efrom && efrom.length() != 0)
      from = this.efrom;
    msg.setFrom(new InternetAddress(from));
    msg.setSentDate(new Date());
    // to
    InternetAddress[] toaddrs = new InternetAddress[rcpt.size()];
    for (int i = 0; i < toaddrs.length; i++)
      toaddrs[i] = new InternetAddress((String) rcpt.elementAt(i));
    msg.setRecipients(Message.RecipientType.TO, toaddrs);
    // cc
    if (null != cc && cc.size() != 0) {
      InternetAddress[] ccaddrs = new InternetAddress[cc.size()];
      for (int i = 0; i < ccaddrs.length; i++)
        ccaddrs[i] = new InternetAddress((String) cc.elementAt(i));
      msg.setRecipients(Message.RecipientType.CC, ccaddrs);
    }
    if (null != bcc && bcc.size() != 0) {
      InternetAddress[] bccaddrs = new InternetAddress[bcc.size()];
      for (int i = 0; i < bccaddrs.length; i++)
        bccaddrs[i] = new InternetAddress((String) bcc.elementAt(i));
      msg.setRecipients(Message.RecipientType.BCC, bccaddrs);
    }
    // subject
    msg.setSubject(subject);
    // content
    Multipart mainPart = new MimeMultipart("mixed");
    // When there is no report and no external file, the message is a plain text body with no
    // multipart.
    if (reportFiles == null && fileList == null)
      msg.setContent(comments, "text/plain");
    else {
      // set the comment
      MimeBodyPart content = new MimeBodyPart();
      // The comments are declared as UTF-8 here, while the body-only branch above sets no charset.
      content.setContent(comments, "text/plain; charset=utf-8");
      // attach the zip file
      MimeBodyPart attch = new MimeBodyPart();
      Vector fileName = new Vector();

      if (reportFiles != null) {
        switch (rptformat) {
        case mailconfig.HTMLMAIL:
          // When images come with the page, the parts are grouped as "related", so the images
          // travel with the body rather than as separate attachments.
          if (reportFiles.size() > 1)
            mainPart = new MimeMultipart("related");
          // For HTML mail the last file in the list is the page itself, and it becomes the message
          // body instead of the plain comments.
          FileDataSource rafds2 = new FileDataSource((String) reportFiles.elementAt(reportFiles.size() - 1));
          content.setDataHandler(new DataHandler(rafds2));
          mainPart.addBodyPart(content);

          if (reportFiles.size() > 1) { //html images
            // Walks from the second-to-last element down to index 0, so every file except the page
            // is added. For a list of 4, indexes 2, 1 and 0 are added.
            for (int i = reportFiles.size() - 1; --i >= 0;) {
              // Passing true gives each image a Content-ID built from its file name.
              MimeBodyPart mbpImage = setMyMimeBodyPart((String) reportFiles.elementAt(i), true);
              mainPart.addBodyPart(mbpImage);
            }
          }
          break;

        case mailconfig.PLAINTXT:
        case mailconfig.HTMLFILE:
        case mailconfig.PDFFILE:
        case mailconfig.RSTFILE:
        case mailconfig.SDFTEXT:
        case mailconfig.PSFILE:
        case mailconfig.XLSFILE:
        case mailconfig.RTFFILE:
        case mailconfig.XMLFILE:
          if (!compress) {
            for (int i = 0; i < reportFiles.size(); i++) {
              MimeBodyPart mbpFile = setMyMimeBodyPart((String) reportFiles.elementAt(i), false);
              mainPart.addBodyPart(mbpFile);
            }
          } else {
            // The zip takes the report's base name plus ".zip" and is placed directly in
            // Env.temporaryPath, not in the per-report subfolder.
            fileName.addElement(clsname.substring(clsname.lastIndexOf(File.separator) + 1, clsname.lastIndexOf(".")) + ".zip"); //add *.zip string in one Vector
            deletedaftersent = new File(Env.temporaryPath, (String) fileName.elementAt(0)); //use deletedaftersent to get the zip file position
            File oTmpFile = new File(Env.temporaryPath, (String) fileName.elementAt(0));
            // An older zip with the same name is removed first, so the new archive is not mixed
            // with earlier contents.
            if (oTmpFile.exists())
              oTmpFile.delete();
            mailtools.zipFile(reportFiles, oTmpFile);
            // The list is rewritten in place to hold only the zip path, and attachFiles then sees
            // a single file.
            reportFiles.removeAllElements();
            reportFiles.addElement(oTmpFile.getPath());
            mailtools.attachFiles(attch, reportFiles); //set the attch
          }
          // Inserting at index 0 keeps the comment text as the first part, ahead of any
          // attachments added in the loop above.
          mainPart.addBodyPart(content, 0);
          break;
        }
      }

      if (fileList != null) {
        if (!compress) {
          for (int i = 0; i < fileList.size(); i++) {
            MimeBodyPart mbpFile = setMyMimeBodyPart((String) fileList.elementAt(i), false);
            mainPart.addBodyPart(mbpFile);
          }
        } else {
          // External files are always zipped under the fixed name "addition.zip" in the temporary
          // folder.
          String sTmpFileName = "addition.zip";
          additionZip = new File(Env.temporaryPath, sTmpFileName);
          File file = new File(Env.temporaryPath, sTmpFileName);
          if (file.exists())
            file.delete();
          mailtools.zipFile(fileList, file); //zip the file to the local tmpfile space.
          fileList.removeAllElements();
          fileList.addElement(file.getPath());
          MimeBodyPart attchAddition = new MimeBodyPart();
          mailtools.attachFiles(attchAddition, fileList);
          mainPart.addBodyPart(attchAddition);
        }
        // Puts the comments first here as well, unless the report block above already added them.
        if (content.getParent() == null)
          mainPart.addBodyPart(content, 0);
      }

      // The zip part is added last, after the comments and any inline parts, when a zip was attached.
      if (compress && attch.getFileName() != null)
        mainPart.addBodyPart(attch);
      msg.setContent(mainPart);

    }

    // mailing
    try {
      Transport.send(msg);
    } catch (Exception e) {
      // When sending fails, the exported temporary files are removed before the error is rethrown,
      // so a retry regenerates the report.
      deleteFiles(deleteFilesAfterSend);
      JDebug.WARNING(e);
      throw e;
    }
    // After a successful send the zip, if any, is removed, and the finally block removes the
    // exported files in every case.
    try {
      if (deletedaftersent != null && deletedaftersent.exists())
        deletedaftersent.delete();
      if (additionZip != null && additionZip.exists())
        additionZip.delete();
    } catch (NullPointerException npe) {//No Argument Zip File
    } finally {
      deleteFiles(deleteFilesAfterSend);
    }
  }

  /**
	 * send attachment files through mail
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		filelist	the external attachement files
	 * @return		void
	 */
  public void send(String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, Vector filelist) throws Exception {
    if (null != toAddrs && !toAddrs.equals(""))
      rcpt = mailtools.parseAddress(toAddrs);
    if (null != ccAddrs && !ccAddrs.equals(""))
      cc = mailtools.parseAddress(ccAddrs);
    else
      cc = null;
    if (null != bccAddrs && !bccAddrs.equals(""))
      bcc = mailtools.parseAddress(bccAddrs);
    else
      bcc = null;
    if (null == subject)
      subject = "";
    this.subject = subject;
    if (null == comments)
      comments = "";
    this.comments = comments;
    this.compress = compress;
    this.rptformat = rptformat;

    Vector files = null;

    // With no clsname, as after the two-argument constructor with null, no report is generated and
    // only the external files are mailed.
    if (clsname != null)
      files = generateReport();

    // Here filelist goes as the second argument, so it is attached alongside the report rather
    // than replacing it.
    sendMail(files, filelist);
  }

  /**
	 * send attachment files through mail
	 * @param		efrom		the sender
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		filelist	the external attachement files
	 * @return		void
	 */
  public void send(String efrom, String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, Vector filelist) throws Exception {
    this.efrom = efrom;
    if (null != toAddrs && !toAddrs.equals(""))
      rcpt = mailtools.parseAddress(toAddrs);
    if (null != ccAddrs && !ccAddrs.equals(""))
      cc = mailtools.parseAddress(ccAddrs);
    else
      cc = null;
    if (null != bccAddrs && !bccAddrs.equals(""))
      bcc = mailtools.parseAddress(bccAddrs);
    else
      bcc = null;
    if (null == subject)
      subject = "";
    this.subject = subject;
    if (null == comments)
      comments = "";
    this.comments = comments;
    this.compress = compress;
    this.rptformat = rptformat;

    Vector files = null;

    if (clsname != null)
      files = generateReport();

    sendMail(files, filelist);
  }

  /**
	 * send report through mail with the default export width and height.
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		noMargin	if no margin or not
	 * @return		void
	 */
  public void send(String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin) throws Exception {
    // Width and height of -1 are passed on as the default export size.
    send(toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, -1, -1);
  }

  /**
	 * send report through mail with the default export width and height.
	 * @param		efrom		the sender
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		noMargin	if no margin or not
	 * @return		void
	 */
  public void send(String efrom, String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin) throws Exception {
    send(efrom, toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, -1, -1);
  }
  /**
	 * only for xml files
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 */
  public void send(String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, boolean isSingleXML, boolean isDataOnlyXML) throws Exception {
    // The XML-only overloads force XMLFILE with default size -1 and image type 20. Passing
    // !isSingleXML to the exporter means a false value requests split output.
    send(toAddrs, ccAddrs, bccAddrs, subject, comments, compress, mailconfig.XMLFILE, false, -1, -1, false, 20, isSingleXML, isDataOnlyXML, true);
  }
  /**
	 * only for xml files
	 * @param		efrom		the sender
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 */
  public void send(String efrom, String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, boolean isSingleXML, boolean isDataOnlyXML) throws Exception {
    send(efrom, toAddrs, ccAddrs, bccAddrs, subject, comments, compress, mailconfig.XMLFILE, false, -1, -1, false, 20, isSingleXML, isDataOnlyXML, true);
  }

  /**
	 * send through mail with specified parameters
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		noMargin	if no margin or not
	 * @param		uWidth		sets the export width
	 * @param		uHeight		sets the export height
	*/
  public void send(String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight) throws Exception {
    // These overloads forward the current isSingleXML and isDataOnlyXML fields, which start as
    // true, instead of taking them as parameters.
    send(toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, uWidth, uHeight, false, 20, isSingleXML, isDataOnlyXML, true);
  }

  /**
	 * send through mail with specified parameters
	 * @param		efrom		the sender
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		noMargin	if no margin or not
	 * @param		uWidth		sets the export width
	 * @param		uHeight		sets the export height
	*/
  public void send(String efrom, String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight) throws Exception {
    send(efrom, toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, uWidth, uHeight, false, 20, isSingleXML, isDataOnlyXML, true);
  }

  /**
	 * send through mail with specified parameters
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		noMargin	if no margin or not
	 * @param		uWidth		sets the export width
	 * @param		uHeight		sets the export height
	 * @param		isPMode		if open multipage mode in PDF report
	*/
  public void send(String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isPMode) throws Exception {
    send(toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, uWidth, uHeight, isPMode, 20, isSingleXML, isDataOnlyXML, true);
  }

  /**
	 * send through mail with specified parameters
	 * @param		efrom		the sender
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		noMargin	if no margin or not
	 * @param		uWidth		sets the export width
	 * @param		uHeight		sets the export height
	 * @param		isPMode		if open multipage mode in PDF report
	*/
  public void send(String efrom, String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isPMode) throws Exception {
    send(efrom, toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, uWidth, uHeight, isPMode, 20, isSingleXML, isDataOnlyXML, true);
  }

  /**
	 * send through mail with specified parameters
	 * @param		toAddrs		the comma seperated recievers
	 * @param		ccAddrs		the comma seperated additional recievers
	 * @param		bccAddrs	the comma seperated blind receivers
	 * @param		subject		subject of this mail
	 * @param		comments	comments of this mail
	 * @param		compress	if compress the attachment or not
	 * @param		rptformat	the format of report
	 * @param		noMargin	if no margin or not
	 * @param		uWidth		sets the export width
	 * @param		uHeight		sets the export height
	 * @param		isPMode		if open multipage mode in PDF report
	 * @param		isCImage	sets image type
	 * @param		isSingleXML		out put single xml
	 * @param		isDataOnlyXML		out put xml data
	 * @param		hasHeadFoot		out put head and foot or not
	*/
  public void send(String toAddrs, String ccAddrs, String bccAddrs, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isPMode, int isCImage, boolean isSingleXML, boolean isDataOnlyXML, boolean hasHeadFoot) throws Exception {
    send(toAddrs, ccAddrs, bccAddrs, subject, comments, compress, rptformat, noMargin, uWidth, uHeight, isPMode, isCImage, isSingleXML, isDataOnlyXML, hasHeadFoot, false);
  }
}
