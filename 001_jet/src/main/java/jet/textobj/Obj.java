/*
 * Holds a node of an RTF document tree whose props are described by Prop records from the node's
 * template and stored in parallel arrays: ints and flag parameters in valuePropValues, objects and
 * text in their own arrays, and toggle values, flag ids and per-prop modified bits packed into
 * numericPropSets at the bit positions each Prop gives. A prop whose modified bit is clear reads
 * as its Prop default, or throws NullPointerException when there is none. Public accessors take
 * dot paths, resolve the Prop with getProp and act on the object getOwner(String) returns. The
 * Prop-level setters other than setFlagValue set the prop's bit and then call setModified(), which
 * raises the modified flag up the owner chain. Nodes are also doubly linked siblings inside list
 * owners, walked leaf by leaf, and modified props are written back out as RTF control words.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.textobj.rtf.KwdToken;
import jet.textobj.rtf.Pcdata;
import jet.util.Assertion;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.MiscTools;

public class Obj implements DblLinkable {
    /**
     * Template name of the node; isObj compares against it, and owners look the node up as a prop
     * under this name.
     */
    String name = "noname";
    String mappingName = "noname";
    
    /**
     * Source of new instances (makeInst in shallowClone) and of the prop that receives plain text
     * in addProp(Pcdata).
     */
    ObjTmpl tmpl;
    /**
     * Parent node; setModified, getRoot, getRtfRoot and the leaf walks climb through it, and null
     * marks the top.
     */
    Obj owner = null;
    FieldDest fldOwner = null;
    boolean isExt;
    /**
     * When set, setPropValue stores this node into its owner under its own name;
     * setObjValue(short, Obj) clears it once the node is stored.
     */
    boolean notAddToProp = false;
    boolean modified = false;
    /**
     * Sibling links inside an owner list; null at either end, which is what isHead and isTail
     * test.
     */
    DblLinkable next = null;
    DblLinkable prev = null;
    /**
     * Ordered map from prop name to Prop; its list elements are the names, which the loops over
     * getProps() cast to String.
     */
    HashVector props;
	/**
	 * Packed bit fields indexed by Prop.pos1, holding toggle values, flag ids and each prop's
	 * modified bit, starting at bit Prop.pos2.
	 */
	int numericPropSets[];
    /**
     * Ints of value props at Prop.pos3 and flag parameters at Prop.pos4.
     */
    int valuePropValues[];
    /**
     * Object and text values of tObj and tChars props, both indexed by Prop.pos3.
     */
    Obj objPropSets[];
    CharBuf charsPropSets[];
    Vector vectObjPropSets[];

    /**
     * Any positive int counts as true; zero and negatives store 0 in the single bit.
     */
    final void setBooleanFlag(short pos, byte pos2, int booleanFlag) {
        setIntFlag(pos, pos2, (short) 1, booleanFlag > 0 ?1:0);
    }

    /**
     * Resolves a dot-separated path such as "a.b.c", moving through object props (Prop.tObj) for each
     * segment but the last. A segment that ends in digits is read as an index into a Vect and must
     * be followed by another segment. An unknown segment returns null, while getOwner(String)
     * throws for the same path.
     */
    public final Prop getProp(String propName) {
        // An object with no props resolves nothing, not even the first segment.
        if(props == null)
            return null;
        StringTokenizer stringtokenizer = new StringTokenizer(propName, ".");
        Obj current = this;
        do {
            String segment = stringtokenizer.nextToken();
            int index = -1;
            int pos = segment.length() - 1;
            char gotchar;
            // Reads trailing digits from the right, weighting each by its distance from the end:
            // "cell12" gives 2*1 + 1*10 = 12, then the loop stops at 'l'.
            do {
                gotchar = segment.charAt(pos);
                if(!Character.isDigit(gotchar))
                    break;
                if(index == -1)
                    index = 0;
                index += Character.digit(gotchar, 10) * (int) Math.pow(10, segment.length() - 1 - pos);
                pos--;
            } while(true);
            // An indexed segment selects an item of the current Vect; its letters are not checked,
            // and the path must continue into that item.
            if(index > -1) {
                if(!(current instanceof Vect))
                    throw new IllegalArgumentException((new StringBuffer())
                            .append("cannot identify the prop ").append(propName).append(" in ").append(name)
                            .toString());
                current = ((Vect) current).getSubProp(index);
                if(!stringtokenizer.hasMoreTokens())
                    throw new IllegalArgumentException((new StringBuffer())
                            .append("cannot identify the prop ").append(propName).append(" in ").append(name)
                            .toString());
            } else {
                // Looked up in the object reached so far, not in this one.
                Prop prop = (Prop) current.props.get(segment);
                if(prop == null)
                    return null;
                if(stringtokenizer.hasMoreTokens()) {
                    // Only object props can be walked through; getObjValue may create and store a
                    // copy of the default object, so resolving a path can change the tree.
                    if(prop.type != Prop.tObj)
                        throw new IllegalArgumentException((new StringBuffer())
                                .append("cannot identify the prop ").append(propName).append(" in ").append(name)
                                .toString());
                    current = current.getObjValue(prop);
                } else {
                    return prop;
                }
            }
        } while(true);
    }

    /**
     * Returns the object that holds the last segment of the path, so "a.b.c" gives the value of b,
     * whose props contain c. Unlike getProp it throws on an unknown segment, does not read digit
     * indexes and reads current.props with no null check. Walking object props through getObjValue
     * can turn their defaults into stored copies.
     */
    public final Obj getOwner(String propName) {
        StringTokenizer stringtokenizer = new StringTokenizer(propName, ".");
        Obj current = this;
        do {
            String segment = stringtokenizer.nextToken();
            Prop prop = (Prop) current.props.get(segment);
            if(prop == null)
                throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(segment).append(" in ").append(current.name).toString());
            if(!stringtokenizer.hasMoreTokens())
                return current;
            if(prop.type != Prop.tObj)
                throw new IllegalArgumentException((new StringBuffer())
                        .append("cannot identify the prop ").append(propName).append(" in ").append(name)
                        .toString());
            current = current.getObjValue(prop);
        } while(true);
    }

    final void setBooleanFlag(short pos, byte pos2, boolean booleanFlag) {
        setIntFlag(pos, pos2, (short) 1, booleanFlag ? 1 : 0);
    }

    /**
     * Returns the stored object. On a read with nothing stored, it makes a shallow clone of the
     * default, stores it and marks it modified, so later reads and changes use that copy rather
     * than the shared default. With no stored value and no default it throws NullPointerException.
     */
    final Obj getObjValue(Prop p) {
        switch(p.type) {
        default:
            throw new IllegalArgumentException((new StringBuffer()).append("cannot getObjValue of prop ").append(p.name).append(" in ").append(name).toString());

        case Prop.tObj:
            Obj value = getObjValue(p.pos3);
            if(value == null) {
                if(p.hasDefval()) {
                    Obj defCopy = ((Obj) p.defval).shallowClone();
                    setObjValue(p.pos3, defCopy);
                    return defCopy;
                } else {
                    throw new NullPointerException();
                }
            } else {
                return value;
            }
        }
    }

    /**
     * Unlike getObjValue, an unmodified prop returns the default CharBuf itself and stores
     * nothing. A stored buffer is ignored while the modified bit is clear.
     */
    final CharBuf getCharsValue(Prop p) {
        switch(p.type) {
        default:
            throw new IllegalArgumentException((new StringBuffer()).append("cannot getCharsValue of prop ").append(p.name).append(" in ").append(name).toString());

        case Prop.tChars:
            if(isModified(p))
                return getCharsValue(p.pos3);
            if(hasDefval(p))
                return (CharBuf) p.defval;
            else
                throw new NullPointerException();
        }
    }

    public void setOwner(Obj obj) {
        owner = obj;
    }

    public Obj getOwner() {
        return owner;
    }

    /**
     * Base version returns a new empty buffer on every call.
     */
    public CharBuf getText() {
        return new CharBuf();
    }

    public void writeHTML(PrintWriter pw) {
    }

    /**
     * Steps to the next kwd or chr node in document order. A direct sibling is returned as it is;
     * otherwise it climbs owners until one has a next sibling, then descends through list heads to
     * that sibling's first leaf. Null means no later sibling exists on any level. Every node
     * descended through must be a DLLBufable.
     */
    public Obj getNextLeaf() {
        if(!isObj("kwd") && !isObj("chr"))
            throw new IllegalArgumentException("Not a leaf node");
        Obj node = this;
        if(node.getNext() != null)
            return (Obj) node.getNext();
        do {
            node = node.getOwner();
            if(node == null)
                break;
            if(node.getNext() != null) {
                node = (Obj) node.getNext();
                while(!node.isObj("chr") && !node.isObj("kwd"))
                    node = (Obj) ((DLLBufable) node).getHead();
                return node;
            }
        } while(true);
        return null;
    }

    public final String getMappingName() {
        return mappingName;
    }

    /**
     * Gives each prop that has neither a stored value nor a default a starting value so it can be
     * shown. Props that already have a value and flags without a table are left alone; an unknown
     * prop type throws.
     */
    void initPropsForInspObj(RtfDest baserootdocument) {
        Vector vector = getProps();
        for(int i = 0; i < vector.size(); i++) {
            String propName = (String) vector.elementAt(i);
            Prop prop = getProp(propName);
            if(!hasValue(prop))
                switch(prop.type) {
                case Prop.tObj:
                    if(hasValue(prop))
                        getObjValue(prop).initPropsForInspObj(baserootdocument);
                    break;

                case Prop.tChars:
                    setCharsValue(prop, new CharBuf(""));
                    break;

                case Prop.tFlag:
                    FlagProp flagprop = (FlagProp) prop;
                    // A table flag starts at id 1 when the table has no keyword for id 0,
                    // otherwise at id 0.
                    if(flagprop.flagtbl != null) {
                        if(flagprop.flagtbl.getKwd(0) == null)
                            setIntValue(prop, 1);
                        else
                            setIntValue(prop, 0);
                    }
                    break;

                case Prop.tToggle:
                    setBooleanValue(prop, false);
                    break;

                case Prop.tValue:
                    // "fs" starts at 18 and "f" at the document's "deff" value; every other value
                    // prop starts at 0.
                    if(propName.equals("fs"))
                        setIntValue(prop, 18);
                    else
                    if(propName.equals("f"))
                        setIntValue(prop, baserootdocument.getIntValue("deff"));
                    else
                        setIntValue(prop, 0);
                    break;

                default:
                    throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(prop).append(" in ").append(getName()).toString());
                }
        }

    }

    /**
     * Logs three spaces per level as its own JDebug entry; a level of 0 or less logs an empty
     * string.
     */
    public static void outIndent(int level) {
        String indent = "";
        for(int i = 0; i < level; i++)
            indent = (new StringBuffer()).append(indent).append("   ").toString();

        JDebug.INFO(indent);
    }

    /**
     * Sets the modified bit of one prop. Flags keep it just after their value bits: with pos2 4
     * and width pos3 2, the value uses bits 4 and 5 and the bit is 6. Toggles keep the value at
     * pos2 and the bit at pos2 + 1. The object-level flag is not changed here.
     */
    final void setModified(Prop p) {
        switch(p.type) {
        default:
            break;

        case Prop.tChars:
        case Prop.tObj:
        case Prop.tValue:
            setBooleanFlag(p.pos1, p.pos2, true);
            break;

        case Prop.tFlag:
            setBooleanFlag(p.pos1, (byte) (p.pos2 + p.pos3), true);
            break;

        case Prop.tToggle:
            setBooleanFlag(p.pos1, (byte) (p.pos2 + 1), true);
            break;
        }
    }

    public DblLinkable getPrev() {
        return prev;
    }

    public void setPrev(DblLinkable dbllinkable) {
        prev = dbllinkable;
    }

    public static boolean isTab(Obj obj) {
        return obj != null && obj.isObj("kwd") && ((KwdObj) obj).isKwd(895);
    }

    /**
     * Raises the modified flag on this node and each ancestor, and sets the modified bit of the
     * prop through which each parent holds its child, so output code that tests those bits reaches
     * this node. It stops at the root, or at a list owner that holds the child as a list item
     * rather than as a named prop.
     */
    public final void setModified() {
        modified = true;

        Obj child = this;
        do {
            Obj parent = child.getOwner();
            if(parent == null)
                break;
            if((parent instanceof DLLBufable) && !parent.hasProp(child.getName()))
                break;
            
            // Null when the parent has no prop of that name; then only the parent's object flag is
            // raised.
            var oldProp = parent.getProp(child.getName());

            parent.modified = true;

            if (oldProp != null)
                parent.setModified(oldProp);
            child = parent;
        } while(true);
    }

    /**
     * Mirror of getNextLeaf: a direct previous sibling is returned as it is; otherwise it climbs
     * to the first owner with a previous sibling and descends through list tails to that sibling's
     * last leaf.
     */
    public Obj getPrevLeaf() {
        if(!isObj("kwd") && !isObj("chr"))
            throw new IllegalArgumentException("Not a leaf node");
        Obj node = this;
        if(node.getPrev() != null)
            return (Obj) node.getPrev();
        do {
            node = node.getOwner();
            if(node == null)
                break;
            if(node.getPrev() != null) {
                node = (Obj) node.getPrev();
                while(!node.isObj("chr") && !node.isObj("kwd"))
                    node = (Obj) ((DLLBufable) node).getTail();
                return node;
            }
        } while(true);
        return null;
    }

    /**
     * Clears the object flag and every prop's modified bit, and object props are also dropped.
     * Ancestors keep their modified flags.
     */
    public final void resetAllToDef() {
        modified = false;
        Enumeration enumeration = props.keys();
        do {
            if(!enumeration.hasMoreElements())
                break;
            Object key = enumeration.nextElement();
            Prop prop = (Prop) props.get((String) key);
            resetToDef(prop);
        } while(true);
    }

    public final HashVector getProps() {
        return props;
    }

    /**
     * A source prop that is not modified resets this object's prop to its default.
     */
    public void copyPropValue(Obj source, String propName) {
        Prop prop = source.getProp(propName);
        // isModified(String) checks the object that holds the last path segment.
        if(!source.isModified(propName)) {
            resetToDef(propName);
            return;
        }
        switch(prop.type) {
        default:
            break;

        case Prop.tChars:
            setCharsValue(propName, source.getCharsValue(propName));
            break;

        case Prop.tObj:
            // The same object is stored, not a copy, and setObjValue makes this object its owner.
            setObjValue(propName, source.getObjValue(propName));
            break;

        case Prop.tValue:
            setIntValue(propName, source.getIntValue(propName));
            break;

        // Copies both the flag id and its parameter.
        case Prop.tFlag:
            setIntValue(propName, source.getIntValue(propName));
            setFlagValue(propName, source.getFlagValue(propName));
            break;

        case Prop.tToggle:
            setBooleanValue(propName, source.getBooleanValue(propName));
            break;
        }
    }

    final CharBuf getRtfCharsValue(Prop prop) {
        CharBuf charusebuf = (CharBuf) getCharsValue(prop).clone();
        for(int i = charusebuf.size() - 1; i >= 0; i--) {
            char gotchar = charusebuf.charAt(i);
            if(gotchar > 255) {
                charusebuf.replace((char) 32, i);
                charusebuf.insert((new StringBuffer()).append("\\u").append((int) gotchar).toString(), i);
            } else
            if(gotchar == '{' || gotchar == '}' || gotchar == '\\')
                charusebuf.insert((char) 92, i);
        }

        return charusebuf;
    }

    /**
     * Formats a prop as display text. A prop without a value gives "", except f, cb and docbk,
     * alone or as the last path segment. These go on, so a font falls back to the document's
     * "deff" and a color to table index 0. Object props give "" and unknown types give null.
     */
    public String getPropValue(String propName, RtfDest rdst) {
        String propVal = "";
        if(!hasValue(propName) && !propName.equals("f") && !propName.endsWith(".f") && !propName.equals("cb") && !propName.endsWith(".cb") && !propName.equals("docbk") && !propName.endsWith(".docbk"))
            return propVal;
        Prop prop = getProp(propName);
        switch(prop.type) {
        case Prop.tChars:
            propVal = getCharsValue(propName).toString();
            break;

        case Prop.tObj:
            break;

        case Prop.tValue:
            switch(prop.getInspType()) {
            case Prop.T_FONT: 
                int fontNum = hasValue(propName) ? getIntValue(propName) : rdst.getIntValue("deff");
                propVal = rdst.chrMtrcTmpl.getFontName(fontNum);
                break;

            case Prop.T_COLOR: 
                Vect colorTbl = (Vect) rdst.getObjValue("colortbl");
                int colorIndex = 0;
                if(hasValue(propName))
                    colorIndex = getIntValue(propName);
                // Index -1 is passed to mapColorToString as a null color.
                if(colorIndex == -1) {
                    propVal = MiscTools.mapColorToString(null);
                    break;
                }
                // Builds the color from the red, green and blue props of the colortbl entry at
                // that index.
                Obj colorDef = colorTbl.getSubProp(colorIndex);
                propVal = MiscTools.mapColorToString(new Color(colorDef.getIntValue("red"), colorDef.getIntValue("green"), colorDef.getIntValue("blue")));
                break;

            case Prop.T_FILE: 
                propVal = "";
                break;

            default:
                // Uses the value table's name for the stored int; otherwise it divides by the
                // adjust factor with integer division, so 240 with factor 20 gives "12".
                if(((ValueProp) prop).valuetbl != null)
                    propVal = ((ValueProp) prop).valuetbl.getMappingName(getIntValue(propName));
                else
                    propVal = (new StringBuffer()).append("").append(getIntValue(propName) / ((ValueProp) prop).getAdjFactor()).toString();
                break;
            }
            break;

        case Prop.tToggle:
            propVal = (new StringBuffer()).append("").append(getBooleanValue(propName)).toString();
            break;

        case Prop.tFlag:
            // Without a table, 0 reads "off" and 1 reads "on"; any other value leaves "".
            if(((FlagProp) prop).flagtbl != null)
                propVal = ((FlagProp) prop).flagtbl.getMappingName(getIntValue(propName));
            else
            if(getIntValue(propName) == 0)
                propVal = "off";
            else
            if(getIntValue(propName) == 1)
                propVal = "on";
            break;

        default:
            propVal = null;
            break;
        }
        return propVal;
    }

    /**
     * Parses display text back into a prop, as the inverse of getPropValue, and returns false when
     * the text cannot be used. A result from getOrgValue above -1 is used directly; otherwise each
     * branch parses the text itself.
     */
    public boolean setPropValue(String propName, String propVal, RtfDest rdst) {
        Prop prop = getProp(propName);
        int value = prop.getOrgValue(propVal);
        switch(prop.type) {
        case Prop.tObj:
        case Prop.tChars:
            setCharsValue(propName, propVal);
            break;

        case Prop.tValue:
            switch(prop.getInspType()) {
            case Prop.T_FONT: 
                try {
                    value = rdst.chrMtrcTmpl.getFontNum(propVal, 8);
                    setIntValue(propName, value);
                }
                catch(NumberFormatException e) {
                    return false;
                }
                break;

            case Prop.T_COLOR: 
                try {
                    Color color = MiscTools.mapStringToColor(propVal);
                    // No color maps to -1 for props named cb or docbk, which getPropValue shows as
                    // no color; other color props fall back to black's index.
                    if(color == null) {
                        if(propName.endsWith("cb") || propName.endsWith("docbk"))
                            value = -1;
                        else
                            value = rdst.chrMtrcTmpl.getColorIndex(Color.black);
                    } else {
                        value = rdst.chrMtrcTmpl.getColorIndex(color);
                    }
                    setIntValue(propName, value);
                }
                catch(NumberFormatException e) {
                    return false;
                }
                break;

            case Prop.T_FILE: 
                break;

            default:
                try {
                    int stored = 0;
                    // Parsed text is multiplied by the adjust factor: "12" with factor 20 stores
                    // 240, which getPropValue shows as "12" again.
                    if(value > -1)
                        stored = value;
                    else
                        stored = Integer.parseInt(propVal) * ((ValueProp) prop).getAdjFactor();
                    setIntValue(propName, stored);
                }
                catch(NumberFormatException e) {
                    return false;
                }
                break;
            }
            break;

        case Prop.tToggle:
            // Toggles accept only resolved values 0 and 1; the text itself is not parsed.
            switch(value) {
            case 0: // '\0'
                setBooleanValue(propName, false);
                break;

            case 1: // '\001'
                setBooleanValue(propName, true);
                break;

            default:
                return false;
            }
            break;

        case Prop.tFlag:
            if(value > -1) {
                setIntValue(propName, value);
                break;
            }
            try {
                // Flag text that getOrgValue does not resolve must be "0" or "1".
                value = Integer.parseInt(propVal);
                if(value != 0 && value != 1)
                    return false;
                setIntValue(propName, value);
            }
            catch(NumberFormatException e) {
                return false;
            }
            break;
        }
        Obj obj = this;
        // A node marked notAddToProp is stored into its owner under its own name, which also
        // clears the mark, so the edit becomes part of the tree.
        if(obj.notAddToProp) {
            Obj ownerObj = obj.getOwner();
            ownerObj.setObjValue(obj.getName(), obj);
            obj = ownerObj;
        }

        return true;
    }

    public String toString() {
        return getHashName();
    }

    public final boolean hasProp(String propName) {
        if(getProp(propName) == null)
            return false;
        else
            return true;
    }

    /**
     * Keeps only the values this object shares with other. Any modified prop that other lacks or
     * holds differently goes back to its default. Object props are compared with equals.
     */
    void comparePropValues(Obj other) {
        Vector vector = getProps();
        for(int i = 0; i < vector.size(); i++) {
            Prop prop = getProp((String) vector.elementAt(i));
            // Only modified props are compared; props on their defaults stay as they are.
            if(isModified(prop)) {
                if(!other.hasValue(prop))
                    resetToDef(prop);
                else
                    switch(prop.type) {
                    default:
                        throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(prop).append(" in ").append(getName()).toString());

                    case Prop.tChars:
                        if(!getCharsValue(prop).equals(other.getCharsValue(prop)))
                            resetToDef(prop);
                        break;

                    case Prop.tObj:
                        if(!getObjValue(prop).equals(other.getObjValue(prop)))
                            resetToDef(prop);
                        break;

                    case Prop.tValue:
                        if(getIntValue(prop) != other.getIntValue(prop))
                            resetToDef(prop);
                        break;

                    case Prop.tFlag:
                        // Flags compare only their id, not their parameter.
                        if(getIntValue(prop) != other.getIntValue(prop))
                            resetToDef(prop);
                        break;

                    case Prop.tToggle:
                        if(getBooleanValue(prop) != other.getBooleanValue(prop))
                            resetToDef(prop);
                        break;
                    }
            }
        }

    }

    /**
     * Climbs to the topmost object reachable through named props or Vect items and prefixes buff
     * with the path down to this node, with each step ending in a dot. Take an item at index 2 of
     * a Vect named rows, where the Vect has no prop of the item's name and the root holds the Vect
     * as prop rows. Then buff becomes "rows.rows2.", which getProp resolves again once a prop name
     * is appended. It stops at an owner that holds the node in neither way.
     */
    public Obj getRoot(StringBuffer buff) {
        Obj current = this;
        do {
            if(current.getOwner() == null)
                break;
            Obj ownerObj = current.getOwner();
            if(ownerObj.getProp(current.name) != null) {
                buff.insert(0, (new StringBuffer()).append(current.name).append(".").toString());
                current = ownerObj;
                continue;
            }
            if(!(ownerObj instanceof Vect) || !current.name.equals(((Vect) ownerObj).getSubObjName()))
                break;
            buff.insert(0, (new StringBuffer()).append(ownerObj.name).append(((Vect) ownerObj).getSubObjs().indexOf(current)).append(".").toString());
            current = ownerObj;
        } while(true);
        return current;
    }

    /**
     * A colordef's props are followed by ';' (59), a fontinfo is wrapped in '{' (123) and '}'
     * (125), and other nodes write just their props.
     */
    public void toRTF(DataOutputStream dstream) throws IOException {
        if(isObj("colordef")) {
            propsToRTF(dstream);
            dstream.write(59);
        } else
        if(isObj("fontinfo")) {
            dstream.write(123);
            propsToRTF(dstream);
            dstream.write(125);
        } else {
            propsToRTF(dstream);
        }
    }

    /**
     * Writes the object when it is a list that isAdded reports as added, or else when its own
     * modified flag is set; an object that passes neither test writes nothing.
     */
    void objPropToRTF(ObjProp objprop, DataOutputStream dstream) throws IOException {
        Obj objinst = getObjValue(objprop);
        if(objinst != null) {
            if(objinst instanceof DLLBufable) {
                DLLBufable dllbuffable = ((DLLBufable) objinst);
                if(dllbuffable.isAdded()) {
                    objinst.toRTF(dstream);
                    return;
                }
            }
            if(objinst.isModified())
                objinst.toRTF(dstream);
        }
    }

    /**
     * Attaches this node to its owner. A list owner takes it as a named prop when it has one of
     * this name and otherwise appends it to the list. Other owners always take it through addProp,
     * which throws for an unknown name. With no owner nothing happens.
     */
    public void addToOwner() {
        Obj ownerObj = getOwner();
        if(ownerObj == null)
            return;
        if(ownerObj instanceof DLLBufable) {
            if(ownerObj.getProp(getName()) != null)
                ownerObj.addProp(this);
            else
                ((DLLBufable) ownerObj).add(this);
        } else {
            ownerObj.addProp(this);
        }
    }

    /**
     * The Prop comes from the path, but its bits live in the object that holds the last segment,
     * so the test runs there.
     */
    public final boolean isModified(String propName) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in Obj ").append(name).toString());
        else
            return getOwner(propName).isModified(prop);
    }

    /**
     * Reads the modified bit at the position setModified(Prop) writes; unknown types count as
     * unmodified.
     */
    final boolean isModified(Prop p) {
        switch(p.type) {
        default:
            return false;

        case Prop.tObj:
        case Prop.tValue:
        case Prop.tChars:
            return getBooleanFlag(p.pos1, p.pos2);

        case Prop.tToggle:
            return getBooleanFlag(p.pos1, p.pos2 + 1);

        case Prop.tFlag:
            return getBooleanFlag(p.pos1, p.pos2 + p.pos3);
        }
    }

    public final void resetToDef(String propName) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in Obj ").append(name).toString());
        getOwner(propName).resetToDef(prop);
    }

    /**
     * Clears the modified bit so reads return the default. Object props are first set to null.
     * That call raises the modified flag of this object and its ancestors, and only the prop's bit
     * is cleared again afterwards.
     */
    protected final void resetToDef(Prop prop) {
        switch(prop.type) {
        default:
            break;

        case Prop.tChars:
            setBooleanFlag(prop.pos1, prop.pos2, false);
            break;

        case Prop.tObj:
            setObjValue(prop, null);
            setBooleanFlag(prop.pos1, prop.pos2, false);
            break;

        case Prop.tValue:
            setBooleanFlag(prop.pos1, prop.pos2, false);
            break;

        case Prop.tFlag:
            setBooleanFlag(prop.pos1, (byte) (prop.pos2 + prop.pos3), false);
            break;

        case Prop.tToggle:
            setBooleanFlag(prop.pos1, (byte) (prop.pos2 + 1), false);
            break;
        }
    }

    public final boolean isModified() {
        return modified;
    }

    /**
     * Non-final, so subclasses can extend the reset; the steps are those of resetAllToDef.
     */
    public void resetToDef() {
        modified = false;
        Enumeration enumeration = props.keys();
        do {
            if(!enumeration.hasMoreElements())
                break;
            String propName = (String) enumeration.nextElement();
            Prop prop = (Prop) props.get(propName);
            resetToDef(prop);
        } while(true);
    }

    public final boolean hasDefval(String propName) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in Obj ").append(name).toString());
        else
            return prop.hasDefval();
    }

    final boolean hasDefval(Prop prop) {
        return prop.hasDefval();
    }

    /**
     * Base nodes have no text size, so this always throws Assertion.
     */
    public int getTextSize() {
        throw new Assertion((new StringBuffer()).append("cannot support method in obj:").append(getName()).toString());
    }

    /**
     * Builds a mask of the lowest width bits, so 3 gives 7 (binary 111). Zero or a negative width
     * gives 0.
     */
    final int makeMask(short width) {
        int maskv = 0;
        for(int mask = 1; width > 0; width--) {
            maskv |= mask;
            mask <<= 1;
        }

        return maskv;
    }

    /**
     * Modified values are copied to target, with object values deep-cloned and text cloned, so the
     * copy shares nothing that can be changed. Unmodified props are reset on target so that older
     * values there do not remain.
     */
    public void copyPropsTo(Obj target) {
        Vector vector = getProps();
        for(int i = 0; i < vector.size(); i++) {
            String propName = (String) vector.elementAt(i);
            Prop prop = getProp(propName);
            switch(prop.type) {
            default:
                break;

            case Prop.tToggle:
                if(isModified(prop))
                    target.setBooleanValue(prop, getBooleanValue(prop));
                else
                    target.resetToDef(prop);
                break;

            case Prop.tFlag:
                if(isModified(prop)) {
                    target.setIntValue(prop, getIntValue(prop));
                    // The flag parameter is copied only for flags with a table; for the others the
                    // target keeps its own parameter.
                    if(((FlagProp) prop).flagtbl != null)
                        target.setFlagValue(prop, getFlagValue(prop));
                } else {
                    target.resetToDef(prop);
                }
                break;

            case Prop.tValue:
                if(isModified(prop))
                    target.setIntValue(prop, getIntValue(prop));
                else
                    target.resetToDef(prop);
                break;

            case Prop.tObj:
                if(isModified(prop))
                    target.setObjValue(prop, getObjValue(prop).deepClone());
                else
                    target.resetToDef(prop);
                break;

            case Prop.tChars:
                if(isModified(prop))
                    target.setCharsValue(prop, (CharBuf) getCharsValue(prop).clone());
                else
                    target.resetToDef(prop);
                break;
            }
        }

        // Set last, because the setters above mark target modified even when this object is not.
        target.modified = modified;
    }

    public DblLinkable getNext() {
        return next;
    }

    public void setNext(DblLinkable dbllinkable) {
        next = dbllinkable;
    }

    /**
     * Applies an RTF keyword token to the prop of the same name. Value props store the parameter.
     * Flags store the table id of the token image, or 1, plus any parameter. Toggles are true
     * unless a parameter of 0 is given, so a keyword with 0 turns one off and a keyword without a
     * parameter turns it on. Other prop types throw.
     */
    public void addProp(KwdToken token) {
        Prop prop = getProp(token.getName());
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("add unknown KwdToken ").append(token.image).append(" to Obj ").append(name).toString());
        switch(prop.type) {
        case Prop.tValue:
            setIntValue(prop, token.param);
            setModified(prop);
            return;

        case Prop.tFlag:
            FlagProp flagprop = (FlagProp) prop;
            if(flagprop.flagtbl != null)
                setIntValue(prop, flagprop.flagtbl.getId(token.getImg()));
            else
                setIntValue(prop, 1);
            if(token.hasParam)
                setFlagValue(prop, token.param);
            setModified(prop);
            return;

        case Prop.tToggle:
            if(token.hasParam)
                setBooleanValue(prop, token.param != 0);
            else
                setBooleanValue(prop, true);
            setModified(prop);
            return;
        }
        throw new IllegalArgumentException((new StringBuffer()).append("cannot add KwdToken ").append(token.image).append(" to Obj ").append(name).toString());
    }

    /**
     * Stores a child by its name. Object props keep the child itself; value and text props copy
     * the child's own prop that has the same name as the child. Other types throw.
     */
    public void addProp(Obj obj) {
        Prop prop = getProp(obj.name);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown Obj prop ").append(obj.name).append(" in ").append(name).toString());
        switch(prop.type) {
        default:
            throw new IllegalArgumentException((new StringBuffer()).append("cannot add Obj ").append(obj.name).append(" to Obj ").append(name).toString());

        case Prop.tObj:
            setObjValue(prop, obj);
            return;

        case Prop.tValue:
            setIntValue(prop, obj.getIntValue(obj.name));
            return;

        case Prop.tChars:
            setCharsValue(prop, obj.getCharsValue(obj.name));
            break;
        }
    }

    /**
     * Text goes to the template's prop for plain text and replaces whatever that prop held rather
     * than appending.
     */
    public void addProp(Pcdata pcdata) {
        if(tmpl.nonDestCharsProp == null)
            throw new IllegalArgumentException((new StringBuffer()).append("cannot add chars ").append(pcdata).append(" to Obj ").append(name).toString());
        else
            setCharsValue(tmpl.nonDestCharsProp, pcdata.toCharBuf());
    }

    /**
     * Raw array access by pos3 that leaves modified bits alone; the Prop-level methods decide when
     * these slots count.
     */
    final int getIntValue(int pos3) {
        return valuePropValues[pos3];
    }
	final void setIntValue(short pos3, int pvalue) {
	    valuePropValues[pos3] = pvalue;
	}
	    
    /**
     * True when the modified bit is set or a default exists; when both are missing, the Prop-level
     * getters throw NullPointerException.
     */
    final boolean hasValue(Prop p) {
        if(isModified(p))
            return true;
        if(hasDefval(p))
            return true;
        else
            return false;
    }

    /**
     * Flags return their id from the bit field of width pos3 at pos2, and value props return the
     * int at pos3; an unmodified prop returns its Integer default.
     */
    final int getIntValue(Prop p) {
        switch(p.type) {
        default:
            throw new IllegalArgumentException((new StringBuffer()).append("cannot getIntValue of prop ").append(p.name).append(" in ").append(name).toString());

        case Prop.tFlag:
            if(isModified(p))
                return getIntFlag(p.pos1, p.pos2, p.pos3);
            if(hasDefval(p))
                return ((Integer) p.defval).intValue();
            else
                throw new NullPointerException();

        case Prop.tValue:
            if(isModified(p))
                return getIntValue(p.pos3);
            if(hasDefval(p))
                return ((Integer) p.defval).intValue();
            else
                throw new NullPointerException();
        }
    }

    /**
     * A flag's parameter lives in valuePropValues at pos4. When the flag is unmodified it falls
     * back to the same Integer default that getIntValue returns for the flag id.
     */
    final int getFlagValue(Prop p) {
        switch(p.type) {
        default:
            throw new IllegalArgumentException((new StringBuffer()).append("cannot getFlagValue of prop ").append(p.name).append(" in ").append(name).toString());

        case Prop.tFlag:
            if(isModified(p))
                return getIntValue(p.pos4);
            if(hasDefval(p))
                return ((Integer) p.defval).intValue();
            else
                throw new NullPointerException();
        }
    }

	/**
	 * Extracts pos3 bits starting at bit pos2: with the word 0x50, pos2 4 and pos3 3 it returns 5.
	 */
	final int getIntFlag(int pos1, int pos2, short pos3) {
	    int mask = makeMask(pos3);
	    int temp = numericPropSets[pos1];
	    return (temp >> pos2) & mask;
	}
	
	/**
	 * Replaces pos3 bits at pos2 and leaves the others: with pos2 4 and pos3 3, value 5 clears
	 * bits 4 to 6 and writes 0x50 there. Higher bits of the value are cut off by the mask, so 9
	 * stores as 1.
	 */
	final void setIntFlag(short pos1, byte pos2, short pos3, int value) {
	    int mask = makeMask(pos3);
	    int temp = numericPropSets[pos1];
	    temp &= ~(mask << pos2);
	    temp |= ((value & mask) << pos2);        
	    numericPropSets[pos1] = temp;
	}
	
    /**
     * The toggle value is the bit at pos2, read only while the modified bit at pos2 + 1 is set.
     */
    final boolean getBooleanValue(Prop p) {
        switch(p.type) {
        default:
            throw new IllegalArgumentException((new StringBuffer()).append("cannot getBooleanValue of prop ").append(p.name).append(" in ").append(name).toString());

        case Prop.tToggle:
            if(isModified(p))
                return getBooleanFlag(p.pos1, p.pos2);
            if(hasDefval(p))
                return ((Boolean) p.defval).booleanValue();
            else
                throw new NullPointerException();
        }
    }

    /**
     * Writes an int into a value, toggle or flag prop, sets its modified bit and then propagates
     * modified up the owners. Toggles take any nonzero as true. A table flag must get an id the
     * table knows, or it throws; a flag without a table stores 1 for any nonzero.
     */
    final void setIntValue(Prop p, int intvalue) {
        switch(p.type) {
        case Prop.tValue:
            setIntValue(p.pos3, intvalue);
            setModified(p);
            break;

        case Prop.tToggle:
            setBooleanFlag(p.pos1, p.pos2, intvalue != 0);
            setModified(p);
            break;

        case Prop.tFlag:
            FlagProp flagprop = (FlagProp) p;
            if(flagprop.flagtbl != null) {
                if(flagprop.flagtbl.getKwd(intvalue) == null)
                    throw new IllegalArgumentException((new StringBuffer()).append("unknown value ").append(intvalue).append(" of FlagProp ").append(p.name).append(" in ").append(name).toString());
                setIntFlag(p.pos1, p.pos2, p.pos3, intvalue);
            } else {
                setIntFlag(p.pos1, p.pos2, p.pos3, intvalue != 0 ? 1 : 0);
            }
            setModified(p);
            break;

        default:
            throw new IllegalArgumentException((new StringBuffer()).append("cannot set intValue on prop ").append(p.name).append(" in Obj ").append(name).toString());
        }
        setModified();
    }

    /**
     * Writes only the parameter slot. It sets no modified bit and does not propagate, so on an
     * unmodified flag getFlagValue still returns the default. Callers set the id first, as
     * addProp, copyPropValue and copyPropsTo do.
     */
    final void setFlagValue(Prop p, int value) {
        switch(p.type) {
        default:
            throw new IllegalArgumentException((new StringBuffer()).append("cannot set FlagValue on prop ").append(p.name).append(" in Obj ").append(name).toString());

        case Prop.tFlag:
            setIntValue(p.pos4, value);
            break;
        }
    }

    /**
     * Toggles only: writes the value bit, then the modified bit, then propagates.
     */
    final void setBooleanValue(Prop p, boolean flag) {
        switch(p.type) {
        default:
            throw new IllegalArgumentException((new StringBuffer()).append("cannot set BooleanValue on prop ").append(p.name).append(" in Obj ").append(name).toString());

        case Prop.tToggle:
            setBooleanFlag(p.pos1, p.pos2, flag);
            setModified(p);
            setModified();
            return;
        }
    }

    /**
     * The String-keyed accessors from here on share one pattern: resolve the Prop with getProp,
     * throw for an unknown name, and run the Prop-level method on the object getOwner returns for
     * the path.
     */
    public final boolean hasValue(String propName) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in Obj ").append(name).toString());
        else
            return getOwner(propName).hasValue(prop);
    }

    public final int getIntValue(String propName) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in ").append(name).toString());
        else
            return getOwner(propName).getIntValue(prop);
    }

    public final int getFlagValue(String propName) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in ").append(name).toString());
        else
            return getOwner(propName).getFlagValue(prop);
    }

    public final boolean getBooleanValue(String propName) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in ").append(name).toString());
        else
            return getOwner(propName).getBooleanValue(prop);
    }

    public final void setIntValue(String propName, int intvalue) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in ").append(name).toString());
        else
            getOwner(propName).setIntValue(prop, intvalue);
    }

    public final void setFlagValue(String propName, int value) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in ").append(name).toString());
        else
            getOwner(propName).setFlagValue(prop, value);
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case; any other text, null
     * included, sets false.
     */
    public final void setBooleanValue(String propName, String booleanvalue) {
        setBooleanValue(propName, Boolean.valueOf(booleanvalue).booleanValue());
    }

    public final FieldDest getFldOwner() {
        return fldOwner;
    }

    public final void setFldOwner(FieldDest fieldOwner) {
        this.fldOwner = fieldOwner;
    }

    public final void setBooleanValue(String propName, boolean flag) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in ").append(name).toString());
        else
            getOwner(propName).setBooleanValue(prop, flag);
    }

    public final String getName() {
        return name;
    }

    /**
     * Writes every prop in the order the props keys enumerate; propToRTF skips those that are not
     * modified.
     */
    void propsToRTF(DataOutputStream dstream) throws IOException {
        for(Enumeration enumeration = props.keys(); enumeration.hasMoreElements();) {
            String propName = (String) enumeration.nextElement();
            Prop prop = (Prop) props.get(propName);
            propToRTF(prop, dstream);
        }
    }

    /**
     * Logs the node's props with their defaults and current values, recursing one level deeper
     * into each modified object prop. dumpText accumulates, so each log entry repeats the lines of
     * the earlier props.
     */
    public void dumpProp(int level) {
        outIndent(level);
        String dumpText = (new StringBuffer()).append("dump props of ").append(this).append(":").toString();
        for(int i = 0; i < props.size(); i++) {
            outIndent(level);
            Prop prop = (Prop) props.objAt(i);
            String line = prop.toString();
            if(hasDefval(prop))
                line = (new StringBuffer()).append(line).append(" def:").append(prop.defval).toString();
            else
                line = (new StringBuffer()).append(line).append(" nodef").toString();
            if(isModified(prop)) {
                line = (new StringBuffer()).append(line).append(" modified:").toString();
                switch(prop.getType()) {
                default:
                    line = (new StringBuffer()).append(line).append("unknown value").toString();
                    break;

                case Prop.tChars:
                    line = (new StringBuffer()).append(line).append(getCharsValue(prop)).toString();
                    break;

                case Prop.tObj:
                    line = (new StringBuffer()).append(line).append(getObjValue(prop)).toString();
                    break;

                case Prop.tValue:
                    line = (new StringBuffer()).append(line).append(getIntValue(prop)).toString();
                    break;

                case Prop.tFlag:
                    line = (new StringBuffer()).append(line).append(getIntValue(prop)).toString();
                    break;

                case Prop.tToggle:
                    line = (new StringBuffer()).append(line).append(getBooleanValue(prop)).toString();
                    break;
                }
            } else {
                line = (new StringBuffer()).append(line).append(" not modified").toString();
            }
            dumpText = (new StringBuffer()).append(dumpText).append(line).toString();
            JDebug.INFO(dumpText);
            if(prop.isType(Prop.tObj) && isModified(prop))
                getObjValue(prop).dumpProp(level + 1);
        }

    }

    /**
     * Walks owners from this node up to the first one named rtf and returns it as RtfDest; null
     * when no node on the way has that name.
     */
    RtfDest getRtfRoot() {
        Obj current = this;
        do {
            if(current == null)
                break;
            if(current.isObj("rtf"))
                return (RtfDest) current;
            current = current.getOwner();
        } while(true);
        return null;
    }

    public String getHashName() {
        return (new StringBuffer()).append(getName()).append("@").append(hashCode()).toString();
    }

    public boolean isTail() {
        if(next != null)
            return false;
        else
            return true;
    }

    public final boolean isObj(String objName) {
        return name.equals(objName);
    }

    public boolean isHead() {
        if(prev != null)
            return false;
        else
            return true;
    }

    /**
     * Package-private; shallowClone obtains new instances through the template's makeInst.
     */
    Obj() {
    }

    public static boolean isPar(Obj obj) {
        return obj != null && obj.isObj("kwd") && ((KwdObj) obj).isKwd(630);
    }

    /**
     * Builds a fresh instance from the template and copies props into it; owner and sibling links
     * are not set here.
     */
    public Obj shallowClone() {
        Obj copy = tmpl.makeInst();
        copyPropsTo(copy);
        return copy;
    }

    /**
     * Clones, sets buffer as the copy's owner (so buffer must be an Obj), attaches the copy with
     * addToOwner and then copies the props again. With a null buffer the copy has no owner and is
     * not attached.
     */
    public Obj deepClone(DLLBufable buffer, boolean includeChar) {
        Obj copy = shallowClone();
        copy.setOwner((Obj) buffer);
        copy.addToOwner();
        copyPropsTo(copy);
        return copy;
    }

    public final Obj deepClone(DLLBufable buffer) {
        return deepClone(buffer, false);
    }

    public final Obj deepClone() {
        return deepClone(null);
    }

    public void dump(int level) {
        dump(level, false);
    }

    public void dump(int level, boolean dumpProp) {
        outIndent(level);
        JDebug.INFO((new StringBuffer()).append("").append(this).toString());
        if(dumpProp)
            dumpProp(level + 2);
    }

    /**
     * Writes a modified prop as RTF, and unmodified props write nothing. A value prop named fs
     * holding 24 becomes \fs24 and a space. A flag writes the table keyword for its id, or its own
     * name, then its parameter unless that is 0. A toggle writes its name and adds 0 when false,
     * so a false b gives \b0 and a space.
     */
    void propToRTF(Prop prop, DataOutputStream dstream) throws IOException {
        int value = 0;
        if(!isModified(prop))
            return;
        switch(prop.type) {
        default:
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(prop).append(" in ").append(getName()).toString());

        case Prop.tChars:
            dstream.write(getRtfCharsValue((CharsProp) prop).toByteArray());
            break;

        case Prop.tObj:
            objPropToRTF((ObjProp) prop, dstream);
            break;

        case Prop.tValue:
            dstream.write(92);
            ValueProp valueprop = (ValueProp) prop;
            dstream.writeBytes(valueprop.getName());
            value = getIntValue(valueprop);
            dstream.writeBytes((new StringBuffer()).append("").append(value).toString());
            dstream.write(32);
            break;

        case Prop.tFlag:
            dstream.write(92);
            FlagProp flagprop = (FlagProp) prop;
            int flagParam = getFlagValue(flagprop);
            if(flagprop.flagtbl != null) {
                int flagId = getIntValue(flagprop);
                dstream.writeBytes(flagprop.flagtbl.getKwd(flagId));
            } else {
                dstream.writeBytes(flagprop.getName());
            }
            if(flagParam != 0)
                dstream.writeBytes((new StringBuffer()).append("").append(flagParam).toString());
            dstream.write(32);
            break;

        case Prop.tToggle:
            dstream.write(92);
            dstream.writeBytes(((ToggleProp) prop).getName());
            if(!getBooleanValue(prop))
                dstream.write(48);
            dstream.write(32);
            break;
        }
    }

    /**
     * Stores an object under a prop whose name it must carry; null skips that check and clears an
     * object prop. Value and text props copy the object's own same-named prop instead, and fail on
     * null. Each accepted type sets the modified bit and propagates.
     */
    final void setObjValue(Prop p, Obj objval) {
        if(objval != null && !p.name.equals(objval.name))
            throw new IllegalArgumentException((new StringBuffer()).append("prop ").append(p.name).append(" must equal with ").append(objval.name).append(" in ").append(name).toString());
        switch(p.type) {
        case Prop.tValue:
            setIntValue(p.pos3, objval.getIntValue(objval.name));
            setModified(p);
            break;

        case Prop.tObj:
            setObjValue(p.pos3, objval);
            setModified(p);
            break;

        case Prop.tChars:
            setCharsValue(p.pos3, objval.getCharsValue(objval.name));
            setModified(p);
            break;

        default:
            throw new IllegalArgumentException((new StringBuffer()).append("cannot add Obj ").append(objval.name).append(" to Obj ").append(name).toString());
        }
        setModified();
    }

    /**
     * Stores the buffer reference itself into a text prop, then marks it modified and propagates.
     */
    final void setCharsValue(Prop p, CharBuf usebuf) {
        switch(p.type) {
        case Prop.tChars:
            setCharsValue(p.pos3, usebuf);
            setModified(p);
            break;

        default:
            throw new IllegalArgumentException((new StringBuffer()).append("cannot add CharBuf ").append(usebuf).append(" to Obj ").append(name).toString());
        }
        setModified();
    }

    public final void setObjValue(String propName, Obj objval) {
        Prop propval = getProp(propName);
        if(propval == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in ").append(name).toString());
        else
            getOwner(propName).setObjValue(propval, objval);
    }

    public final void setCharsValue(String propName, CharBuf usebuf) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in ").append(name).toString());
        else
            getOwner(propName).setCharsValue(prop, usebuf);
    }

    public final void setCharsValue(String propName, String charsvalue) {
        setCharsValue(propName, new CharBuf(charsvalue));
    }

    public final Obj getObjValue(String propName) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in ").append(name).toString());
        else
            return getOwner(propName).getObjValue(prop);
    }

    public final CharBuf getCharsValue(String propName) {
        Prop prop = getProp(propName);
        if(prop == null)
            throw new IllegalArgumentException((new StringBuffer()).append("unknown prop ").append(propName).append(" in ").append(name).toString());
        else
            return getOwner(propName).getCharsValue(prop);
    }

    final Obj getObjValue(int pos3) {
        return objPropSets[pos3];
    }

	/**
	 * Stores without touching modified bits, but makes this node the owner of the stored object
	 * and clears its notAddToProp mark.
	 */
	final void setObjValue(short pos, Obj objval) {
	    if(objval != null)
	        objval.setOwner(this);
	    objPropSets[pos] = objval;
	    if (objval != null)
	        objval.notAddToProp = false;
	}
	
	final CharBuf getCharsValue(int pos3) {
	    return charsPropSets[pos3];
	}
	final void setCharsValue(short pos3, CharBuf usebuf) {
	    charsPropSets[pos3] = usebuf;
	}
	
    /**
     * A set bit at pos2 of numericPropSets[pos1] reads as true.
     */
    final boolean getBooleanFlag(int pos1, int pos2) {
        int temp = getIntFlag(pos1, pos2, (short) 1);
        if(temp == 0)
            return false;
        else
            return true;
    }
}
