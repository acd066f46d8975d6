/*
 * Describes one kind of property that objects can carry: its name and mapped name, a type from the
 * t constants, how an inspector shows it, and an optional default value. The default is stored as
 * a plain Object and read back through typed getters that cast it. Callers must use the getter
 * that matches what was stored, and must check hasDefval before reading int or boolean defaults.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

public class Prop {

    String name; //名称
    String mappingName; //映射的名称
    Object defval = null; //默认值
    /**
     * Each kind is a single bit, but toString and isType compare type as a whole value instead of
     * testing bits.
     */
    public final static int tUnknown = 0x00;
    public final static int tToggle = 0x01; //直接可进行屏幕显示的属性，其对应值是如"\plain"之类的命令
    public final static int tFlag = 0x02; //属性需要附加另外的参数，如"\fs24"
    public final static int tValue = 0x04; //表示属性值
    public final static int tObj = 0x08; //在预置的model中应当存在的属性
    public final static int tChars = 0x10; //需要原样保存的属性
    int type; //普通属性，可显示字符属性，OLE属性等
    /**
     * Inspector display kinds, stored in inspType.
     */
    public final static int T_TEXT = 1000;
    public final static int T_CHOICE = 1001;
    public final static int T_FONT = 1002;
    public final static int T_COLOR = 1003;
    public final static int T_FILE = 1004;
    public final static int T_NODE = 1005;
    public final static int T_ARRAY = 1006;
    int inspType; //在inspector中的显示类型
    public int getShowType() {
        return showType;
    }

    /**
     * Takes one of sInvisible, sReadOnly or sEditable; the initial 0 means invisible.
     */
    int showType = 0; //在inspector中是否显示

    public final static int sInvisible = 0; //不可见
    public final static int sReadOnly = 1;
    public final static int sEditable = 2;

    /**
     * Choices for the property; null until assigned, and buildListItems leaves it untouched in
     * this class.
     */
    Vector listItems;

    public String toString() {
        String s = "";
        s += "Prop:" + name + ",type:";
        switch(type) {
            // Any value that is not exactly one of the single constants, such as tFlag|tValue,
            // prints as tUnknown.
            default:
                s += "tUnknown";
                break;
            case tToggle:
                s += "tToggle";
                break;
            case tFlag:
                s += "tFlag";
                break;
            case tValue:
                s += "tValue";
                break;
            case tObj:
                s += "tObj";
                break;
            case tChars:
                s += "tChars";
                break;
        }
        return s;
    }

    void buildListItems() {
    }

    public Vector getListItems() {
        return listItems;
    }

    public int indexOfListItems(String s) {
        if(listItems == null)
            return -1;
        // Linear scan that returns the first match, so with duplicates the earliest index wins. A
        // null s throws NullPointerException when the list is not empty.
        for(int i = 0; i < listItems.size(); i++) {
            if(s.equals(listItems.elementAt(i)))
                return i;
        }
        return -1;
    }

    void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Matches on name, kind and default. A null default matches only a null default, and hashCode
     * is not overridden to match.
     */
    public boolean equals(Object o) {
        if(!(o instanceof Prop))
            return false;
        Prop p = (Prop) o;

        if(!p.getName().equals(getName()))
            return false;
        if(p.type != type)
            return false;
        if(p.defval == null ? defval != null : !p.defval.equals(defval))
            return false;

        return true;
    }

    public final String getMappingName() {
        return mappingName;
    }

    public final int getInspType() {
        return inspType;
    }

    public final int getType() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final boolean hasDefval() {
        return defval == null ? false : true;
    }

    public final int getIntDefval() {
        // Throws NullPointerException when no default is set and ClassCastException when the
        // default is not an Integer.
        return ( (Integer) defval).intValue();
    }

    public final CharBuf getCharsDefval() {
        // Returns null when no default is set; a default that is not a CharBuf throws
        // ClassCastException.
        return (CharBuf) defval;
    }

    public final boolean getBooleanDefval() {
        return ( (Boolean) defval).booleanValue();
    }

    public final Obj getObjDefval() {
        return (Obj) defval;
    }

    public final void setDefVal(Object o) {
        defval = o;
    }

    public final boolean isType(int checktype) {
        return type != checktype ? false : true;
    }

    public int getOrgValue(String key) { //获取未经转换的原始值
        // This class ignores key and always returns -1.
        return -1;
    }

    /**
     * Leaves the default unset, so hasDefval returns false until setDefVal is called.
     */
    public Prop(String name, String mapping, int type,
                int inspType, int showType) {
        this.name = name;
        this.mappingName = mapping;
        this.type = type;
        this.inspType = inspType;
        this.showType = showType;
        defval = null;
    }

    public Prop(String name, String mapping, int type,
                int inspType, int showType, Object objdefval) {
        this.name = name;
        this.mappingName = mapping;
        this.type = type;
        this.inspType = inspType;
        this.showType = showType;
        this.defval = objdefval;
    }

    short pos1; //prop属性which在PropTable中的位置，相对于所属section的位置
    byte pos2; //此相对pos1的位置，既为属性所属section在Model中内部的位置
    short pos3;
    short pos4;

}
