/*
 * Holds a copy of a character selection so it can be pasted elsewhere. build clones the RtfDest,
 * DocObj and SecObj containers shallowly, then adds a shallow ParObj clone for each paragraph and
 * deep clones of the objects from the start point to the end point, splitting chr objects at both
 * ends. Field content is copied as cloned FieldDests. pasteAt splits the target's object at the
 * insertion point, inserts each copied object before that point, and splits the target paragraph
 * wherever a paragraph mark is pasted.
 */
package jet.textobj;

import java.util.Vector;

public class CharBlock extends TextObj{
//主要用于复制粘贴
	
	CharPoint objTail=null;
	Vector fldDests=null;	
	
	void build(CharSelection as){
		build(as.startLoc,as.endLoc);
	}
	void build(
		Crack hl,//hl之后
		Crack te//,之前
	){
		// End is the character just before te, so endp is included in the copy.
		Crack ts=te.getPrevChar();
		removeAll();
		//文档
		RtfDest r=hl.owner.rtf;
		// Only the container itself is cloned; its children are added below.
		TextDest t=(RtfDest)r.shallowClone();
		add(t);
		//复制DocObj
		DocObj d=(DocObj)r.getHead();
		TextObj tt=(DocObj)d.shallowClone();
		t.add(tt);
		//复制SecObj
		SecObj sd=(SecObj)d.getHead();

		 TextObj ttt=(SecObj)sd.shallowClone();
		tt.add(ttt);

		//ParObj
		CharPoint startp=hl.getRightCharPointTemp();
		if(startp==null)return;
		Obj starto=startp.getObj();

		CharPoint endp=ts.getRightCharPointTemp();
		if(endp==null)return;
		Obj endo=endp.getObj();

		ParObj p=(ParObj)starto.getOwner();
		Obj o=starto;

		while(true){
			ParObj pc=(ParObj)p.shallowClone();
			ttt.add(pc);
			for(;o!=null;o=(Obj)o.getNext()){
				Obj oc=null;
				FieldDest fd;
				if((fd=o.getFldOwner())!=null){
					if(fldDests==null)
						fldDests=new Vector();
					else
						fldDests.removeAllElements();

					fd=(FieldDest)fd.deepClone(t,true);
					fldDests.addElement(fd);
					fd.insertTextToRtf(pc,pc.size());
				}else{
					// Only chr objects whose first child is chars are cut at the selection ends;
					// other objects are copied whole.
					if((starto==o||endo==o)&&o.isObj("chr")&&((Obj)((ChrObj)o).getHead()).isObj("chars")){
						//注意必须是按照克隆来处理
						ChrObj co=(ChrObj)o.deepClone();
						if(starto==o){
							// The part from the start offset onward replaces co. For "hello" with
							// start 1 and end 3, this gives "ello"; the end split at 3+1-1=3 then
							// leaves "ell".
							TextObj toc=co.split(startp.getObjPos());
							if(toc!=null)
								co=(ChrObj)toc;
						}
						if(endo==o){
							if(endo==starto)
								co.split(endp.getObjPos()+1-startp.getObjPos());
							else
								co.split(endp.getObjPos()+1);
						}
						oc=co.deepClone();
					}else{
						oc=o.deepClone();
					}
					pc.add(oc);
				}
				// Copying stops right after the end object, so the paragraph loop relies on
				// reaching it before the paragraphs run out.
				if(endo==o){//到达选择末尾
					return;
				}
			}
			p=(ParObj)p.getNext();
			o=(Obj)p.getHead();
		}
	}

	public CharBlock(){
	}
	public CharBlock(CharSelection s){
		build(s);
	}
	/**
	 * The path from the block's head down to its section must exist, so it works on blocks
	 * produced by build.
	 */
	public void pasteAt(Crack target){
		SecObj obc=(SecObj)((DocObj)((RtfDest)this.getHead()).getHead()).getHead();

		RtfDest dest=target.owner.rtf;

		SecObj secObj = target.getSecObj();
		ParObj parObj = target.getParObj();
		Obj objS;//插入点后
		CharPoint startPoint=target.getRightCharPointTemp();
		if(startPoint==null)return;
		Obj objP=startPoint.getObj();

		// When split returns null, the content goes in before the object at the point itself.
		if(objP.isObj("chr")){
			if((objS=((ChrObj)objP).split(startPoint.getObjPos()))==null)
				objS=startPoint.getObj();
		}else
			objS=startPoint.getObj();
		objTail=new CharPoint(objS,0,target.owner);


		for(ParObj coO=(ParObj)obc.getHead();coO!=null;
			coO=(ParObj)coO.getNext()){
			for(Obj coOt=(Obj)coO.getHead();
					coOt!=null;
					coOt=(Obj)coOt.getNext()){
FieldDest fd;
					if((fd=coOt.getFldOwner())!=null){
						// A new FieldDest is built from a clone of the Field, registered with the
						// target's rtf, and its text is placed at objS's index.
						fd=FieldDest.newFieldDest(((Field)fd.
							getField().clone()),dest);
						dest.addFieldDest(fd);
						fd.insertTextToRtf(parObj,parObj.indexOf(objS));
					}else{
						parObj.insert(coOt.deepClone(),objS);
					}
				// After a paragraph mark, a shallow clone of the source paragraph goes into the
				// section ahead of parObj. The objects before objS move into it, and parObj keeps
				// the rest, so later objects continue in the original paragraph.
				if(Obj.isPar(coOt)){//行尾分隔符
					TextObj sObj=(ParObj)coO.shallowClone();
					secObj.insert(sObj,parObj);

					//插入点之前的内容移入新段
					DLLBuf objs=parObj.getTexts();
					DLLBuf ssObjs=objs.split(objS);
					sObj.texts=objs;

					// The moved objects must point to their new paragraph as owner.
					for(int iiiii=0;iiiii<objs.size();iiiii++){
						((Obj)objs.objAt(iiiii)).setOwner(sObj);
					}

					parObj.texts=ssObjs;

				}
			}
		}
	}

}
