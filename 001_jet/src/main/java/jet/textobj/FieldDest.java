/*
 * Keeps the text-side form of a field: it holds a Field plus two deep-cloned character objects,
 * one for the instruction string and one for the result string, and exposes whichever is selected
 * through getShowing. newFieldDest builds an instance from the "field" template and calls
 * setField, which registers this as the field's text owner and refills both copies through
 * fieldUpdated. After insertTextToRtf puts the shown copy into a paragraph, later updates and
 * toggles swap that copy in place inside its owning ParObj and notify the TextobjHolder.
 * mergeToDest copies both strings into the fldinst and fldrslt child values for output and
 * dumping.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

/**  
 * *********************************************
 * RTF   --> [Field]
 * instobj --> [fldinst obj]
 * rsltobj --> [fldrslt obj]
 * *********************************************
 */
public class FieldDest extends Dest {
   /**
    * Value of showing meaning the instruction copy is the one displayed.
    */
   public static final boolean INST_SHOWING = false; // 显示field指令串
   /**
    * Value of showing meaning the result copy is the one displayed.
    */
   public static final boolean RSLT_SHOWING = true; // 显示field结果串

   /**
    * Chooses which copy getShowing returns; it starts on the result string.
    */
   private boolean           showing = RSLT_SHOWING; // 是否显示rslt
   /**
    * Shared by every FieldDest; newFieldDest(String, String, RtfDest) calls impl.newField, so
    * setFieldImpl must run before that factory is used or it throws NullPointerException.
    */
   private static FieldImpl  impl; // field的具体实现
   private Field             field = null; // Field对象
   private ChrObj            instobj; // field的inst指令串dll.
   private ChrObj            rsltobj; // field的rslt结果串dll.
   /**
    * Set only by insertTextToRtf; until then fieldUpdated refreshes the two copies but touches no
    * paragraph or holder.
    */
   private boolean           insertedToRtf = false;

   /**
    * *********************************************
    * 作用:通知Field对象,让其进行Field更新和Field相关变量更新.
    * *********************************************
    */
   public void updateField() {
      // field is null on a fresh instance, so setField must have run before this is called.
      field.ownerUpdated();
   }
   
   /**  
    * *********************************************
    * 设置field的实现类impl,用它来生成Field对象
    * *********************************************
    * @param  thisImpl  用户实现的Field处理类
    */
   public static void setFieldImpl(FieldImpl thisImpl) {
      impl = thisImpl;
   }
   
   public static FieldImpl getFieldImpl(){
	   return impl;
   }

   /**  
    * *********************************************
    * field被更新.
    * 进行:1.复制Field的instobj和rsltobj
    *     2.替换showing显示
    * @param needUpdateTextobjHolderPos 是否要对TexObjHolder的参数进
    * 行更新纠正,代价较大，如无必要,最好传入false.
    * *********************************************
    */
   public void fieldUpdated(boolean needUpdateTextobjHolderPos) {
      // Captured before the copies are reassigned, because afterwards getShowing returns the new
      // object while the old one is still the object sitting in the paragraph.
      ChrObj oldShow = getShowing();
      instobj = (ChrObj)field.getInst().deepClone();
      // setFldOwner links each copy back to this dest; Holder.versionConvert reaches the field
      // through getFldOwner on the character object.
      instobj.setFldOwner(this);
      rsltobj = (ChrObj)field.getRslt ().deepClone();
      rsltobj.setFldOwner(this);
      
      if (insertedToRtf) {
         // Puts the new shown copy where the old one sits, inside the old copy's owning ParObj.
         replaceShowing(getShowing(), oldShow);

         // A null holder means no layout is attached; then only the paragraph content is changed.
         TextobjHolder th = ((RtfDest)getOwner()).getTextobjHolder();
         if (th != null)
            th.fieldUpdated(this, needUpdateTextobjHolderPos);
      }
   }

   /**  
    * 相当于fieldUpdated(boolean needUpdateTextobjHolderPos) ,
    * 只是多加了一个isToggle的参数
    */
   public void fieldUpdated(boolean needUpdateTextobjHolderPos, boolean isToggle) {
      // Same steps as the one-argument form; the only difference is that isToggle is passed on to
      // the holder.
      ChrObj oldShow = getShowing();
      instobj = (ChrObj)field.getInst().deepClone();
      instobj.setFldOwner(this);
      rsltobj = (ChrObj)field.getRslt ().deepClone();
      rsltobj.setFldOwner(this);
      
      if (insertedToRtf) {
         replaceShowing(getShowing(), oldShow);

         TextobjHolder th = ((RtfDest)getOwner()).getTextobjHolder();
         if (th != null)
            th.fieldUpdated(this, needUpdateTextobjHolderPos, isToggle);
      }
   }
   
   /**  
    * *********************************************
    * 返回instobj作为Obj的实现.
    * *********************************************
    */
   public Obj getInst() {
      return instobj;
   }

   /**  
    * *********************************************
    * 用指令串,结果串和父亲RTF来构造对象.
    * *********************************************
    */
   public static FieldDest newFieldDest(String inst, String rslt, RtfDest f) {
      // Creates the Field through the shared impl, passing null as the fourth argument, then wraps
      // it as below.
      return newFieldDest(impl.newField(inst, rslt, f, null), f);
   }
  
   /**  
    * *********************************************
    * 通过field对象来构造对象.
    * *********************************************
    * @param  field 字段对象
    * @param  owner 所有者
    * @return 新构建的字段Dest对象
    */
   public static FieldDest newFieldDest(Field field, RtfDest owner) {
      // The "field" template must produce a FieldDest for this cast to succeed.
      FieldDest fd = (FieldDest)ObjTmpl.makeInst("field");
      // The owner is set on the Field before setField, because setField immediately triggers
      // fieldUpdated; insertedToRtf is still false, so only the copies are built.
      field.setRtf(owner);
      fd.setField(field);

      return fd;
   }

