/*
 * Builds an .rst result file from a finished report engine run by writing one temporary file per
 * report and merging them into the first. write() drives a fixed order: headers, index blocks with
 * reserved slots, declarations, page set, data sets, then appended subreports, fonts, linked
 * reports and link targets, and finally a fill-back of the reserved slots. Each step records
 * stream positions in the index blocks that later steps depend on, so the order of calls cannot
 * change freely. Small pieces are staged in the shared baos/buffDO pair, copied into an output,
 * then reset. The merged first file is zipped or moved to the target name, and all temporary files
 * are deleted afterwards.
 */
package jet.ie;

import com.mirevo.awt.JFont;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.Env;
import jet.connect.DbBuffer;
import jet.controls.JetFont;
import jet.controls.JetProperty;
import jet.datastream.DSTemplatible;
import jet.datastream.RandomByteArrayOutputStream;
import jet.datastream.TextobjFieldable;
import jet.groupengine.DataBuffer;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.report.JetRptPagePanel;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDataStream;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.RAFile;
import jet.util.TempFile;

import timer.Clocker;

/** 负责读取rptengine传递过来的数所据,并生成 rst文件. */
public class PJFWriter {
	/**
	 * Appended to the target name when it is missing, and used by writeLinkedComms to locate the
	 * file a nested writer produced.
	 */
	public static final String SUF_STRING = ".rst";

	private String filename; //rst filename
	private JCommunicator communicator;

	private JDataStream dataStream; //数据流，包括pageset,dataset等

	/**
	 * Index 0 receives the main output; every other output is later copied onto the end of index
	 * 0.
	 */
	private PJFDataOutput[] outs; //分别用于每个子报表的PJFDataOutput
	private RAFile[] rafs;
	/**
	 * Removed in deleteAll, whether or not write() succeeds.
	 */
	private File[] tmpfiles; //创建临时文件，但最后并不在磁盘上。
	private TempFile tempFile;
	/**
	 * Font names beginning with '*' collected by writeTemplate without duplicates; writeFonts
	 * writes them in this order.
	 */
	private Vector fontsEntrys = new Vector(10); //所有的字体信息

	/**
	 * Nested writers for linked reports set this to false so their output is a plain file that can
	 * be copied byte for byte.
	 */
	private boolean bZip = true; // according to the zip result or parameters of report generation

	/**
	 * Staging buffer shared by many steps: write through buffDO, copy baos.toByteArray() into an
	 * output, then reset, so each step starts with it empty.
	 */
	RandomByteArrayOutputStream baos = null;

	PJFDataOutput buffDO = null;
	PJFHeaderWriter[] pjfheaders; //分别用于每个子报表的PJFHeader

	PJFIndexBlockWriter[] pjfIndexBlocks; //用于记录几个索引块的写入WriterTool

	private int pageCount; //该rst文件的总页数
	private GroupWriter[] grouptools;
	private RecordDeclWriter[] recorddecls;

	/**
	 * Page offsets returned by the data stream; fillback writes them over the placeholder longs.
	 */
	long[] pageEntries;

	DataSetWriter[] datasets;

	/**
	 * Chunk size used when copying subreport files into the first output.
	 */
	private static final int bufLen = 2048; //缓冲区长度

	/**
	 * Only block 0 gets counts and entry arrays for subreports, linked reports, link ancestors and
	 * link targets; other blocks keep their defaults. With three reports, for example, block 0
	 * gets subReportCount 2 and a two-slot subReportsEntry array.
	 */
	private void writeIndexBlocks() throws IOException {
		pjfIndexBlocks = new PJFIndexBlockWriter[outs.length]; //分别用于每个子报表的PJFIndexBlockWriter

		for (int i = 0; i < outs.length; i++) {
			pjfIndexBlocks[i] = new PJFIndexBlockWriter();
			if (i == 0) {
				if (outs.length != 1) //若有多个子报表
					{
					pjfIndexBlocks[i].subReportCount = outs.length - 1;
					pjfIndexBlocks[i].subReportsEntry = new long[outs.length - 1];
				}
				Vector linkvec = communicator.getLinkComms();
				if (linkvec != null && linkvec.size() != 0) //若有链接报表
					{
					pjfIndexBlocks[i].linkReportCount = linkvec.size();
					pjfIndexBlocks[i].linkReportsEntry = new long[linkvec.size()];

				}
				Vector linkancestors = communicator.getLinkAncestors();
				if (linkancestors != null && linkancestors.size() != 0) //若有链接祖先报表
					{
					pjfIndexBlocks[i].linkAncestorCount = linkancestors.size();
					pjfIndexBlocks[i].linkAncestorsEntry = new long[linkancestors.size()];
				}

				String[] targets = communicator.getLinkTargets();
				if (targets != null && targets.length != 0) //若有链接目标
					{
					pjfIndexBlocks[i].linkTargetCount = targets.length;
				}

			}
			// Counts are set before skip is called on each output, and the slots it reserves are
			// written later by fillBack.
			pjfIndexBlocks[i].skip(outs[i]); //跳过所有需要回写的区,为回写作准备
		}
	}

