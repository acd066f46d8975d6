/*
 * Adapts an Obj node to the InspectableObj interface so an inspector can list, read and set its
 * properties and walk to its children. Property calls delegate to the wrapped Obj and pass along
 * the shared RtfDest root, and every child or array-item wrapper gets that same root. buildFromRtf
 * makes the top-level wrapper from a new "insp" template instance, seeded with the formats of the
 * first document, paragraph and character objects under the root.
 */
package jet.util;

import java.util.Vector;

import jet.textobj.DLLBufable;
import jet.textobj.DblLinkable;
import jet.textobj.DocObj;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.Prop;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;

public class InspObj implements InspectableObj
{
Obj obj;
RtfDest rtfroot;
/**
 * These caches stay null until getInspPropNames and getInspChildren fill them, and they are not
 * rebuilt afterwards, so later property or child changes on obj do not show.
 */
Vector propnames;
Vector children;

public String getInspPropMappingName(String pn)
    {
    return obj.getProp(pn).getMappingName();
    }

//---------------------------------------------
public InspectableObj getInspNodeValue(String pn)
    {
    Obj o = obj.getObjValue(pn);
    // A missing node value is reported as an unchecked exception rather than as a null wrapper.
    if (o == null) throw new RuntimeException();
    return new InspObj(o,rtfroot);
    }
//---------------------------------------------
public Vector getInspArrayValue(String pn)
    {
    if (!(obj.getObjValue(pn) instanceof Vect))
        throw new RuntimeException();

    ObjBuf objs = ((Vect)obj.getObjValue(pn)).getSubObjs();
    Vector v = null;
    int n = objs.size();
    // With no sub-objects the result is null, not an empty Vector.
    if (n > 0)
        {
        v = new Vector();
        for (int i=0; i<n; i++)
            v.addElement(new InspObj((Obj)objs.objAt(i),rtfroot));
        return v;
        }
    return v;
    }

public static InspectableObj buildFromRtf(RtfDest rtfroot)
    {
    Obj data = ObjTmpl.makeInst("insp");
    // Takes the head of each level, so only the first document, section, paragraph and character
    // object are read; any other type at a level fails the cast.
    DocObj inspdoc = (DocObj) rtfroot.getHead();
    SecObj inspsec = (SecObj) inspdoc.getHead();
    ParObj inspobj = (ParObj) inspsec.getHead();
    Obj inspchr = (Obj) inspobj.getHead();

    // properties
    data.setIntValue("deff",rtfroot.getIntValue("deff"));
    inspdoc.getObjValue("docfmt").copyPropsTo(data.getObjValue("docfmt"));
    inspobj.getObjValue("parfmt").copyPropsTo(data.getObjValue("parfmt"));
    inspchr.getObjValue("chrfmt").copyPropsTo(data.getObjValue("chrfmt"));

    return new InspObj(data,rtfroot);
    }

public Vector getInspChildren()
    {
    // When obj is not a list or is empty, children stays null, so this returns null and the check
    // runs again on every call.
    if (children == null)
        if (obj instanceof DLLBufable && !((DLLBufable)obj).isEmpty())
            {//create children
            children = new Vector();
            DblLinkable cn = ((DLLBufable)obj).getHead();
            do
                {
                children.addElement(new InspObj((Obj)cn,rtfroot));
                cn = cn.getNext();
                }
            while (cn != null);
            }
    return children;
    }

public InspObj(Obj o, RtfDest r)
    {
    obj = o;
    rtfroot = r;
    }

// list items of this props item
public Vector getInspPropListItems(String pn)
    {
    return obj.getProp(pn).getListItems();
    }

public Vector getInspPropNames()
    {
    if (propnames == null)
        {
        propnames = new Vector();
        HashVector props = obj.getProps();
        for (int i=0; i<props.size(); i++)
            {
            Prop pp = (Prop)props.objAt(i);
            // Only properties with a positive show type are listed.
            if (pp.getShowType() > 0)
                propnames.addElement(pp.getName());
            }
        }
    return propnames;
    }

public String getInspName() { return obj.getName(); }
public int getInspPropType(String pn) { return obj.getProp(pn).getInspType(); }
public Obj getObj() { return obj; }
public String getInspPropValue(String pn) { return obj.getPropValue(pn,rtfroot); }
public boolean setInspPropValue(String pn, String val)
    {
    // An empty name or value is refused with false, and obj is left unchanged.
    if (val.length() >= 1 && pn.length() >= 1)
        {
        obj.setPropValue(pn, val, rtfroot);
        return true;
        }
    return false;
    }
public String getInspMappingName() { return obj.getMappingName(); }

}
