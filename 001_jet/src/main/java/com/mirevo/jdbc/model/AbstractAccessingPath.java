/*
 * Runs one step of a chain of reflective method calls, where each node holds a method name, its
 * parameter types and the argument values, and links to the next node so deepExec feeds each
 * result into the next call. The five parameter arrays are parallel and indexed by parameter
 * position. The chain is saved and restored recursively, either as a binary stream with write/read
 * or as nested XML elements with writeXMLNode/readXMLNode. Dynamic parameters are gathered by
 * getParameterDescs and refilled by setParameters, both walking the chain in the same order.
 */
package com.mirevo.jdbc.model;

import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.TypeTools;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import jet.connect.DbValue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * AbstractAccessingPath is the abstract superclass of Column accessing path. 
 * It holds all the necessary information to execute an 
 * <BR>Java type method, and all AccessingPath are combined to be a linked 
 * list structure so that the method chain can be formed automatically.
 */
public class AbstractAccessingPath implements ModelObject {
    /**
     * Following step of the chain; it receives this step's result as its target object, and null
     * ends the chain.
     */
    protected AbstractAccessingPath next;

    private String     method;

    /**
     * Parallel to paramTypes, paramDefaultValues, relatedColumns and bDynanmicParameter; its
     * length is taken as the parameter count by write, getParameterDescs and setParameters.
     */
    private String[]   paramNames; //if method call has parameters , so ...

    private Class[]    paramTypes;

    /**
     * These values are passed as the actual call arguments in exec, not only as defaults.
     */
    private Object[]   paramDefaultValues;

    private String[] relatedColumns;

    /**
     * True at index i marks parameter i as bound at run time, so it is reported by
     * getParameterDescs and overwritten by setParameters.
     */
    private boolean[]  bDynanmicParameter; //an bit vector corresponding to parameterXXX

    /**
     * Transient, so neither write nor deepDup carries it over.
     */
    private transient Object tempResult; //used for temporarily storing the result!
    
    /**
     * Resolved once, against the class seen on the first exec or getMethod call, and reused after
     * that. setDefaultValues clears it.
     */
    private Method     theMethod;
    
    /**
     * Stream version given to read; exec uses it to prepare an XMLReader target before calling
     * readXML on it.
     */
    private int        odfVersion;

    /**
     * Element name used by getXMLNode and looked up by setXMLNode.
     */
    protected final static String tag = "AbstractAccessPath";

    /**
     * getTempResult:for external class 
     * 
     * @return tempResult :tempResult
     */
    public Object getTempResult() {
        return tempResult;
    }
    
    /**
     * setDynDefines
     * 
     * @param dynDefines :boolean[] 
     */
    public void setDynDefines(boolean dynDefines[]){
        bDynanmicParameter = dynDefines;
    }
    
    /**
     * getDynDefines
     * 
     * @return boolean[]
     */
    public boolean[] getDynDefines(){
        return bDynanmicParameter;
    }
    