	private void createSubReports() throws IOException {
		int subReportsCount = communicator.reportCount();
		outs = new PJFDataOutput[subReportsCount];
		rafs = new RAFile[subReportsCount];
		tmpfiles = new File[subReportsCount];

		File tmp = tempFile.createTempFile();
		tmpfiles[0] = tmp;
		rafs[0] = new RAFile(tmp, "rw");
		outs[0] = new PJFDataOutput(new FileBlockOutputStream(rafs[0]));

		for (int i = 1; i < subReportsCount; i++) //若有多个子报表
			{//非第一个子报表
			try {
				communicator.getSubReport(i);
			} catch (Exception e) {
			}

			tmpfiles[i] = tempFile.createTempFile();
			rafs[i] = new RAFile(tmpfiles[i], "rw");
			outs[i] = new PJFDataOutput(new FileBlockOutputStream(rafs[i]));
		}
	}

	/**
	 * 从第二个子报表开始，回写各子报表的索引并关闭其输出
	 */
	private void fillSubBack() throws IOException {
		int i, size = outs.length;
		for (i = 1; i < size; i++) {
			pjfIndexBlocks[i].fillBack(outs[i]);
			grouptools[i].fillBack(outs[i]);
			datasets[i].fillBack(outs[i]);
			outs[i].close();
		}

	}

	/**
	 * Reserves pageCount zero longs at pagesetEntry before the pages themselves; pageCount comes
	 * from writeDecl, so writeDecls must run first.
	 */
	private void writePageset() throws IOException {
		PJFDataOutput subDO = outs[0]; //把第一个子报表的数据全部写在第一个子报表的临时文件中
		pjfIndexBlocks[0].pagesetEntry = subDO.getPosition();
		//write dummy
		for (int i = 0; i < pageCount; i++)
			subDO.writeLong(0L);

		subDO.getPosition();
		pageEntries = dataStream.saveTo(subDO);

	}

	/**
	 * Writes the dataset header straight to subDO, records groupsetEntry, copies the staged group
	 * data, then writes records through the report's random access file and finally its blobs.
	 */
	private void writeDataset(int subreportno) throws IOException {

		PJFDataOutput subDO = outs[subreportno];
		DbBuffer db = communicator.getDbBuffer(subreportno);
		datasets[subreportno].writeHeader(db, subDO);
		datasets[subreportno].groupsetEntry = subDO.getPosition();
		grouptools[subreportno].writeData(buffDO);
		subDO.write(baos.toByteArray());
		baos.reset();
		datasets[subreportno].writeRecords(db, rafs[subreportno]);
		datasets[subreportno].writeBlob(db, subDO);
	}

	private PJFWriter() {}

	/**
	 * Adds the suffix when missing, so "out" becomes "out.rst". The temp file prefix is the text
	 * between the last separator and the suffix, so "/r/sales.rst" gives "sales".
	 */
	public PJFWriter(String filename, JCommunicator communicator) throws IOException {
		if (filename.endsWith(SUF_STRING))
			this.filename = filename;
		else
			this.filename = new StringBuffer().append(filename).append(SUF_STRING).toString();
		tempFile = new TempFile(Env.temporaryPath, this.filename.substring(this.filename.lastIndexOf(File.separatorChar) + 1, this.filename.indexOf(SUF_STRING)));

		this.communicator = communicator;
		dataStream = (JDataStream) this.communicator.getDataStream(0);
	}

