/*
 * Holds one page of a result stream: an ordered list of result objects plus two lazily created
 * tables that map names to DbValues, one header-level and one footer-level. read fills these from
 * a DataInput: first the two tables, but only for a version-controlled stream at version 131082 or
 * above, or at 0; then a short count of objects, each built from its short type tag by
 * createJRObjectResult or readUDO. write and length walk the same layout in the same order.
 * Objects added or read get this page as parent, and removal clears it.
 */
package jet.datastream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbValue;
import jet.util.VersionControlable;

/**
 * This class represents a pagerecord in the JReport, it contain all the other recores in the JReport.
 * @see jet.datastream.JRTemplateObject
 */
public class DSPage implements DSContainable {
	int pageNum = -1;
	DataStream dataStream;
	Vector objects = new Vector();

	// 国际化
	Locale locale;
	TimeZone timezone;

	boolean dirty;
	boolean ignore;

	Hashtable pageHLevelValues;
	Hashtable pageFLevelValues;

	/**
	 * Type bits are tested in a fixed order and the first match wins, so a tag with 0x2000 set
	 * becomes a DSReference whatever its other bits are.
	 */
	public static JRObjectResult createJRObjectResult( int objectType,
													   Locale loc,
													   TimeZone tz) {
		JRObjectResult object = null;

		if( ( objectType & 0x2000) ==
			0x2000 )
			object = new DSReference();
		else if( ( objectType & 0x200) ==
				 0x200 )
			object = new DSSection();
		else if( ( objectType & 0x20) ==
				 0x20 ) {
			// Inside the 0x20 group, the exact tag must be one of the listed cases, or a
			// RuntimeException is thrown.
			switch ( objectType ) {
				case DSTemplatible.TEXTOBJECT:
					object = new DSTextObj( );
					( ( DSContainer)object).setLocale( loc);
					( ( DSContainer)object).setTimeZone( tz);
					break;
				case DSTemplatible.CROSS_TAB:
					object = new DSCrossTab( );
					( ( DSContainer)object).setLocale( loc);
					( ( DSContainer)object).setTimeZone( tz);
					break;
				case DSTemplatible.SUB_REPORT:
				case DSTemplatible.COMPFLOAT:
					object = new DSSubReport();
					( ( DSContainer)object).setLocale( loc);
					( ( DSContainer)object).setTimeZone( tz);
					break;
				default:
					throw new RuntimeException( "unKnow object:" + objectType);
			}
		}
		else if( ( objectType & 0x100) ==
			0x100 ) {
			// Field tags are matched exactly as well, and PARAMETERFIELD is read as a
			// DSOtherField.
			switch ( objectType ) {
				case DSTemplatible.TEXTFIELD:
					object = new DSField();
					break;
				case DSTemplatible.DBFIELD:
					object = new DSDBField();
					break;
				case DSTemplatible.SYSTEMFIELD:
					object = new DSSystemField();
					break;
				case DSTemplatible.PARAMETERFIELD:
					object = new DSOtherField();
					break;
				case DSTemplatible.JETRPTCTFIELD:
					object = new DSCTField();
					break;
				case DSTemplatible.BARCODEFIELD:
					object = new DSBarcode();
					break;
				default:
					throw new RuntimeException( "Error Object Type:" + objectType);
			}
			( ( DSField)object).setLocale( loc);
			( ( DSField)object).setTimeZone( tz);
		}

		else if( ( objectType & 0x40) ==
				 0x40 ) {
			// Unlike the groups above, any other tag with 0x40 falls back to a plain DSChart
			// instead of throwing.
			switch ( objectType ) {
				case DSTemplatible.CHARTPLATFORM:
					object = new DSChartPlatform();
					break;
				case DSTemplatible.CHARTCOORDINATEPAPER:
					object = new DSChartCoordinatepaper();
					break;
				default:
					object = new DSChart();
					break;
			}

		}

		else if( objectType == DSTemplatible.PICTURE ||
				 objectType == DSTemplatible.MEDIAFIELD ) {

			// PICTURE and MEDIAFIELD are compared by value before the 0x10 bit test below, so they
			// never become shapes.
			object = new DSPicture();
		}
		else if( ( objectType & 0x10) ==
				0x10 )
			object = new DSShape();
		else if( ( objectType & 0x4001) ==
			0x4001 )
			object =  new DSTable();
		else if( ( objectType & 0x4002) ==
			0x4002 )
				object =  new DSColumn();
		else {
			// A tag that matches no group still yields a bare JRObjectResult, so reading goes on.
			object = new JRObjectResult();
		}

		// Every DSContainer, DSSection included, receives the page's locale and time zone here.
		if( object instanceof DSContainer ) {
			( ( DSContainer)object).setLocale( loc);
			( ( DSContainer)object).setTimeZone( tz);
		}

		return object;
	}

