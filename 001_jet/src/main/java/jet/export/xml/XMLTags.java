package jet.export.xml;

import java.awt.Color;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import jet.JResource;

import org.apache.xerces.util.XMLChar;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds DOM nodes whose names are looked up through JResource.getXMLTag.
 */
abstract class XMLTags {

	/**
	 * debug flag
	 */
	static final boolean DEBUG = false;

	/**
	 * Tag @ represent the name will be added to the attribute
	 */ 
	private final static char ATTRIBHEADER = '@';

	/**
	 * Tag ?prefix the name that should be ignored
	 */
	private final static char IGNOREHEADER = '?';
	
	/**
	 * default name of property type added in XML Document
	 */
	private static String sPropertyType = "Type";
	/*
	 * extended tag that will be inserted into xml
	 */
	Vector vExtTag = new Vector( 6 );
	/**
	 * tag that be added via the method getTag. 
	 */
	Vector vTag = new Vector( 6 );
	/*
	 * string that could not be the name of XML tag name or attribute
	 */
	static Vector vInvalidTag = new Vector( 1 );
	
	/**
	 * Must be set before calling the overloads that take no Document.
	 */
	Document curDoc = null;

	/*
	 * appends to the current document
	 */
	Element appendChild( String tag,
													String text,
													boolean isAttribute,
													Element parent,
													int type ) {

		return appendChild( this.curDoc, tag, text, isAttribute, parent, type );

	}

	/**
	 * if it is attribute,will trim the '@'
	 * @param name possible with '@' header
	 * @return String without '@' header
	 */
	private static String trimHeader( String name ) {
		if ( name.startsWith( new StringBuffer().append( ATTRIBHEADER ).append( "" ).toString( ) ) ) {
			name = name.substring( 1 );
		}
		return name;
	}

	Element appendChild( Document doc,
												String tag,
												String text,
												boolean isAttribute,
												Element parent,
												int type ) {

		Element rtnValue = null;
		String rTag = getTag( tag, isAttribute );

		if ( rTag != null ) {
			// A resolved name starting with '@' stores the value as an attribute of parent and
			// returns parent, not a new child.
			if ( rTag.startsWith( new StringBuffer().append( ATTRIBHEADER ).append( "" ).toString( ) ) ) {
				setAttribute( parent, tag, text );
				rtnValue = parent;
			} else {
				Element child = createNode( doc, tag, text, isAttribute );

				// createNode gives null for an invalid name or an empty attribute value. In that
				// case nothing is appended and null is returned.
				if ( child != null ) {
					// A type of -1 means no Type attribute is added.
					if ( type != -1 ) {
						setAttribute( child, sPropertyType, PropertyValue.getPropType( type ) );
					}
					parent.appendChild( child );
					rtnValue = child;
				}
			}
		}
		return rtnValue;

	}

	/**
	 * @param element that will be added the attribute
	 * @param name
	 * @param value
	 */
	final void setAttribute( Element element, String name, String value ) {
		String rTag = getAtt( name );
		// Names that resolve to null, and null values, are skipped silently.
		if ( rTag != null && value != null ) {
			rTag = trimHeader( rTag );
			element.setAttribute( rTag, value );
		}
	}
	
	/**
	 * @param key
	 * @return getTag(key, false)
	 */
	String getValue( String key ) {
		return getTag( key, false );
	}
	
	/**
	 * @param key
	 * @return getTag(key, true)
	 */
	private String getAtt( String key ) {
		return getTag( key, true );
	}
	
	/*
	 * creates the node in the current document
	 */
	Element createNode( String tag, String text, boolean isAttribute ){
		return createNode( this.curDoc, tag, text, isAttribute );
	}

	private Element createNode( Document doc,
													String sTag,
													String value,
													boolean isAttribute ) {

		Element rtnValue = null;
		Object elName = null;
		String rTag = null;

		// For attributes an empty value counts as absent, so no node is made. Other nodes are
		// still created, just without a text child.
		if ( value != null && value.length( ) == 0 && isAttribute ) {
			value = null;
		}

		if ( ( value != null || !isAttribute ) ) {

			rTag = getTag( sTag, isAttribute );
			if ( rTag != null ) {
				if ( rTag.startsWith( new StringBuffer().append( ATTRIBHEADER ).append( "" ).toString( ) ) ) {
					rTag = trimHeader( rTag );
				}

				// check if the String is legal xml tag name or attribute
				if ( XMLChar.isValidName( rTag ) ) {
					rtnValue = doc.createElement( rTag );
					if ( value != null && value.length( ) > 0 ) {
						rtnValue.appendChild( doc.createTextNode( value ) );
					}
				} else {
					// vInvalidTag is static, so rejected names build up across all instances.
					vInvalidTag.addElement( rTag );
				}
			}
		}
		return rtnValue;
	}

	
	static String getColor( Color color ) {

		if ( color != null ) {
			// getRGB includes alpha, so opaque red gives "ffff0000".
			return Integer.toHexString( color.getRGB( ) );
		}

		return "";
	}

	/** 
	 * @param key 
	 * 
	 * @return String 
	 */
	final String getTag( String key, boolean isAttribute ) {
		String rtnValue = null;
		String keyTmp = key;
		String tag = null;

		// if with ' ',it will be replaced with '_'
		if ( keyTmp.indexOf( ' ' ) != -1 ) {
			keyTmp = keyTmp.replace( ' ', '_' );
		}

		// Registered tags are matched by the original key, before spaces are replaced.
		if ( vExtTag.contains( key ) ) {
			tag = keyTmp;
		} else {
			tag = JResource.getXMLTag( keyTmp );
		}

		// When no resource tag exists, the key itself is used and recorded in vTag. The exception
		// is a key with a '?'-prefixed resource entry, which marks it as ignored; attribute
		// lookups then return no name.
		if ( tag == null || tag.length( ) == 0 ) {
			// search the resource with ignore selfly header
			if ( JResource.getXMLTag( new StringBuffer( ).append( IGNOREHEADER ).append( keyTmp ).toString( ) ) == null ) {
				if ( !vTag.contains( keyTmp ) ) {
					vTag.addElement( keyTmp );
				}
				tag = keyTmp;
			}
		}

		// Only attribute lookups return the resource name. Element lookups always return the key,
		// with spaces turned into underscores.
		rtnValue = isAttribute ? tag : keyTmp;

		return rtnValue;
	}

	static String getDateTime( long date ) {
		String rtnValue = null;
		// Dates of 0 or less give null, which setAttribute skips. Formatting uses the default
		// locale.
		if ( date > 0 ) {
			rtnValue = DateFormat.getDateTimeInstance( DateFormat.SHORT,
												DateFormat.SHORT )
											.format( new Date( date ) )
											.toString( );
		}
		return rtnValue;
	}

	/**
	 * registers a tag that is used as it is, without a resource lookup
	 * @param tag
	 */
	void pushExtTag( String tag ){
		if( !vExtTag.contains( tag ) ){
			vExtTag.addElement( tag );
		}
	}

}