	/**
	 * Writes either a bare template index (when tplIndex is 0 or more) or a full table. The table
	 * layout is tplIndex, template count, property name count, the names, then the template
	 * records. Records are staged in a separate buffer because the name table they reference is
	 * only complete after all templates are walked.
	 */
	public static final void writeTemplate(int tplIndex, Hashtable tpls, DataOutput dos, Vector fontsvec) throws IOException {
		ByteArrayOutputStream baos = new RandomByteArrayOutputStream(128);
		PJFDataOutput pjfdos = new PJFDataOutput(baos);

		if (tplIndex > -1) {
			dos.writeInt(tplIndex);
			return;
		} else
			pjfdos.writeInt(tplIndex);
		int size = tpls.size();
		pjfdos.writeInt(size); //write tplCount

		short propnameCount = 0;
		HashVector propnames = new HashVector();
		ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		DataOutput dos2 = new DataOutputStream(baos1);
		for (int i = 0; i < size; i++) {
			// Templates are looked up by Short keys 0 to size-1.
			DSTemplatible tpl = (DSTemplatible) tpls.get(new Short((short) i));

			// there is a property of printForAll in objType, it should be saved
			int objType = (tpl.getObjectType() == DSTemplatible.UDO && tpl instanceof TextobjFieldable) ? tpl.getObjectType() | 0x100 : tpl.getObjectType();
			dos2.writeShort(objType);

			dos2.writeInt(tpl.isLinkable() ? 1 : 0);
			if (tpl instanceof TextobjFieldable)
				dos2.writeBoolean(((TextobjFieldable) tpl).isTextobjFieldable());

			// Transient properties are removed from a clone of the table, leaving the template's
			// own table unchanged.
			Hashtable props = (Hashtable) tpl.getProperties().clone();

			Enumeration propenu = props.keys();
			//just clone the hash table without clone the property value itself
			while (propenu.hasMoreElements()) {
				String propname = (String) propenu.nextElement();
				if (((JetProperty) props.get(propname)).isTransient())
					props.remove(propname);
			}

			dos2.writeShort(props.size()); //write propsCount

			propenu = props.keys();

			while (propenu.hasMoreElements()) {
				String propname = (String) propenu.nextElement();

				// Property names are numbered in first-seen order across all templates, so a name
				// shared by two templates is stored once. For example, the first new name gets 0
				// and the next gets 1.
				Short sh = (Short) propnames.get(propname);
				if (sh == null) {
					sh = new Short(propnameCount++);
					propnames.put(propname, sh);
				}
				JetProperty jetprop = (JetProperty) props.get(propname);
				try {
					if (jetprop instanceof JetFont) {
						String fontname = jetprop.toString();
						// A font name is collected only when it starts with '*', is not already
						// listed, and a font path exists for the name without the '*'; any
						// exception here just skips the font.
						if (fontname.charAt(0) == '*' && !fontsvec.contains(fontname) && FontSets.getFontPath(fontname.substring(1)) != null) //如果字体信息没有被收集起来，就加入该信息。
						fontsvec.addElement(fontname);
					}
				} catch (Exception e) {}
				WriterTool.writePropDecl(sh, jetprop, dos2);
			}

		}
		pjfdos.writeShort(propnameCount);
		for (int i = 0; i < propnameCount; i++) {
			pjfdos.writeUTF((String) propnames.elementAt(i));
		}

		// The index, count and name table go out first, followed by the template records staged in
		// baos1.
		dos.write(baos.toByteArray());
		baos.close();
		pjfdos.close();
		dos2 = dos;
		dos2.write(baos1.toByteArray());
		dos = dos2;
	}

	/**
	 * Creates one DataSetWriter per output and writes them in report index order; writeDataset
	 * uses the writer just created.
	 */
	private void writeDatasets() throws IOException {
		datasets = new DataSetWriter[outs.length];
		for (int i = 0; i < outs.length; i++) {
			datasets[i] = new DataSetWriter();
			writeDataset(i);
		}
	}

