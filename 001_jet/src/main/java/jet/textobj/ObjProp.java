package jet.textobj;

/**
 * A property whose value is an Obj made from the template of the same name, such as "chrfmt".
 * With hasDefault set, the default is a fresh instance of that template, so an owner always has
 * one (getObjValue gives a clone of it).
 */
public class ObjProp extends Prop {
	public ObjProp(String name, String mappingName, int inspType, int showType) {
		super(name, mappingName, tObj, inspType, showType);
	}

	public ObjProp(String name, String mappingName, int inspType, int showType, boolean hasDefault) {
		// A single template instance is made per property here and serves as its default.
		super(name, mappingName, tObj, inspType, showType, hasDefault ? ObjTmpl.makeInst(name) : null);
	}
}
