/*
 * Represents an RTF destination that keeps its child objects in order in subObjs. An added object
 * becomes a child only when isObj matches subname; any other object goes to the inherited property
 * handling. toRTF writes the control word followed by each child's own RTF. deepClone copies the
 * inherited parts and then adds a deep clone of each child.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.util.ObjBuf;

/**
 * 封装RTF格式中的子文件(destination);这些子文件放在向量中。
 */

public class DestVect extends Dest implements Vect {

	public ObjBuf getSubObjs() {
		return subObjs;
	}

	String subname;
	ObjBuf subObjs = new ObjBuf();

	DestVect() {
	}

	public final Obj getSubProp(int i) {
		return (Obj) subObjs.objAt(i);
	}

	public void addProp(Obj obj) {
		// A matching object becomes a child owned by this destination and marks it modified.
		if (obj.isObj(subname)) {
			subObjs.add(obj);
			obj.setOwner(this);
			setModified();
		} else
			super.addProp(obj);
	}

	public final int size() {
		return subObjs.size();
	}

	public void toRTF(DataOutputStream os) throws IOException {
		os.write('{'); // RTF_FORMAT_BEGIN
		if (isExt)
			os.writeBytes("\\*"); // RTF_EXT_DEST_NAME
		os.write('\\'); // RTF_ESCAPE
		os.writeBytes(getName());

		// Unlike Dest, this writes no space and no inherited properties; the child groups follow
		// the control word directly.
		for (int i = 0; i < size(); i++) {
			getSubProp(i).toRTF(os);
		}

		os.write('}'); // RTF_FORMAT_END
	}

	public Obj deepClone(DLLBufable dll, boolean append) {
		DestVect v = (DestVect) super.deepClone(dll, append);

		for (int i = 0; i < size(); i++) {
			Obj o = getSubProp(i);
			// Each copy goes through addProp, so the clone files it by its subname in the same way
			// as any newly added object.
			v.addProp(o.deepClone());
		}
		return v;
	}

	public void dump(int offx, boolean style) {
		super.dump(offx, style);
		if (style) {
			outIndent(offx + 1);

			JDebug
					.INFO("dump Vect props of " + this + ", size "
							+ subObjs.size() + ":");
			// Children are dumped at the same indent offx as this object.
			for (int i = 0; i < subObjs.size(); i++) {
				Obj p = (Obj) subObjs.objAt(i);
				p.dump(offx, style);
			}
		}
	}

	public String getSubObjName() {
		return subname;
	}

	public void setSubObjName(String nm) {
		subname = nm;
	}
}