	/**
	 * Does nothing without subreports. Otherwise each subreport is filled back and closed first,
	 * so the bytes copied already hold its final entries.
	 */
	private void writeSubReports() throws IOException {
		int subReportCount = pjfIndexBlocks[0].subReportCount;
		if (subReportCount == 0)
			return; //若不是子报表,返回

		fillSubBack();
		//对每个 subreport做循环
		byte[] bytes = new byte[bufLen];
		for (int i = 0; i < subReportCount; i++) {
			// Each subreport's entry is the position in the first output where its copy begins.
			pjfIndexBlocks[0].subReportsEntry[i] = outs[0].getPosition(); //记录每个subreport在第一个subreport文件里相对文件开头的位置(索引)。第一个下标从0开始
			RAFile raf = rafs[i + 1];
			raf.seek(0);
			int length = 0;
			int outsubLength = (int) raf.length(); //该subreport的长度
			// Rounds up to whole chunks: a 5000-byte file gives (5000+2047)/2048 = 3 reads of
			// 2048, 2048 and 904 bytes.
			int outsubBlockCount = (outsubLength + bufLen - 1) / bufLen; //按照缓冲区长度，估算总块数
			for (int t = 0; t < outsubBlockCount; t++) {
				length = raf.read(bytes, 0, bufLen);
				outs[0].write(bytes, 0, length);
			}
		}
	}

	//将字体数据写入第一个子报表的数据文件(临时)中
	private void writeFonts() throws IOException {
		int size = fontsEntrys.size();

		if (size == 0)
			return;
		// Fonts are appended after everything already in the first temp file, written through its
		// random access file directly.
		rafs[0].seek(rafs[0].length()); //把文件指针移动到临时文件的结尾，

		pjfIndexBlocks[0].fontsEntry = rafs[0].getPosition();
		for (int i = 0; i < size; i++) {
			String title = (String) fontsEntrys.elementAt(i);
			// Each font is stored as its UTF name, an 8-byte link slot, then the font data. The
			// slot is rewritten with the end position of this font, which is where the next font's
			// name starts, or -1 for the last font.
			rafs[0].writeUTF(title); //把字体名字信息写入文件
			long pos = rafs[0].getPosition();
			rafs[0].writeLong(0L);
			JFont jf = (JFont) FontSets.getFont(title, 0, 1);
			jf.writeTo(rafs[0]); //把字体的详细信息写入
			long endpos = rafs[0].getPosition();
			rafs[0].seek(pos);
			if (i == size - 1)
				rafs[0].writeLong(-1L); //最后一个字体，以-1结束
			else
				rafs[0].writeLong(endpos); //下一个字体的位置
			rafs[0].seek(endpos);
		}
	}

	/**
	 * For the main report only, the page declaration and page count are staged first, so they
	 * precede its template entry. Then come templates (which also collect fonts) and the dataset
	 * declaration, with tmplEntry and dataDeclEntry marking where each starts.
	 */
	private void writeDecl(int subreportno) throws IOException {

		PJFDataOutput subDO = outs[subreportno];
		PJFDataOutput buffDO = this.buffDO;

		if (subreportno == 0) { //先写page
			writePageDecl(buffDO);

			// pageCount is set here and used later by writePageset to size the placeholder area.
			pageCount = communicator.getPageNum();
			buffDO.writeInt(pageCount);
		}

		subDO.write(baos.toByteArray());
		baos.reset();

		pjfIndexBlocks[subreportno].tmplEntry = subDO.getPosition();
		//把模板信息写入用于子报表的数据文件中(临时)，同时将用到的字体信息收集
		//点用JCommuicator.getTemplates(i)取得分离的TplName从subreport中传过来的templates,存入subDO
		PJFWriter.writeTemplate(communicator.getTplIndex(subreportno), communicator.getTemplates(subreportno), subDO, fontsEntrys);

		pjfIndexBlocks[subreportno].dataDeclEntry = subDO.getPosition();
		writeDatasetDecl(subreportno);

	}