   /**  
    * *********************************************
    * 主要把instobj和rsltobj复制到fldinst obj和fldrslt obj中.
    * *********************************************
    */
   public void mergeToDest() {
      TextDest fi = null;
      // Reuses an existing fldinst child or creates one from the template and stores it.
      if (hasValue("fldinst")) {
         fi = (TextDest) getObjValue("fldinst");
      } else {
         setObjValue("fldinst", fi = (TextDest) ObjTmpl.makeInst("fldinst"));
      }
      // Clearing before adding means repeated calls leave exactly one copy instead of piling them
      // up.
      fi.removeAll();
      fi.add(instobj.deepClone());

      TextDest fr = null;
      if (hasValue("fldrslt")) {
         fr = (TextDest) getObjValue("fldrslt");
      } else {
         setObjValue("fldrslt", fr = (TextDest) ObjTmpl.makeInst("fldrslt"));
      }
      fr.removeAll();
      fr.add(rsltobj.deepClone());
   }

   /**  
    * *********************************************
    * 浅拷贝的时候,不拷贝Field对象,新对象与原对象共用同一个Field.
    * *********************************************
    */
   public Obj deepClone(DLLBufable newparent, boolean moreDeepCopy) {
      // With moreDeepCopy false the new dest shares the same Field object; a null newparent passes
      // a null owner on to setRtf.
      return newFieldDest(moreDeepCopy ? (Field) field.clone() : field,
                          (newparent != null ? ((Obj) newparent).getRtfRoot() : null));
   }

   /**  
    * *********************************************
    * 把当前显示的串插入到段落的指定位置.
    * *********************************************
    */
   public void insertTextToRtf(ParObj par, int pos) {
      // Inserts the currently shown copy; setting the flag afterwards lets later updates and
      // toggles replace it in place.
      par.insert(getShowing(), pos);
      insertedToRtf = true;   
   }

   /**  
    * *********************************************
    * 用Field对象来设置本Field,根据结果来更新本field的inst,rslt,showing
    * @param  field 字段对象
    * *********************************************
    */
   public void setField(Field field) {
      this.field = field;
      field.setTxtOwner(this);

      fieldUpdated(false); // 引发本field的重新内容填充.
   }

   /**  
    * *********************************************
    * 用Field对象来设置本Field,根据结果来更新本field的inst,rslt,showing
    * @param  field 字段对象
    * *********************************************
    */
   public void setField(Field field, boolean isImg) {
      this.field = field;
      field.setTxtOwner(this);

      // isImg is forwarded as the isToggle argument of fieldUpdated.
      fieldUpdated(false, isImg); // 引发本field的重新内容填充.
   }
   
   /**  
    * *********************************************
    * @return  返回记录field指令串的对象
    * *********************************************
    */
   public final Field getField () {
      return field;
   }

   /*** 调试信息 */
   public void dump(int indentlevel, boolean recursive) {
      // Run first so the fldinst and fldrslt values exist and are current before they are dumped
      // below.
      mergeToDest();
      super.dump(indentlevel, recursive);
      Obj.outIndent(indentlevel + 1);JDebug.INFO("RTF     -->" + owner);
      Obj.outIndent(indentlevel + 1);JDebug.INFO("Field   -->" + field);
      Obj.outIndent(indentlevel + 1);JDebug.INFO("fldinst -->");
      getObjValue("fldinst").dump(indentlevel + 1);
      Obj.outIndent(indentlevel + 1);JDebug.INFO("fldrslt -->");
      getObjValue("fldrslt").dump(indentlevel + 1);
   }

   /**  
    * *********************************************
    * @return 是否正在显示fldrslt
    * *********************************************
    */
   public final boolean whichShowing() {
      return showing;
   }

   /**  
    * *********************************************
    * @return 当前显示的串
    * *********************************************
    */
   public final ChrObj getShowing() {
      // true selects rsltobj, false selects instobj.
      return showing ? rsltobj : instobj ;
   }

   /**  
    * *********************************************
    * 切换fldinst和fldrslt的显示.
    * 实现:在parobj中替换field指令串/结果串
    * *********************************************
    */
   public void toggleShowing() {
      // Replacement happens before showing is flipped. Example: showing true gives old = rsltobj
      // and new = instobj; after the flip getShowing returns instobj, matching the paragraph. The
      // shown copy must already be inside a ParObj, as insertTextToRtf arranges.
      ChrObj oldShow = getShowing();
      ChrObj newShow = showing ? instobj : rsltobj;
      replaceShowing(newShow, oldShow);
      
      showing = !showing;
   }
   
   /**  
    * *********************************************
    * toggleShowing的帮助函数，用来替换newShow和oldShow
    * *********************************************
    * @param newShow 将要显示的串
    * @param oldShow 将要被隐藏的串
    */
   void replaceShowing(ChrObj newShow, ChrObj oldShow){
      // The hidden copy's owner is cast to ParObj, so a copy whose owner is not a ParObj throws
      // ClassCastException here.
      ParObj showing_to_be_hiden_parobj = (ParObj)(oldShow.getOwner());
      showing_to_be_hiden_parobj.replace(newShow, oldShow);
   }

   /**  
    * *********************************************
    * @return 结果串
    * ********************************************* 
    */
   public Obj getRslt() {
      return rsltobj;
   }
}