	/**
	 * Removes all object in the JRPage.
	 */
	public void removeAll() {
		int i;
		JRObjectResult obj;

		// Walks from the end so that removeElementAt never shifts an index still to be visited;
		// each removed object loses its parent.
		for( i = objects.size() - 1; i >= 0; i-- ) {
			obj = (JRObjectResult)objects.elementAt( i);
			objects.removeElementAt( i);
			obj.setParent( null);
		}
	}

	/**
	 * Returns null both when no footer table exists and when the name is absent.
	 */
	public Object getFLevelValue( String fieldName) {
		if( pageFLevelValues == null)
			return null;
		else
			return pageFLevelValues.get( fieldName);
	}

	public DSPage( DataStream dataStream) {
		this.dataStream = dataStream;
	}

	/**
	 * Add a object to the page of this JReport.
	 * @param jrObject a object which add to this page.
	 */
	public void add( JRObjectResult jrObject) {
		objects.addElement( jrObject);
		// The parent link lets children walk up to this page, as DSShape.getResolution does.
		jrObject.setParent( this);
	}

	/**
	 * Construct a DSPage with a datastream and pagenumber.
	 * @param dataStream a DSDataStream which this page belongs to.
	 * @param page a number of this page in this datastream.
	 */
	public DSPage( DataStream dataStream, int page) {
		this.dataStream = dataStream;
		pageNum = page;
	}

	public void read( DataInput in)
		throws IOException {
		short byteSize;
		JRObjectResult obj;

		if( in instanceof VersionControlable) {
			VersionControlable res = ( VersionControlable)in;
			if( res.getVersion() >= 131082 ||
				res.getVersion() == 0) {
				// The count is a short, and a zero or negative count skips the table.
				short hfieldCount = in.readShort();

				if( hfieldCount > 0 ) {
					if( pageHLevelValues == null )
						pageHLevelValues = new Hashtable();
					String fldName;
					DbValue value;
					for( short i = 0; i < hfieldCount; i++ ) {
						fldName = in.readUTF();
						value = DSOtherField.readDbValue( in);
						// Each entry is a UTF name followed by a value in DSOtherField's format; a
						// repeated name keeps the last value.
						pageHLevelValues.put( fldName, value);
					}
				}

				short ffieldCount = in.readShort();
				if( ffieldCount > 0 ) {
					if( pageFLevelValues == null )
						pageFLevelValues = new Hashtable();
					String fldName;
					DbValue value;
					for( short i = 0; i < ffieldCount; i++ ) {
						fldName = in.readUTF();
						value = DSOtherField.readDbValue( in);
						pageFLevelValues.put( fldName, value);
					}
				}
			}
		}

		// Any input that is not version controlled starts here, at the object count.
		byteSize = in.readShort();
		for( int i = 0; i < byteSize; i++ ) {
			short objName = in.readShort();

			// objects flagged 0x1000 are user defined objects
			if( ( objName & 0x1000) == 0 ) {
				// Uses the page's current locale and time zone, so setLocale and setTimeZone must
				// be called before read.
				obj = createJRObjectResult(
								   objName, locale, timezone);
				obj.read( in, dataStream);
			}
			else
				obj = readUDO( in, dataStream);

			obj.setParent( this);
			objects.addElement( obj);
		}
	}