	/**
	 * Runs last, after the subreports, fonts and link data have set block 0's entries. It
	 * overwrites the placeholder longs with the real page offsets, then fills back the main
	 * report's index, group and dataset slots.
	 */
	private void fillback() throws IOException {

		outs[0].seek(pjfIndexBlocks[0].pagesetEntry);

		for (int i = 0; i < pageEntries.length; i++) {
			outs[0].writeLong(pageEntries[i]);
		}

		//回写索引,至此生成的文件就包含了完整的信息
		pjfIndexBlocks[0].fillBack(outs[0]);
		grouptools[0].fillBack(outs[0]);
		datasets[0].fillBack(outs[0]);

	}

	/**
	 * Stores the first temp file as a single zip entry named after the temp file, read into one
	 * array sized to the file length.
	 */
	private void zipRst() throws IOException {

		FileOutputStream fos = new FileOutputStream(filename);

		ZipOutputStream zos = new ZipOutputStream(fos);
		java.io.File rst = tmpfiles[0];

		ZipEntry entry = new ZipEntry(rst.getName());
		byte[] bt = new byte[(int) rst.length()];

		FileInputStream fileinputStream = new FileInputStream(rst);
		long size = fileinputStream.read(bt);
		entry.setSize(size);
		entry.setComment(rst.getName());
		zos.putNextEntry(entry);
		zos.write(bt, 0, (int) size);
		zos.closeEntry();
		fileinputStream.close();
		zos.close();
		fos.close();

	}

	//用于写输出文件
	public void write() throws IOException {
		// Waits on the communicator in 500 ms steps and rechecks the finished flag each time, so
		// it continues even if no notify arrives.
		try { //等待，直到Engine到达finished状态
			synchronized (communicator) {
				while (!communicator.isEngineFinished()) {
					try {
						communicator.wait(500);
					} catch (Exception e) {}
				}
			}
			baos = new RandomByteArrayOutputStream(128);
			buffDO = new PJFDataOutput(baos);

			Clocker clock = new Clocker();

			createSubReports();
			clock.output("Write PJF: createSubReports");
			clock.reset();

			writeHeaders();
			clock.output("Write PJF: writeHeaders");
			clock.reset();

			writeIndexBlocks();
			clock.output("Write PJF: writeIndexBlocks");
			clock.reset();

			// Every output's declaration entry is the position right after its header and index
			// block.
			for (int i = 0; i < pjfIndexBlocks.length; i++) {
				pjfIndexBlocks[i].declEntry = outs[i].getPosition(); //log decl entry
			}

			writeDecls();
			clock.output("Write PJF: writeDecls");
			clock.reset();

			pjfIndexBlocks[0].pagesetEntry = outs[0].getPosition();
			writePageset();
			clock.output("Write PJF: writePageset");
			clock.reset();

			for (int i = 0; i < pjfIndexBlocks.length; i++) {
				//log dataset entry
				pjfIndexBlocks[i].datasetEntry = outs[i].getPosition();
			}

			writeDatasets();
			clock.output("Write PJF: writeDatasets");
			clock.reset();

			//append subreports data to main data-file when reading from engine side.
			writeSubReports();
			clock.output("Write PJF: writeSubReports");

			writeFonts();
			clock.output("Write PJF: writeFonts");

			writeLinkedComms();

			fillback();

			closeAll();

			// Zips only when both the report panel's zip flag and bZip are true; nested
			// linked-report writers never zip.
			if (communicator.getReportPanel(0).zipResult.get() && bZip) { // according to the zip result or parameters of report generation
				zipRst();
			} else {

				File file = new File(filename);

				if (file.exists()) //先删除已经存在的文件
					{
					if (!file.delete()) //若删除失败
						throw new IOException("Can not access the file:"+file);
				}

				// When renaming fails, the temp file is copied instead; the finally block still
				// deletes it.
				if (!tmpfiles[0].renameTo(file)) //if failed to rename the file....
					copy(tmpfiles[0].getPath(), file.getPath());
			}
		} finally {
			deleteAll(); //delete all tempfiles
		}
	}

