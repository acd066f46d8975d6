/*
 * Builds the DOM elements for one report export and is driven by ExportToXML: writeStartHeader is
 * called once for the report root, then setDocument and writePage for each page. writePage
 * resolves reference objects. Objects with the 0x200 bit become child elements through the
 * recursive writeObjectResult. Those with the 0x10 bit are grouped under a "Shapes" element, and
 * the rest go through writeObjectResult with their type logged. In only-data mode, properties,
 * background, locale, time zone, shapes and charts are left out, and data fields take their tag
 * from column, system-field or parameter names. Images are encoded to files beside the output,
 * deduplicated by a digest cache, and their paths are pushed onto the parent's outPuts.
 */
package jet.export.xml;

import com.mirevo.image.encoder.ImageEncoder;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.controls.JetCustomerProperty;
import jet.controls.JetImgProperty;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSOtherField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSystemField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.ie.PJFCommunicator;
import jet.util.BitmapReader;
import jet.util.MessageDigestMaker;
import jet.util.Propertiable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class OutputReport extends XMLTags {

	private Communicator commu = null;

	// Is PJF or RST 
	private boolean isRst = false;

	// Export only the data, without the properties
	private boolean isOnlyData = true;

	//these are for tags.
	private static String pageTag = "Page";

	private static  String reportTag = "Report";

	private static final String PICNAME = "picture";

	private static final String JPEGEXT = ".jpg";

	private static final String GIFEXT = ".gif";

	/**
	 * it only increases when an image file was created
	 */
	private int picNum = 1;

	private ExportToXML parent;

	/**
	 * Maps a digest key to an image file name already written, so an identical image on any later
	 * page reuses that file. It is created lazily together with mdmaker.
	 */
	private Hashtable htImages;

	private MessageDigestMaker mdmaker = null;

	/**
	 * One shared Canvas serves as the MediaTracker component; it is created on first use by
	 * waitImage or writeMediaField.
	 */
	private Canvas guiComp = null;

	/**
	 * @param doc org.w3c.dom.Document
	 * @return org.w3c.dom.Element
	 * write the report element with its header attributes,
	 * the background only when not only data
	 */
	Element writeStartHeader(Document doc) {
		// Header values come from header info index 0, and the page total comes from the
		// communicator.
		Element eleReport = doc.createElement(getTag(reportTag, false));
		//can append some information
		ReportHeaderInfo rhi = commu.getHeaderInfo(0);
		setAttribute(eleReport, "BuildTime", getDateTime(rhi.timeOfBuilt));
		setAttribute(eleReport, "FetchTime", getDateTime(rhi.timeOfDataFetch));
		setAttribute(
			eleReport,
			"TotalPage",
			commu.getPageNum() + "");
		if (!isOnlyData) {
			setAttribute(eleReport, "Background", getColor(rhi.background));
		}
		return eleReport;
	}
	/**
	 * @param aDoc org.w3c.dom.Document
	 * @param aPageElement org.w3c.dom.Element
	 * @param aHashTable java.util.Hashtable
	 * @param withType boolean
	 */
	private void addPropertyNodes(
		Document aDoc,
		Element aPageElement,
		Hashtable aHashTable,
		boolean withType) {
		// For each property, the value is turned into a string according to its property type; a
		// null or empty string produces no element.
		Enumeration enumer = aHashTable.keys();
		String sKey, sValue;
		while (enumer.hasMoreElements()) {
			sKey = (String) enumer.nextElement();
			Propertiable pt = (Propertiable) aHashTable.get(sKey);
			sValue = "";
			Object obj = pt.getObject();
			int type = pt.getPropType();
			switch (type) {
				case Propertiable.IGNORED:
					sValue = null;
					break;
				case Propertiable.BOOLEAN:
					sValue = obj + "";
					break;
				case Propertiable.COLOR:
					if (obj instanceof Color) {
						sValue = getColor((Color) obj);
					} else if (obj == null) {
						// A null colour is written as "Transparent" instead of being dropped.
						sValue = "Transparent"; //
					} else {
						sValue = obj + "";
					}
					break;
				case Propertiable.ENUMERATION:
					String temp = pt.toString() + "";
					sValue = getTag(temp, false);
					break;
				case Propertiable.UNIT:
					if (obj instanceof Integer){
						// Converts to inches, adds 0.005, then cuts after two decimals, which
						// rounds half up. For example, 1.237 becomes 1.242, written as "1.24", and
						// 1.996 becomes 2.001, written as "2.00".
						double temp1 =
							Unit.convertUnitToInch(((Integer) obj).intValue()) + 0.005;//
						sValue = temp1 + "";
						int i = sValue.indexOf('.');
						if (i > -1 && (sValue.length() > i + 3))
							sValue = sValue.substring(0, i + 3);
					}else{
						sValue = obj + "";
						
					}
					break;
				case Propertiable.NUMBER:
					// enumerations are written as their string values for RST reports
					if ((isRst)
						&& PropertyValue.isEnumeration(sKey)) {
						// A null name from getEnumValue leaves sValue null, so no element is
						// written. A found name retypes the entry as ENUMERATION for typed output.
						sValue = PropertyValue.getEnumValue(type, sKey, obj);
						if (sValue != null)
							type = Propertiable.ENUMERATION;
					} else {
						sValue = obj + "";
					}
					break;
				case Propertiable.STRING:
					if ((isRst) && sKey.equals("LabelLocation") ) {
						sValue = PropertyValue.getEnumValue(type, sKey, obj);
						if (sValue != null)
							type = Propertiable.ENUMERATION;
					} else {
						sValue = (String) obj;
					}
					break;
				case Propertiable.IMAGE:
					if (obj instanceof JetImgProperty) {
						Object jobj = ((JetImgProperty) obj).getObject();
						if (jobj instanceof Image) {
							// Either form of image is written to a file and its file name becomes
							// the value. A non-Image payload is logged and leaves "", so it is
							// skipped.
							sValue = outputImage((Image) jobj);
						}
						else {
							JDebug.INFO("xml JetImgProperty trace"+sKey+", "+(jobj == null ? "null" : jobj.getClass().getName())+", ");
						}
					}
					else if (obj instanceof Image) {
						sValue = outputImage((Image) obj);
					}
					break;
				case Propertiable.CUSTOMER:
					JetCustomerProperty jo =
						(JetCustomerProperty) pt;
					// The custom property's bytes are decoded with the platform default charset.
					sValue = new String(jo.toByteArray());
					break;
				default:
					// Any other type uses the object's string form; a null object is skipped.
					sValue = (obj == null ? null : obj + "");
					break;
			}
			if ((sValue != null) && sValue.length() > 0) {
				// in some case, no need WithType,i.e. conditionArray
				Element eleTemp = null;
				// Without type, -1 is passed so appendChild gets no property type.
				if (withType) {
					eleTemp = appendChild(aDoc, sKey, sValue, true, aPageElement, type);
				} else {
					eleTemp = appendChild(aDoc, sKey, sValue, true, aPageElement, -1);
				}
				// The change flag is added only as an attribute of an element that was actually
				// created.
				if (pt.isChangeByOther() && eleTemp != null) {
					setAttribute(eleTemp, "isChangeByOther", pt.isChangeByOther() + "");
				}
			}
		}
	}
	
	

	/**
	 * @return org.w3c.dom.Element
	 */
	Element writePage(DSPage actPage) {
		Vector v = new Vector(6);
		// The page element's text is the page number.
		Element ref = createNode(pageTag, actPage.getPageNum() + "", false);
		if (!isOnlyData) {
			if (actPage.getLocale() != null) {
				setAttribute(
					ref,
					"Locale",
					actPage.getLocale().getDisplayName());
			}
			// The time zone name is localised with the page locale, and is skipped when
			// PropertyValue.isJDKLower reports true.
			if (actPage.getTimeZone() != null && !PropertyValue.isJDKLower()) {
				setAttribute(
					ref,
					"TimeZone",
					actPage.getTimeZone().getDisplayName(
						actPage.getLocale()));
			}
		}
		// can separate to two part
		for (int i = 0; i < actPage.size(); i++) {
			JRObjectResult oda = actPage.getObject(i);
			int nType = oda.getObjectType();
			// resolve references
			while (nType == DSTemplatible.REFERENCE) {
				// Follows reference chains to the end, re-reading the object type at each step.
				oda = ((DSReference) oda).getRefData();
				nType = oda.getObjectType();
			}
			Propertiable pt = oda.getPropertyByName("Suppressed");
			// A missing Suppressed property means not suppressed; a present one must hold a
			// Boolean.
			boolean isSupress = (pt == null ? false : ((Boolean) pt.getObject()).booleanValue());
			// ahead : merge(serial 1) the sessions
			if ((nType & 0x200) == 0x200) {
				// because the suppressed,it should not create it in here
				if ((!isSupress)
					&& ((DSSection) oda).getChildren().size() > 0) {
					// Only unsuppressed 0x200 objects cast as DSSection, and only those with
					// children, are written and appended. Since this test comes first, an object
					// with both bits set takes this branch.
					Element oneContainer = writeObjectResult(oda);
					if (oneContainer != null)
						ref.appendChild(oneContainer);
				}
			}
			// ahead2 : collect(serial 2) the Shapes
			else if ((nType & 0x10) == 0x10) {
				// Collected objects are written only after the loop, and only when properties are
				// exported.
				v.addElement(oda);
			}
			// third: write others
			else {
				writeObjectResult(oda);
				JDebug.INFO(getParticularType(oda, isOnlyData));
			}
		}
		// In only-data mode the collected shapes are dropped.
		if ((v.size() > 0) && (!isOnlyData)) {
			Element oneContainer = writeShapes(v);
			if (oneContainer != null)
				ref.appendChild(oneContainer);
		}
		return ref;
	}

	/**
	 * @param image Image
	 * waits until the image is loaded, the media tracker component is shared
	 */
	void waitImage(Image image) {
		// could not use the MediaTracker for maintain this Image . there will be no update any more.
		if (guiComp == null)
			guiComp = new Canvas();	
		// Blocks until the tracker finishes with the image; a null image returns at once, and an
		// interrupt is printed before returning.
		MediaTracker mt = new MediaTracker(guiComp);
		if (image != null) {
			mt.addImage(image, 0);
			try{
				mt.waitForID(0);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * OutputReport construct method
	 */
	public OutputReport(ExportToXML parent) {
		// Reads the communicator from the parent; isRst is decided once here.
		this.parent = parent;
		this.commu = parent.commu;
		if (commu instanceof PJFCommunicator) {
			isRst = true;
		}

	}

	/**
	 * curDoc is the inherited document used by createNode and appendChild, so it must be set
	 * before writePage for each page.
	 */
	void setDocument(Document doc) {
		this.curDoc = doc;
	}

	/**
	 * Appends each child's element and skips nulls, such as charts in only-data mode; a null
	 * eleMain writes nothing.
	 */
	private Element writeVResults(Vector v, Element eleMain) {
		if (eleMain != null) {
			for (int i = 0; i < v.size(); i++) {
				Element ele = writeObjectResult((JRObjectResult) v.elementAt(i));
				if (ele != null)
					eleMain.appendChild(ele);
			}
			return eleMain;
		}
		else
			return eleMain;
	}

	/**
	 * The tag starts as the PropertyValue name for the object type.
	 */
	String getParticularType(JRObjectResult oda, boolean isOnlyData) {
		int type = oda.getObjectType();
		String tag = PropertyValue.getParticularType(type);
		// In only-data mode, DB fields use their ColumnName, system fields use the SysFieldList
		// entry at their FieldType index, and parameter fields use the Parameter name. Each of
		// these is registered through pushExtTag.
		if (isOnlyData) {
			switch (type) {
				case DSTemplatible.DBFIELD:
					DSDBField df = (DSDBField) oda;
					tag = (String)df.getPropertyByName("ColumnName").getObject();
					pushExtTag(tag);
					break;
				case DSTemplatible.SYSTEMFIELD:
					DSSystemField dssf = (DSSystemField) oda;
					int i =((Integer) dssf.getPropertyByName("FieldType").getObject()).intValue();
					tag = PropertyValue.SysFieldList[i];
					pushExtTag(tag);
					break;
				case DSTemplatible.PARAMETERFIELD:
					DSOtherField dsof = (DSOtherField) oda;
					tag = dsof.getPropertyByName("Parameter").getObject().toString();
					pushExtTag(tag);
					break;
			}
		}
		return tag;
	}

	/**
	 * @param isOnlyData boolean
	 */
	protected void setOnlyData(boolean isOnlyData) {
		this.isOnlyData = isOnlyData;
	}

	/**
	 * Convert Unit to double diget
	 * String 
	 * @return String
	 */
	private String convertUnit(int unit) {
		// Uses the same rounding as the UNIT case: add 0.005 and keep two decimals.
		double temp1 = Unit.convertUnitToInch(unit) + 0.005;//foundation of round off process
		String sValue = temp1 + "";
		int i = sValue.indexOf('.');
		if (i > -1 && (sValue.length() > i + 3))
			sValue = sValue.substring(0, i + 3);

		return sValue;
	}

	/**
	 * @return String
	 */
	String getPageTag() {
		// mergeFile uses this tag to find the page element in each page file.
		return getTag(pageTag, false);
	}

	private Element writeObjectResult(JRObjectResult oda) {
		// get base info
		boolean isReference = false;
		// Unwraps one level of reference and records this as an isReference child element.
		if (oda instanceof DSReference) {
			oda = ((DSReference) oda).getRefData();
			isReference = true;
		}
		String strCatalog = PropertyValue.getCatalogType(oda.getObjectType(), true);
		// Charts produce no element in only-data mode; callers skip the null.
		if(strCatalog.equals("CHART") && isOnlyData){
			return null;
		}		
		// Called with true whatever the mode, so data-field tags here always come from column,
		// system-field or parameter names.
		String strType = getParticularType(oda, true);
		Object obj = null;
		// create object Element
		Element eleMain;
		if (oda instanceof DSPicture) {
			// For pictures, both the element text and href are the written image file name.
			String name = writeMediaField((DSPicture) oda);
			eleMain = createNode(strType, name, false);
			setAttribute(eleMain, "href", name);
		}
		else {
			// Fields carry their displayed text; other objects get empty text.
			eleMain = createNode(strType, (oda instanceof DSField) ? ((DSField) oda).getText() : "", false);
		}
		// When properties are exported, every element gets a Catalog attribute.
		if (eleMain != null)
			// unchanged tags get no Catalog when only data is exported
			if((!isOnlyData) || PropertyValue.isChangedTag(oda.getObjectType()))
				setAttribute(eleMain, "Catalog", strCatalog);

		if (isReference) {
			appendChild("isReference", isReference + "", true, eleMain, Propertiable.BOOLEAN);
		}
		if (eleMain == null) {
			System.err.println("++++++++++++" + oda);
		}

		// set object properties
		if (!isOnlyData) {
			// Properties pass through checkProperties and are written without type.
			Hashtable ht = PropertyValue.checkProperties(oda.getProperties());
			addPropertyNodes(curDoc, eleMain, ht, false);
		}

		// whether children or not
		if (oda instanceof DSContainer) {
			// Containers recurse through writeVResults, so the element nesting follows the
			// container tree.
			Vector childs = ((DSContainer) oda).getChildren();
			if (childs.size() > 0)
				writeVResults(childs, eleMain);
		}
		return eleMain;

	}
	/**
	 * manly for the image
	 */
	private String outputImage(Image img) {
		// The image must be loaded before a digest can be made from it.
		waitImage(img);
		if (mdmaker == null) {
			mdmaker = new MessageDigestMaker();
			htImages = new Hashtable();
		}
		// Equal images give the same key and return the earlier file name without writing again.
		Integer key = mdmaker.generate(img);
		String imageFileName=(String) htImages.get(key);
		if(imageFileName== null){
			int imgFn = -1;
			File imageFile = null;
			// For example, fileName "sales" and picNum 3 give "sales_picture3". It is first
			// written without an extension, then renamed.
			String imageName= parent.fileName + "_" + PICNAME + picNum;
				
			if (img != null) {
				imageFile =
					new File(parent.filePath, imageName);
				if (imageFile.exists()) {
					imageFile.delete();
				}
				try {
					DataOutputStream dos =
						new DataOutputStream(
							new FileOutputStream(imageFile));
					ImageEncoder ie = new ImageEncoder();
					imgFn = ie.encode(img, dos);
					dos.close();
				}
				catch (IOException e) {
					JDebug.WARNING(e);
				}
	
				// The encoder result bits choose the extension: bit 1 gives ".gif", otherwise bit
				// 2 gives ".jpg". With neither bit set, nothing is cached and null is returned.
				if (((imgFn & 1) == 1) || ((imgFn & 2) == 2)) {
					String realImage = imageName	+ (((imgFn & 1) == 1) ? GIFEXT : JPEGEXT);
					File outFile = new File(parent.filePath,realImage);
					if (outFile.exists()) {
						outFile.delete();
					}
					imageFile.renameTo(outFile);
					// The counter and cache change only when the renamed file exists.
					if (outFile.exists()) {
						parent.outPuts.push(outFile.getPath());
						picNum++;
						htImages.put(key,realImage);
						imageFileName=realImage;
					}
				}
	
			}
		}
		return imageFileName;
	}

	private Element writeShapes(Vector v) {
		// Wraps the collected objects in one "Shapes" element.
		Element ele = createNode("Shapes", "", true);
		return writeVResults(v, ele);
	}

	//only for CT or LT
	private Element createGridInfo(CTGridInfo ctGInfo) {
		// Builds a typed element holding X, Y and FillColor children from the grid info.
		Element eleParent =
			createNode(
				"CTGridInfoType",
				getValue(PropertyValue.getGridInfoType(ctGInfo.type)),
				true);
		if (eleParent != null) {
			appendChild("X",ctGInfo.xCoord + "",true,eleParent,Propertiable.NUMBER);
			appendChild("Y",ctGInfo.yCoord	+ "",true,eleParent,Propertiable.NUMBER);
			appendChild("FillColor",ctGInfo.fillColor	+ "",true,eleParent,Propertiable.COLOR);
		}
		return eleParent;
	}

	/**
	 * Get Media Bytes Data from Picture Field
	 * If None, return null
	 * @param pic DSPicture
	 * and will return the generate name path.
	 */
	private String writeMediaField(DSPicture pic) {
		String name = null;
		int type = pic.getObjectType();
		// Static pictures (PICTURE) are written only when properties are exported, while media
		// fields (MEDIAFIELD) are written in both modes.
		if ((type == DSTemplatible.PICTURE) && (!isOnlyData)) {
			// The PictureName property is expected to hold the Image itself.
			Propertiable pt =	pic.getPropertyByName("PictureName");
			Image image = (Image) pt.getObject();
			name = outputImage(image);
		}
		else
			// when type is media field
			if (type == DSTemplatible.MEDIAFIELD) {
				Propertiable pt =	pic.getPropertyByName("ColumnName");
				// The cell is looked up in the current record by the ColumnName value and must be
				// a DbBinary.
				DbBinary picdb = (DbBinary)pic.getRecord().getCell((String)pt.getObject());
				if(!picdb.isNull()){
					int cash = picdb.hashCode();
					byte[] pic1 = picdb.get();
					pt = pic.getPropertyByName("MediaType");
					int mediaTp = ((Integer) (pt.getObject())).intValue();
					Image image = null;
					if (pic1 != null) {
						// Here judge whether it is matching to the mediaTp from it's header
						if (mediaTp == 2) {
							// For MediaType 2, the leading bytes are compared with fixed
							// signatures to pick decoding mode 1 or 0; unmatched data keeps 2 and
							// builds no image.
							if (pic1[0] == (byte) 0x42 && pic1[1] == (byte) 0x4D)
								mediaTp = 1;
							else if (pic1[0] == (byte) 0x47 && pic1[1] == (byte) 0x49 && pic1[2] == (byte) 0x46)
								mediaTp = 0;
							 else if (pic1[0] == (byte) -1 && pic1[1] == (byte) 216 && pic1[2] == (byte) -1 && pic1[3] == (byte) -32)
								mediaTp = 0;
						}
						// Mode 0 lets the default Toolkit decode the bytes directly.
						if (mediaTp == 0) {
							image = Toolkit.getDefaultToolkit().createImage(pic1);
							name = outputImage(image);
						}
						else if (mediaTp == 1) {
							if (guiComp == null)
								guiComp = new Canvas();
							// Mode 1 decodes through BitmapReader into a memory image source and
							// waits for it before encoding.
							MediaTracker mt = new MediaTracker(guiComp);
	
							BitmapReader picdata = null;
							DataInputStream dis =
								new DataInputStream(
									new ByteArrayInputStream(pic1));;
							picdata = BitmapReader.loadFromBMP(dis);
							// Here need a temp file to contain  name.bmp image. ref TableReportCellRenderer
							if (picdata != null) {
								image =
									Toolkit.getDefaultToolkit().createImage(picdata.getMemImgSrc());
								if (image != null) {
									mt.addImage(image, 0);
									try {
										mt.waitForID(0);
										name = outputImage(image);
									}
									catch (InterruptedException e) {
										JDebug.OUTMSG("Export To XML",this.getClass().getName(),e.toString(),JDebug.DBG_ERROR);
									}
								}
							}
						}
						// Logged for any path that built no image, including an unrecognised media
						// type; name then stays null.
						if (image == null) {
							JDebug.OUTMSG("Export To XML",this.getClass().getName(),"Fail to output picture!",JDebug.DBG_ERROR);
						}
					}
				}

			}
		return name;
	}
}