	public void setIgnore( boolean b) {
		ignore = b;
	}

	public void setLocale( Locale loc) {
		locale = loc;
	}
	public Locale getLocale() {
		return locale;
	}

	public void setPageNumber( int page) {
		pageNum = page;
	}

	public boolean isIgnore() {
		return ignore;
	}

	public int size() {
		return objects.size();
	}

	public boolean isDirty() {
		boolean b = false;
		// `|=` does not short-circuit, so every child's isDirty is called; an empty page reports
		// false.
		for( Enumeration en = objects.elements(); en.hasMoreElements(); )
			b |= ( ( JRObjectResult)en.nextElement()).isDirty();
		return b;
	}

	/**
	 * Reads a short template index, a flag byte and an int body length, then instantiates the
	 * class named by the template's "UDOResultName" property. Any exception, I/O included, is
	 * printed and replaced by a bare JRObjectResult.
	 */
	final public static JRObjectResult readUDO( DataInput in, DSDataStreamable dataStream) {
		JRObjectResult obj = null;
		try {
			short templateIndex = in.readShort();
			DSTemplatible template = dataStream.getTemplate( templateIndex);
			byte byteOrder = in.readByte();
			// The body is read whole first, so properties the object leaves unread, or a result
			// class that cannot be made, do not misalign the outer stream.
			byte[] bs = readBytes( in, in.readInt());

			obj = ( JRObjectResult)Class.forName(
							( String)template.getPropertyByName( "UDOResultName").getObject()).newInstance();
			obj.setTemplateIndex( templateIndex);
			obj.setTemplate( template);
			obj.flag = byteOrder;
			obj.readProperties( new DataInputStream( new ByteArrayInputStream( bs)), dataStream);
		}
		catch( Exception e) {
			e.printStackTrace();
			obj = new JRObjectResult();
		}
		return obj;
	}

