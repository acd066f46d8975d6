/*
 * A document node in a doubly linked list, holding a numeric token and optional string attributes.
 * Each node is appended by constructing it with its predecessor, and dump prints the chain from a
 * node onward.
 */
package html;

import java.util.Enumeration;
import java.util.Hashtable;

public class HTMLNode implements HTMLToken{
    int token;
    Hashtable properties;
    HTMLNode prior, next;

    /**
     * The table is created on first write; until then getProperty answers null for every key.
     */
    public void setProperty(String key, String value){
	if( properties == null){
	    properties = new Hashtable();
	}	
	properties.put(key, value);
    }

    public String getProperty(String key){
	if( properties == null){
	    return null;
	}	
	return (String)properties.get(key);
    }

    public int getToken(){
	return token;
    }


    public String toString(){
	String s;

	s = new StringBuffer()
	    .append("token = ")
	    .append(token)
	    .append(", tag = ")
	    .append(HTMLLex.reserve.get(new Integer(token)))
	    .toString();
	if( properties != null){
	    Enumeration e = properties.keys();
	    Enumeration valuee = properties.elements();

	    while( e.hasMoreElements() ){
		s = new StringBuffer()
		    .append(s)
		    .append(" ")
		    .append(e.nextElement())
		    .append("=\"")
		    .append(valuee.nextElement())
		    .append('\"')
		    .toString();
	    }
	    return s;
	} else {
	    return s;
	}
    }

    public HTMLNode(){
    }

    /**
     * Appends after p and overwrites p.next, so p must not be null.
     */
    public HTMLNode(int t, HTMLNode p){
	token = t;
	prior = p;
	p.next = this;
    }

    /**
     * Only the token is compared, so nodes with different attributes can be equal.
     */
    public boolean equals(Object o){
	return this == o || (o instanceof HTMLNode && token == ((HTMLNode)o).token);
    }

    public void dump(){
	System.out.println(toString());
	if( next != null){
	    next.dump();
	}
    }
};
