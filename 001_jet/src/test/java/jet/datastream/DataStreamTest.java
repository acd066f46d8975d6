package jet.datastream;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.sql.Types;

import jet.bean.ReportFixture;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.ie.PJFCommunicator;
import jet.ie.io.PJFDataInput;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBarcode;
import jet.report.JetRptGroupHeaderPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer's sort on a field of a result of three pages (needs a display), a page's level values
 * written and read back, a user defined object read, a barcode's length, and a group header
 * section read from a stream without a version.
 */
public class DataStreamTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sortOrdersRecordsOfAllPages() throws Exception {
		// a descending sort on the ID of page 1's first row, as the viewer's field menu makes it:
		// the records of all three pages are ordered, so that row gets the last ID
		PJFCommunicator result = new PJFCommunicator(ReportFixture.result(tmp.getRoot(), ReportFixture.rows(100)));
		result.getDataStream(0);
		DSSection section = null;
		for (Object s : result.getPage(1).getChildren())
			if (section == null && ((DSSection) s).getObjectType() == 519) // the first detail row
				section = (DSSection) s;
		DSDBField id = (DSDBField) section.getChildren().elementAt(0);
		((DataStream) section.getDataStream()).sort(section, id.getValue(), false);
		assertEquals("100", ((DSField) section.getChildren().elementAt(0)).getText());
	}

	/** A page holding, as a level value, the CHAR value text of a column in the encoding enc. */
	static DSPage page(String enc, String text) {
		DbColDesc desc = new DbColDesc("N", Types.CHAR, 10, 0, 2);
		desc.setEncodingName(enc);
		DbValue value = DbValue.makeDbValue(desc);
		value.setValue(text);
		DSPage page = new DSPage(null);
		page.addHLevelValue("N", value);
		return page;
	}

	/** The bytes of the page, written with the default encoding def. */
	static byte[] write(DSPage page, String def) throws Exception {
		String old = System.getProperty("file.encoding");
		System.setProperty("file.encoding", def);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			page.write(new DataOutputStream(bytes));
			return bytes.toByteArray();
		} finally {
			System.setProperty("file.encoding", old);
		}
	}

	@Test
	public void pageLengthCountsValueBytesWritten() throws Exception {
		// é of a Latin-1 column is written as its two UTF-8 bytes, and the page's length counts both
		DSPage page = page("8859_1", "\u00e9");
		assertEquals(write(page, "UTF-8").length, page.length());
	}

	@Test
	public void utf8ValueReadsBackUnderLatin1Default() throws Exception {
		// the value of a UTF8 column is marked so and read back as UTF8, so it is written so
		DSPage page = new DSPage(null);
		page.read(new PJFDataInput(new ByteArrayInputStream(write(page("UTF8", "\u00e9"), "ISO-8859-1"))));
		assertEquals("\u00e9", page.getHLevelValue("N").toString());
	}

	/** A data stream whose every object has the template. */
	static DSDataStreamable streamOf(DSTemplatible template) {
		return new DSDataStreamable() {
			public ReportHeaderInfo getHeaderInfo() { return null; }
			public DSTemplatible getTemplate(short index) { return template; }
			public int getSubIndex() { return 0; }
			public Communicator getCommunicator() { return null; }
			public Record getRecord(int row) { return null; }
			public Record getSynRecord(int row) { return null; }
		};
	}

	@Test
	public void udoOfUnmadeResultClassSkipsItsBody() throws Exception {
		JRObjectTemplate template = new JRObjectTemplate();
		template.udoResultName.set("no.such.Result");
		DSDataStreamable stream = streamOf(template);
		// the object: template index, byte order, a body of 3 bytes; then the next object's type
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0);
		out.writeByte(0);
		out.writeInt(3);
		out.write(new byte[3]);
		out.writeShort(77);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		DSPage.readUDO(in, stream);
		assertEquals(77, in.readShort());
	}

	@Test
	public void groupHeaderReadsFromStreamWithoutVersion() throws Exception {
		JetRptGroupHeaderPanel template = new JetRptGroupHeaderPanel();
		DSDataStreamable stream = streamOf(template);
		DSSection section = new DSSection();
		section.setTemplate(template);
		DbColDesc desc = new DbColDesc("G", Types.CHAR, 10, 0, 2);
		desc.setEncodingName("8859_1");
		section.groupValue = DbValue.makeDbValue(desc);
		section.groupValue.setValue("east");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		section.write(new DataOutputStream(bytes));
		// a plain DataInputStream, after the type short that DSPage reads
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(515, in.readShort());
		DSSection read = new DSSection();
		read.read(in, stream);
		assertEquals("east", read.groupValue.toString());
	}

	@Test
	public void barcodeLengthCountsItsValue() throws Exception {
		// a barcode of a column, which holds no value of its own: the null flag is written all the same
		DSBarcode barcode = new DSBarcode();
		barcode.setTemplate(new JetRptBarcode());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		barcode.write(new DataOutputStream(bytes));
		assertEquals(bytes.size(), barcode.length());
	}
}