	/**
	 * Reads in chunks of at most 8192 bytes, so the buffer grows only with bytes actually read;
	 * for a length of 20000 it reads 8192, 8192 and then 3616 bytes. A negative length throws
	 * IOException.
	 */
	private static byte[] readBytes( DataInput in, int len) throws IOException {
		if( len < 0 )
			throw new IOException( "Invalid object length: " + len);
		int chunk = Math.min( len, 8192);
		ByteArrayOutputStream bos = new ByteArrayOutputStream( chunk);
		byte[] buf = new byte[chunk];
		int remaining = len;
		while( remaining > 0 ) {
			int n = Math.min( remaining, buf.length);
			in.readFully( buf, 0, n);
			bos.write( buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	public void addHLevelValue( String name, DbValue value) {
		if( pageHLevelValues == null ) {
			pageHLevelValues = new Hashtable();
		}

		// put replaces any earlier value under the same name; Hashtable rejects a null name or
		// value with NullPointerException.
		pageHLevelValues.put( name, value);
	}

	public Vector getChildren() {
		// Returns the live Vector, so edits made through it skip the parent bookkeeping of add and
		// remove.
		return objects;
	}

	public void addFLevelValue( String name, DbValue value) {
		if( pageFLevelValues == null ) {
			pageFLevelValues = new Hashtable();
		}

		pageFLevelValues.put( name, value);
	}

	public int getPageNum() {
		return pageNum;
	}

	public DSDataStreamable getDataStream() {
		return dataStream;
	}

	/**
	 * Write the property of this object to the specified filter stream.
	 * @param out the specified filter stream.
	 * @throws IOException IOException.
	 */
	public void write( DataOutput out)
		throws IOException {

		short length = 0;
		int i;
		JRObjectResult obj;

		// The tables are written whatever the stream version is; read expects them only where its
		// version check passes.
		length = ( short)( pageHLevelValues == null ? 0 : pageHLevelValues.size());
		out.writeShort( length);

		if( pageHLevelValues != null ) {
			String name;
			DbValue value;
			// Hashtable enumeration order is unspecified, which is harmless because read puts the
			// entries back by name.
			for( Enumeration en = pageHLevelValues.keys();
				 en.hasMoreElements(); ) {
				 name = ( String)en.nextElement();
				 value = ( DbValue)pageHLevelValues.get( name);

				 out.writeUTF( name);
				 DSOtherField.writeDbValue( out, value);
			}
		}

		length = ( short)( pageFLevelValues == null ? 0 : pageFLevelValues.size());
		out.writeShort( length);

		if( pageFLevelValues != null ) {
			String name;
			DbValue value;
			for( Enumeration en = pageFLevelValues.keys();
				 en.hasMoreElements(); ) {
				 name = ( String)en.nextElement();
				 value = ( DbValue)pageFLevelValues.get( name);

				 out.writeUTF( name);
				 DSOtherField.writeDbValue( out, value);
			}
		}

		// read expects each object to start with its short type tag, so each object's write must
		// emit it.
		length = ( short)objects.size();
		out.writeShort( length);

		for( i = 0; i < length; i++ ) {
			obj = ( JRObjectResult)objects.elementAt( i);
			obj.write( out);
		}
	}

	public Object getHLevelValue( String fieldName) {
		if( pageHLevelValues == null)
			return null;
		else
			return pageHLevelValues.get( fieldName);
	}

	public void setTimeZone( TimeZone timezone) {
		this.timezone = timezone;
	}

	public TimeZone getTimeZone() {
		return this.timezone;
	}

	public int length() {
		int length = 0;

		// The 4 bytes cover the two short table counts; each entry adds 2 + utfLength(name) +
		// valueLength(value), and a null value counts as 5.
		length += 4;
		if( pageHLevelValues != null)  {
			String name;
			DbValue value;
			for( Enumeration en = pageHLevelValues.keys();
				 en.hasMoreElements(); ) {
				 name = ( String)en.nextElement();
				 value = ( DbValue)pageHLevelValues.get( name);

				 // 2 for the UTF length prefix plus the name's UTF bytes.
				 length += 2 + DSSubReport.utfLength( name);
				 length += DSOtherField.valueLength( value);
			}
		}

		if( pageFLevelValues != null) {
			String name;
			DbValue value;
			for( Enumeration en = pageFLevelValues.keys();
				 en.hasMoreElements(); ) {
				 name = ( String)en.nextElement();
				 value = ( DbValue)pageFLevelValues.get( name);

				 length += 2 + DSSubReport.utfLength( name);
				 length += DSOtherField.valueLength( value);
			}
		}

		// The 2 bytes cover the short object count that write emits before the objects.
		length += 2;

		for( Enumeration en = objects.elements();
			 en.hasMoreElements(); )
			 length += ( ( JRObjectResult)en.nextElement()).length();
		return length;
	}

	/**
	 * Remove a object from this page.
	 * @param jrObject a object to remove.
	 */
	public void remove( JRObjectResult jrObject) {
		int index;

		// indexOf matches by equals, so only the first equal object is removed, and a missing
		// object leaves the page unchanged.
		if( ( index = objects.indexOf( jrObject)) >= 0 ) {
			objects.removeElementAt( index);
			jrObject.setParent( null);
		}
	}

	/**
	 * Gets the object in the specified position.
	 * @param index the position of object want to get from the jrpage.
	 */
	public JRObjectResult getObject( int index) {
		// An index out of range throws ArrayIndexOutOfBoundsException from Vector.
		return ( JRObjectResult)objects.elementAt( index);
	}
}