    /**
     * executes coded method using Class c and object o
     * 
     * @param c Class to code method
     * @param o Object for method
     * @return the result of the invoked method
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public final Object exec(Class c,Object o) throws NoSuchMethodException, 
            IllegalAccessException, InvocationTargetException{
        // Lookup needs method and paramTypes set; a null paramTypes means a no-argument method.
        if(theMethod == null)
            theMethod = c.getMethod(method,paramTypes);
        // Only for readXML on XMLReader with a version from 1 to 65536 is setVersion called on the
        // same object before the main call; other methods and classes skip this step.
        if(method.equals("readXML") &&
            c.getName().equals("com.mirevo.jdbc.xml.XMLReader") && 
            (odfVersion < 65537) && odfVersion > 0){
            
            //get ready for read
            Method tempM = c.getMethod("setVersion",new Class[]{int.class});
            tempM.invoke(o,new Object[]{new Integer(odfVersion)});
        }

        // paramDefaultValues must match paramTypes in count and in boxed type, or invoke throws
        // IllegalArgumentException.
        return theMethod.invoke(o, paramDefaultValues);
    }

    /**
     * exec
     * 
     * @param o :Object
     * @return Object
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public Object exec(Object o) throws NoSuchMethodException, 
            IllegalAccessException, InvocationTargetException{
        // Uses the runtime class of o, so each step of deepExec resolves against whatever type the
        // previous step returned.
        return exec(o.getClass(),o);
    }
    
    /**
     * read
     * 
     * @param in :ObjectInput
     * @param version :int
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public void read(ObjectInput in,int version) throws IOException, 
            ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        // Stored on every node, since the same version is passed down the chain in the recursive
        // call below.
        odfVersion = version;
        method = in.readUTF();
        // Field order here must mirror write exactly: count, then per parameter type name, name,
        // value, dynamic flag and related column. A count of zero leaves every parameter array
        // untouched.
        short l = in.readShort();
        
        if (l != 0) {
            paramTypes = new Class[l];
            paramNames = new String[l];
            paramDefaultValues = new Object[l];
            bDynanmicParameter = new boolean[l];
            relatedColumns = new String[l];
            for (int i = 0; i < l; ++i) {
                paramTypes[i] = TypeTools.getClass(in.readUTF());
                paramNames[i] = in.readUTF();
                paramDefaultValues[i] = in.readObject();
                bDynanmicParameter[i] = in.readBoolean();
                // write stores an empty string for a missing related column, so after a round trip
                // that entry is "" rather than null.
                relatedColumns[i] = in.readUTF();
            }
        }
        boolean hasNext = in.readBoolean();
         
        if(hasNext){
            // The class is loaded without running its static initializer, and its type is checked
            // before any instance is made.
            Class pathClass = Class.forName(in.readUTF(), false,
                    AbstractAccessingPath.class.getClassLoader());
            if (!AbstractAccessingPath.class.isAssignableFrom(pathClass))
                throw new ClassNotFoundException(pathClass.getName());
            // Needs an accessible no-argument constructor. The new node then reads its own fields
            // and any further links from the same stream.
            next = (AbstractAccessingPath)pathClass.newInstance();
            next.read(in,version);
        }
    }

    /**
     * Makes the accessing path of the class whose name is read from in; its data is read next.
     */
    static AbstractAccessingPath newPath(ObjectInput in) throws IOException,
            ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Reads only the class name and returns an empty node; the caller must then call read to
        // fill it from the stream.
        Class pathClass = Class.forName(in.readUTF(), false,
                AbstractAccessingPath.class.getClassLoader());
        if (!AbstractAccessingPath.class.isAssignableFrom(pathClass))
            throw new ClassNotFoundException(pathClass.getName());
        return (AbstractAccessingPath)pathClass.newInstance();
    }
    
    /**
     * getXMLNode
     * 
     * @param doc :Document
     * @return Element
     */
    public Element getXMLNode(Document doc){
        Element element = doc.createElement(tag);
        // Subclasses can override writeXMLNode to add content inside this element.
        writeXMLNode(element, doc);
        return element;
    }
    
    /**
     * setXMLNode
     * 
     * @param element :Element
     */
    public void setXMLNode(Element element){
        // Reading happens only when Table.getElement finds a path element by tag.
        Element pathElement= Table.getElement(element, tag);
        if (pathElement != null)
            readXMLNode(element);
    }
    
    /**
     * getParameterDescs, for outer using!
     * 
     * @param v :Vector
     */
    public void getParameterDescs(Vector v){
        // Assumes bDynanmicParameter, paramTypes and paramDefaultValues are at least as long as
        // paramNames.
        int l = paramNames == null ? 0 : paramNames.length;
        for (int i = 0; i < l; i++) {
            if (bDynanmicParameter[i]) { 
                v.addElement(
                    new ParameterDesc(paramNames[i],TypeTools.mapClassToSQLType(
                            paramTypes[i]),paramDefaultValues[i]));
            }
        }
        // Recursing after the local loop puts descriptors in chain order, head first.
        if (next != null) {
            next.getParameterDescs(v);
        }
    }
    
    /**
     * setParameterNames
     * 
     * @param ps :String[]
     */
    public void setParameterNames(String[] ps){
        paramNames= ps;
    }
    
    /**
     * getParameterNames
     * 
     * @return String[]
     */
    public String[] getParameterNames(){
        return paramNames;
    }

    /**
     * setMethod
     * 
     * @param string :String
     */
    public void setMethod(String string) {
        this.method = string;
    }
    
    /**
     * getMethod
     * 
     * @return String
     */
    public String getMethod(){
    	return method;
    }
    
    /**
     * setParameterTypes
     * 
     * @param pts :Class[]
     */
    public void setParameterTypes(Class[] pts){
        paramTypes= pts;
    }

    /**
     * getParameterTypes
     * 
     * @return Class[]
     */
    public Class[] getParameterTypes(){
        return paramTypes;
    }
    
    /**
     * setDefaultValues
     * 
     * @param values :Object[]
     */
    public void setDefaultValues(Object[] values){
        this.paramDefaultValues = values;
        // Drops the cached Method so the next exec or getMethod looks it up again.
        theMethod = null;
    }
    
    /**
     * write : db object write
     * 
     * @param out :ObjectOutput
     * @throws IOException
     */
    public void write(ObjectOutput out) throws IOException {
        out.writeUTF(method);
        // The count is written as a short, so more than 32767 parameters would not read back
        // correctly.
        int l = paramNames == null ? 0 : paramNames.length;
        
        out.writeShort(l);    
        if( l != 0){
            for (int i = 0; i < l; ++i) {
                out.writeUTF(TypeTools.getParamType(paramTypes[i]));
                out.writeUTF(paramNames[i]);
                // writeObject needs each value to be Serializable, and read restores it with
                // readObject.
                out.writeObject(paramDefaultValues[i]);
                
                out.writeBoolean(bDynanmicParameter[i]);
                if (relatedColumns != null && relatedColumns[i] != null)
                    out.writeUTF(relatedColumns[i]);
                else
                    out.writeUTF("");
            }
        }
        // The concrete class name is written before the node so read can recreate the right
        // subclass.
        boolean hasNext = next != null;

        out.writeBoolean(hasNext);
        
        if (hasNext) {
            out.writeUTF(next.getClass().getName());
            next.write(out);
        }
    }
    
    /**
     * getDefaultValues
     * 
     * @return Object[]
     */ 
    public Object[] getDefaultValues(){
        return paramDefaultValues;
    }
    
    /**
     * getMethod
     * 
     * @param c :Class 
     * @return Method
     * @throws NoSuchMethodException
     */
    public Method getMethod(Class c) throws NoSuchMethodException{
        // Uses the cache even if c differs from the class first used to resolve it.
        if(theMethod == null)
            theMethod = c.getMethod(method,paramTypes);
        return theMethod;
    }
    
    /**
     * setNextPath
     * 
     * @param next :AbstractAccessingPath
     */
    public void setNextPath(AbstractAccessingPath next){
        this.next = next;
    }
    
    /**
     * getNextPath 
     * 
     * @return AbstractAccessingPath
     */
    public AbstractAccessingPath getNextPath(){
        return next;
    }
    
    /**
     * setVersion
     * 
     * @param version :int
     */
    public void setVersion(int version){
        odfVersion = version;
    }
    
    /**
     * getVersion
     * 
     * @return int
     */
    public int getVersion(){
        return odfVersion;
    }

    /**
     * setRelatedColumns
     * 
     * @param relatedColumns  :String[]
     */
    public void setRelatedColumns(String[] relatedColumns) {
        this.relatedColumns = relatedColumns;
    }

    /**
     * getRelatedColumns
     * 
     * @return String[]
     */
    public String[] getRelatedColumns() {
        return relatedColumns;
    }
    
    /**
     * deepExec : execute deeply  
     * 
     * @param o :Object
     * @return Object
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public Object deepExec(Object o) throws NoSuchMethodException, 
            IllegalAccessException, InvocationTargetException{
        // Example: with a chain getA then getB, deepExec(o) returns o.getA().getB(). A null
        // intermediate result makes exec throw NullPointerException in getClass.
        Object obj = exec(o);
        if(next != null){
            obj = next.deepExec(obj);
        }
        
        return obj;
    }
    
    /**
     * deepDup: duplicate deeply! 
     * 
     * @param aap :AbstractAccessingPath 
     */
    public void deepDup(AbstractAccessingPath aap){
        // The method name and array elements are shared by reference, because arraycopy copies
        // references. The arrays themselves are new, so changing an entry in one node leaves the
        // other unchanged.
        aap.method = method;
        aap.paramNames = paramNames == null ? null:new String[paramNames.length];
        if(paramNames != null)
            System.arraycopy(paramNames,0,aap.paramNames,0,paramNames.length);
        
        aap.paramTypes = paramTypes == null ? null:new Class[paramTypes.length];
        if(paramTypes!= null)
            System.arraycopy(paramTypes,0,aap.paramTypes,0,paramTypes.length);
        
        aap.paramDefaultValues = paramDefaultValues == null ? 
                null:new Object[paramDefaultValues.length];
        if(paramDefaultValues!= null)
            System.arraycopy(paramDefaultValues,
                0,aap.paramDefaultValues,0,paramDefaultValues.length);
        
        aap.relatedColumns = relatedColumns == null ? null:new 
                String[relatedColumns.length];
        if(relatedColumns!= null)
            System.arraycopy(relatedColumns,0,aap.relatedColumns,0,
                relatedColumns.length);
        
        // theMethod, odfVersion and tempResult are not copied, so the copy resolves its Method
        // again on first use.
        aap.bDynanmicParameter = bDynanmicParameter == null ? 
                null:new boolean[bDynanmicParameter.length];
        if(bDynanmicParameter!= null)
            System.arraycopy(bDynanmicParameter,0,aap.bDynanmicParameter,0,
                bDynanmicParameter.length);
        
        if(next != null){
            try {
                // Each copied link is a fresh instance of the same subclass, made with its
                // no-argument constructor. A failure is printed and stops copying the rest of the
                // chain.
                aap.next = (AbstractAccessingPath)next.getClass().newInstance();
                next.deepDup(aap.next);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * setParameters : this AbstractAccessingPath and all sub AbstractAccess-
     * ingPath object's parameters are refreshed using the parameters stored 
     * in the parameters vector which bind dynamically! 
     * 
     * @param parameters :Vector
     */
    public void setParameters(Vector parameters){
        int l = paramNames == null ? 0 : paramNames.length;
        for (int i = 0; i < l; i++) {
            if (bDynanmicParameter[i]) {
                // The probe carries only the name, so finding a match depends on how
                // ParameterDesc.equals compares entries.
                int index = parameters.indexOf(
                    new ParameterDesc(paramNames[i],-1,null));
                ParameterDesc pd = (ParameterDesc)parameters.elementAt(index);
                // Removing the matched entry lets later nodes that share the same name take the
                // next matching entry. This is why the chain is walked in the same order
                // getParameterDescs used.
                parameters.removeElementAt(index);
                
                try {
                    // If the conversion fails, the trace is printed and the earlier value stays in
                    // place.
                    paramDefaultValues[i] = DataTools.getParamValue(
                           paramTypes[i],(DbValue)pd.defaultValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (next != null) {
            next.setParameters(parameters);
        }
    }
    
    /**
     * writeXMLNode
     * 
     * @param element :Element
     * @param doc :Document
     */
    protected void writeXMLNode(Element element,Document doc) {
        element.setAttribute("ExeMethod", method);
        if(paramNames != null) {
            for (int i = 0; i < paramNames.length; i++) {
                Element subEm = doc.createElement("Parameter");
                subEm.setAttribute("Type",TypeTools.getParamType(paramTypes[i]));
                subEm.setAttribute("Name",paramNames[i]);
                // String concatenation writes a null value as the text "null".
                subEm.setAttribute("DefaultValue",paramDefaultValues[i]+"");
                subEm.setAttribute("isDynamic",bDynanmicParameter[i]+"");
                if(relatedColumns != null && relatedColumns[i] != null)
                    subEm.setAttribute("RelatedColumns",relatedColumns[i]);
                // The text content is the parameter's index, which readXMLNode uses to place each
                // value back in position.
                subEm.appendChild(doc.createTextNode(i+""));
                element.appendChild(subEm);
            }
        }
        if(next!= null){
            // The next step is nested as a child element, giving a nested chain rather than
            // siblings.
            element.appendChild(next.getXMLNode(doc));
        }
    }
    
    /**
     * readXMLNode
     * 
     * @param element :Element
     */
    protected void readXMLNode(Element element) {
        method = Table.getAttribute(element.getAttributes(),"ExeMethod");
        // getElementsByTagName also returns Parameter elements of nested next-path elements, so
        // the count and the loop keep only direct children.
        NodeList list = element.getElementsByTagName("Parameter");
        int count = 0;
        for (int i = 0; i < list.getLength(); i++)
            if (list.item(i).getParentNode() == element)
                count++;
        if(count > 0){
            paramNames = new String[count];
            bDynanmicParameter = new boolean[count];
            paramTypes = new Class[count];
            paramDefaultValues = new Object[count];
            relatedColumns = new String[count];
            Node node;
            int index;
            NamedNodeMap nm;
            for (int i = 0; i < list.getLength(); i++) {
                node = list.item(i);
                if (node.getParentNode() != element)
                    continue;
                // Positions come from the stored index text, not from document order. An index at
                // or above count throws ArrayIndexOutOfBoundsException.
                index = Integer.parseInt(node.getFirstChild().getNodeValue());
                nm = node.getAttributes();
                
                try {
                    // An unknown type is logged and leaves a null type, which is then passed on to
                    // getParamValue.
                    paramTypes[index] = TypeTools.getClass(Table.
                            getAttribute(nm,"Type"));
                } catch (ClassNotFoundException ex) {
                    JDebug.WARNING(ex);
                }
                paramNames[index] = Table.getAttribute(nm,"Name");
                try {
                    paramDefaultValues[index] = 
                        DataTools.getParamValue(paramTypes[index],
                               Table.getAttribute(nm,"DefaultValue"));
                } catch (InstantiationException ex1) {
                    JDebug.WARNING(ex1);
                } catch (IllegalAccessException ex1) {
                    JDebug.WARNING(ex1);
                }
                // Any text other than "true", ignoring case, gives false.
                bDynanmicParameter[index] = new Boolean(Table.
                        getAttribute(nm,"isDynamic")).booleanValue();
                // relatedColumns entries stay null when the attribute is absent.
                Node tempNode = nm.getNamedItem("RelatedColumns");
                if(tempNode != null)
                    relatedColumns[index] = Table.getAttribute(nm,"RelatedColumns");
            }
        }
        // The next step is rebuilt from the nested element by Table.getPath.
        next = Table.getPath(element);
    }
    
    /**
     * setTempResult
     * 
     * @param result :Object 
     */
    public void setTempResult(Object result) {
        // Used only as scratch storage for callers; nothing in this class reads it.
        tempResult = result;
    }
}
