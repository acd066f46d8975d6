/*
 * Paragraph node of the text tree. Its character objects are written after its properties, cloned
 * into a fresh template instance attached to the owner, and flattened into one CharBuf of text.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import jet.util.CharBuf;

public class ParObj extends TextObj
{
	boolean mergedFromField = false;
	public void add(Obj e)
	{
		super.add(e);
	}

	public void toRTF(DataOutputStream so)
		throws IOException
	{
		this.propsToRTF(so);
		textsToRTF(so);
	}

	void textsToRTF(DataOutputStream so)
		throws IOException
	{
		for (int i=0; i<texts.size(); i++)
		{
			((Obj)(texts.objAt(i))).toRTF(so);
		}
	}

	public Obj deepClone(DLLBufable owner, boolean insert)
	{
		ParObj instance = (ParObj)(this.tmpl.makeInst());
		instance.setOwner((Obj)owner);
		instance.addToOwner();
		this.copyPropsTo(instance);
		this.copyTextsTo(instance, insert);
		return instance;
	}

	public ParObj split(ChrObj chr)
	{
		// The characters that texts.split detaches become the new paragraph's text list. The
		// owning section then places the new paragraph relative to this one through append.
		DLLBuf texts1 = texts.split(chr);
		ParObj mPar = (ParObj)(this.shallowClone());
		mPar.texts = texts1;
		((SecObj)getOwner()).append(mPar, this);
		return mPar;
	}

	public void writeHTML(PrintWriter pw)
	{
		super.writeHTML(pw);
		pw.print("<BR>");
	}

	public CharBuf getText()
	{
		CharBuf cb = new CharBuf();
		ChrObj chnd = (ChrObj)(this.getHead());
		while (chnd != null)
		{
			CharBuf chcb = chnd.getText();
			if (chcb.size() > 0)
				cb.append(chcb.getMainBuf(),
					0, cb.size()-1, chcb.size() );
			chnd = (ChrObj)(chnd.getNext());
		}
		return cb;
	}
}