	/**
	 * Every output gets the same header, taken from report 0's header info. A null background
	 * marks the header transparent, and ie is true only when getie() returns 1.
	 */
	private void writeHeaders() throws IOException {
		pjfheaders = new PJFHeaderWriter[outs.length]; //分别用于每个子报表的PJFHeader

		for (int i = 0; i < outs.length; i++) {
			pjfheaders[i] = new PJFHeaderWriter();
			pjfheaders[i].ie = (communicator.getHeaderInfo(0).getie() == 1) ? true : false;

			Color c = communicator.getHeaderInfo(0).background;
			pjfheaders[i].transparent = (c == null) ? true : false;
			if (c != null)
				pjfheaders[i].background = c.getRGB();

			if (communicator.getLocale() != null) {
				String strLanguage = communicator.getLocale().getLanguage();
				// An empty language or country is stored as two zero bytes.
				pjfheaders[i].strLocaleLanguage = (strLanguage.equals("")) ? new byte[2] : strLanguage.getBytes();
				String strCountry = communicator.getLocale().getCountry();
				pjfheaders[i].strLocaleCountry = (strCountry.equals("")) ? new byte[2] : strCountry.getBytes();
			}
			if (communicator.getEncoding() != null) {
				StringBuffer enc = new StringBuffer(communicator.getEncoding());
				enc.setLength(16);
				pjfheaders[i].strEncodingName = enc.toString().getBytes();
			}
			if (communicator.getTimeZone() != null) {
				StringBuffer tz = new StringBuffer(communicator.getTimeZone().getID());
				tz.setLength(25);
				pjfheaders[i].strTimeZone = tz.toString().getBytes();
			}

			pjfheaders[i].write(buffDO); //把所有的文件头信息写入baos
			outs[i].write(baos.toByteArray()); //把所有的文件头信息写入outs[i]
			baos.reset(); //清空文件头缓存
		}

		//write subnameindex ,=JCommunicator.getSubNameIndex()
		Hashtable subNameIndex = communicator.getSubNameIndex();
		int n = subNameIndex.size();
		int count = 0;
		for (Enumeration c = subNameIndex.elements(); c.hasMoreElements();)
			if (((Integer) c.nextElement()).intValue() != 0)
				count++;
		buffDO.writeShort((short) count);
		if (n > 0) {
			Enumeration e = subNameIndex.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				int index = ((Integer) subNameIndex.get(key)).intValue();
				// Index 0 is the main report and is skipped. The count written above leaves it
				// out, so the count matches the number of entries.
				if (index == 0) //null subreport should not be put into
				{
					continue;
				}
				buffDO.writeUTF(key); //by index key
				buffDO.writeShort(index);
			}
		}

		outs[0].write(baos.toByteArray());
		baos.reset();

	}

	/**
	 * The two arrays must exist before writeDecl runs, because writeDatasetDecl fills them per
	 * report in index order.
	 */
	private void writeDecls() throws IOException {

		grouptools = new GroupWriter[outs.length];
		recorddecls = new RecordDeclWriter[outs.length];

		for (int i = 0; i < outs.length; i++) {
			writeDecl(i);
		}
	}

	/**
	 * Fallback used when renaming fails; both streams are closed in finally even if the copy
	 * throws.
	 */
	private void copy(String src, String target) throws IOException {
		InputStream fis = null;
		OutputStream fos = null;
		byte[] bt = new byte[100000];

		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(target);
			synchronized (bt) {
				int len = 0;
				while ((len = fis.read(bt)) != -1) {
					fos.write(bt, 0, len);
				}
			}
		} finally {
			if (fis != null)
				fis.close();
			if (fos != null)
				fos.close();
		}
	}

	/**
	 * Only the first output is closed here, since fillSubBack already closed the others; every
	 * random access file is then closed before the result is zipped or moved.
	 */
	private void closeAll() throws IOException {
		baos.close();
		buffDO.close();
		outs[0].close();
		for (int i = 0; i < rafs.length; i++)
			rafs[i].close();

	}

	/**
	 * Writes seven ints from report 0's page panel: width, height, orientation, then left, right,
	 * top and bottom margins, each as its getUnit value.
	 */
	private void writePageDecl(PJFDataOutput pjfdo) throws IOException {
		JetRptPagePanel rptPage = communicator.getReportPanel(0).getPage();
		pjfdo.writeInt(rptPage.width.getUnit());
		pjfdo.writeInt(rptPage.height.getUnit());
		pjfdo.writeInt(rptPage.pageOrient.intValue());
		pjfdo.writeInt(rptPage.leftmargin.getUnit());
		pjfdo.writeInt(rptPage.rightmargin.getUnit());
		pjfdo.writeInt(rptPage.topmargin.getUnit());
		pjfdo.writeInt(rptPage.bottommargin.getUnit());
	}

	/**
	 * Failures to delete any temp file are ignored so cleanup continues.
	 */
	private void deleteAll(){
		for (int i = 0; i < tmpfiles.length; i++) {
			try {
				tmpfiles[i].delete();
			} catch (Exception exception) {
			}
		}
	}

	private void writeDatasetDecl(int subreportno) throws IOException {

		PJFDataOutput subDO = outs[subreportno];
		DbBuffer db = communicator.getDbBuffer(subreportno);

		// The record declaration is staged in buffDO and copied to the report's output before the
		// group model is written.
		recorddecls[subreportno] = new RecordDeclWriter();
		recorddecls[subreportno].write(db, buffDO);
		subDO.write(baos.toByteArray());
		baos.reset();

		DataBuffer dbuffer = communicator.getDataBuffer(subreportno);
		dbuffer.getRoot(); //必须保证dbuf完成;
		grouptools[subreportno] = new GroupWriter(dbuffer.getRootModel());

		// Subreports write their model from the communicator's subroots; the main report uses a
		// one-element vector holding its engine data buffer root.
		if (subreportno != 0) {
			grouptools[subreportno].writeModel(communicator.getSubRoots(subreportno), subDO);
		} else {
			Vector vv = new Vector(1);
			vv.addElement(communicator.getReportEngine(subreportno).getDataBuffer().getRoot());
			grouptools[subreportno].writeModel(vv, subDO);
		}
	}

	/**
	 * Appends linked reports to the first temp file, then fills ancestor entries, then writes link
	 * targets.
	 */
	private void writeLinkedComms() throws IOException {
		Vector vec = communicator.getLinkComms();
		if (vec != null && vec.size() != 0) {

			for (int i = 0; i < vec.size(); i++) {

				// Each linked report is written by a nested non-zipping writer. Its file is copied
				// to the end of the first temp file, and that start offset is stored both in the
				// index block and on the linked communicator.
				File subtempfile = tempFile.createTempFile();
				JCommunicator subComm = (JCommunicator) vec.elementAt(i);
				PJFWriter tmpwriter = new PJFWriter(subtempfile.getPath(), subComm);
				tmpwriter.bZip = false;
				tmpwriter.write();

				// The nested writer appends the suffix, so a temp path "/t/x1" produces
				// "/t/x1.rst"; the empty file made by createTempFile is deleted.
				String subtempfileName = new StringBuffer().append(subtempfile.getPath()).append(PJFWriter.SUF_STRING).toString();

				subtempfile.delete();
				File rst = new File(subtempfileName);

				rafs[0].seek(rafs[0].length());
				pjfIndexBlocks[0].linkReportsEntry[i] = rafs[0].length();
				subComm.setLinkReportsEntry(rafs[0].length());
				RAFile rsttemp = new RAFile(rst, "r");
				try {
					rsttemp.saveTo(rafs[0]);
				} finally {
					rsttemp.close();
					rst.delete();
				}

			}
		}
		vec = communicator.getLinkAncestors();
		if (vec != null && vec.size() != 0) {

			//need not to write it into file
			for (int i = 0; i < vec.size(); i++) {
				JCommunicator subComm = (JCommunicator) vec.elementAt(i);
				pjfIndexBlocks[0].linkAncestorsEntry[i] = subComm.getLinkReportsEntry(); //needn't write to the baos now
			}
		}
		String[] targets = communicator.getLinkTargets();
		int n = targets.length;
		if (n < 1)
			return;
		// Link targets are appended at the end of the first temp file as consecutive UTF strings,
		// starting at linkTargetsEntry.
		rafs[0].seek(rafs[0].length());
		pjfIndexBlocks[0].linkTargetsEntry = rafs[0].getPosition();
		for (int i = 0; i < n; i++) {
			rafs[0].writeUTF(targets[i]);
		}

	}

}
