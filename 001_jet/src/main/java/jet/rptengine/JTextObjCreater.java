/*
 * Turns a rich-text text object template into a laid-out runtime result for one record.
 * getDynTemplates must run first: it loads the template's RTF tree into rtfinst and fldtmpls and
 * fills tmpls with a report template for each embedded field, character run, picture and matching
 * keyword leaf. createJRObjectResult then recycles a JDSTextObj and, unless it is suppressed,
 * calls createDynDSChild. That method swaps every embedded field for one holding the record's
 * formatted value, lays the text out inside the border, turns each laid-out run into a positioned
 * child result, and then restores the original fields. All work on the shared RTF tree happens
 * while holding the lock on rpt.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;
import guitools.toolkit.PDFUnit;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.report.ide.TextobjTPanel;
import jet.textobj.CharsHolder;
import jet.textobj.ChrObj;
import jet.textobj.ChrSpaceHolder;
import jet.textobj.ChrTabHolder;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.KwdObj;
import jet.textobj.LineHolder;
import jet.textobj.NormalField;
import jet.textobj.Obj;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.ParaHolder;
import jet.textobj.PictDest;
import jet.textobj.PictHolder;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.TabHolder;
import jet.textobj.TextHolder;
import jet.util.CharBuf;
import jet.util.DbValueFormat;
import jet.util.HashVector;
import jet.util.ReportFormat;

class JTextObjCreater {

  /**
   * RTF tree of the template, set by getDynTemplates; during createDynDSChild its fields
   * temporarily hold the swapped value fields.
   */
  RtfDest rtfinst;
  /**
   * Field destinations taken from the same tree; processFields pairs them by index with rtfinst's
   * current list.
   */
  Vector fldtmpls;
  /**
   * Maps each FieldDest, or each leaf Obj outside a field, to the report template built for it;
   * createDynDSChild looks templates up by the laid-out holder's character object.
   */
  HashVector tmpls = new HashVector();
  JReportEngine engine;
  JetRptTextObject rpt;
  Record record;
  /**
   * Result being built by createJRObjectResult; processFields passes it as the container when
   * evaluating child templates.
   */
  JDSTextObj dsContainer = null;
  /**
   * Screen dots per inch, read once and used for every pixel/unit conversion of positions here.
   */
  private static int resolution = java.awt.Toolkit.getDefaultToolkit().getScreenResolution();

  /**
   * Get string text from the DSField.
   *
   * @param field DSField
   * @return String
   */
  private final String getFieldText(DSField field){
    // Text fields give their literal text, database fields give the record cell and other
    // DSDBField children give their own value; that value is then formatted or replaced by the
    // null text.
    int type = field.getObjectType();

    String text;
    if (type == DSTemplatible.TEXTFIELD){
      text = (String)field.getPropertyByName("Text").getObject();
    } else {
      DbValue dbvalue = null;
      if (type == DSTemplatible.DBFIELD) {
        String colName = (String)field.getPropertyByName("ColumnName").getObject();
        dbvalue = record.getCell(colName);
        // For a groupable column the current group's break check runs and the record is refreshed,
        // then the cell is read again so the value comes from the refreshed record.
        if(dbvalue.getColDesc().isGroupable()){
          engine.getCurrentGroup().isBreak();
          record.refresh(false);
          dbvalue = record.getCell(colName);
        }
      } else if (field instanceof DSDBField) {
        dbvalue = ((DSDBField)field).getValue();
      }
      if (dbvalue == null || dbvalue.isNull()){
        text = "NULL";
        // The DisplayNull property wins; if reading it throws, the literal NULL is kept.
        try {
          text = field.getPropertyByName("DisplayNull").toString();
        } catch (Exception ex){}
        //placeholder text as long as the longer of the null text and the format
        if (type == DSTemplatible.SYSTEMFIELD) {
          String format = (String)field.getPropertyByName("Format").getObject();
          int length = Math.max(text.length(), format == null ? 0 : format.length());
          text = "";
          for(int i = 0; i < length; i++){
            text += "M";
          }
        }
      } else {
        String format = (String)field.getPropertyByName("Format").getObject();
        // A missing, empty or "null" format means the raw value string is used.
        if (format == null || format.equals("") ||
            format.equalsIgnoreCase("null")) {
          text = dbvalue.toString();
        } else {
          // If no formatter exists for this SQL type and format, the raw value string is used
          // instead.
          DbValueFormat dvf = ReportFormat.getOneFormat(dbvalue.getSqlType(), format);
          text = (dvf == null)? dbvalue.toString() : dvf.format(dbvalue);
        }
      }
    }

    // Empty or null text comes back as a single space and is not converted.
    if (text == null || text.length() == 0){
      return " ";
    }
    return DSField.convertTextForTextObject(text);
  }

  /**
   * Get the templates for dynamic textobject.
   *
   * @return HashVector
   */
  public HashVector getDynTemplates(){
    JetObject objField;
    FieldDest fdest;

    // The lock on rpt keeps the RTF tree and the maps filled below consistent with
    // createDynDSChild, which takes the same lock.
    synchronized (rpt) {
      RtfDest resultRtf = rpt.rtfProp.get();
      // The tree is version-converted before anything reads its structure.
      Holder.versionConvert(resultRtf);
      fldtmpls = resultRtf.getFldDests();
      rtfinst = resultRtf;
      DocObj docObj = (DocObj) rtfinst.getHead();
      SecObj secObj = (SecObj) docObj.getHead();
      ParObj parObj = (ParObj) secObj.getHead();
      // The walk starts at the first leaf of the first paragraph and follows getNextLeaf through
      // the whole document.
      Obj lineObj = (Obj) parObj.getHead();

      //set background
      if(docObj.hasValue("docfmt.docbk")){
        int docbk = docObj.getIntValue("docfmt.docbk");
        ((JetColor)rpt.nameToProperty("Background")).set(docbk == -1? null :
            rtfinst.chrMtrcTmpl.getColor(docbk));
      }

      while (lineObj != null) {
        objField = null;
        if (lineObj instanceof ChrObj) {
          fdest = lineObj.getFldOwner();
          // Every character inside a field maps to that field's own template, keyed by its
          // FieldDest, so repeated puts for one field store the same object.
          if (fdest != null) {
            objField = (JetObject) fdest.getField();
            tmpls.put(fdest, objField);
          } else if (((ChrObj) lineObj).getHead() instanceof PictDest) { //process picture.
            objField = new JetRptPicture();
            // get image data.
            java.awt.Image img = ( (PictDest) ( (ChrObj) lineObj).getHead()).
                getImg();
            java.awt.Rectangle r = ( (PictDest) ( (ChrObj) lineObj).getHead()).
                getBounds();
            ( (JetRptPicture) objField).x.set(r.x);
            ( (JetRptPicture) objField).y.set(r.y);
            ( (JetRptPicture) objField).width.set(r.width);
            ( (JetRptPicture) objField).height.set(r.height);
            // The picture is registered under a name made from the image's hash code.
            String pictName = "img" + img.hashCode();
            ( (JetRptPicture) objField).pictureName.setImage(pictName, img);
            tmpls.put(lineObj, objField);
          } else {
            objField = new JetRptTextField();
            //apply the caps format to the text directly
            String text = lineObj.getText().toString();
            // The caps attribute is applied by upper-casing the stored text, so the template
            // already holds the displayed form.
            if (lineObj.hasValue("chrfmt.caps") &&
                lineObj.getBooleanValue("chrfmt.caps")) {
              text = text.toUpperCase();
            }
            ( (JetRptTextField) objField).text.set(text);
            JetRptField.copyTxtPropsToJet(lineObj, objField, rtfinst);
            tmpls.put(lineObj, objField);
          }
        }
        else if (( (KwdObj) lineObj).isKwd(895)) {
          objField = new JetRptTextField();
          JetRptField.copyTxtPropsToJet(lineObj, objField, rtfinst);
          tmpls.put(lineObj, objField);
        }
        // Each newly built template belongs to rpt, is bottom-left aligned without word wrap and
        // is flagged as part of a text object.
        if (objField != null) {
          objField.setParent(rpt);
          if (objField instanceof JetRptField){
            ((JetRptField)objField).align.set("LeftBottom");
            ((JetRptField)objField).wordWrap.set(false);
          }
          if (objField instanceof TextobjFieldable) {
            ((TextobjFieldable)objField).setTextobjFieldable(true);
          }
        }
        lineObj = lineObj.getNextLeaf();
      }
    }
    return tmpls;
  }

  /**
   * Create the dynamic fields and textfields in the textobject.
   *
   * @param container DSContainer
   * @return int
   */
  private int createDynDSChild(DSContainer container){
    // Stays -1 when layout fails or an exception is thrown before the height is measured.
    int textHeight = -1;

    synchronized(rpt){
      Hashtable fieldPair = new Hashtable ();
      try{
        // Fields are swapped for value-holding copies first, so the layout measures the record's
        // actual text.
        processFields(fieldPair);

        PageHolder resultRtfPage = new PageHolder();
        // The layout runs at PDFUnit's resolution, while the positions below are converted with
        // the screen resolution.
        rtfinst.setResolution(PDFUnit.getResolution());
        resultRtfPage.setRtf(rtfinst);
        //get borderWidth
        int borderWidthPixel = PDFUnit.convertUnitToPixel( ( (JetUnitNumber) rpt.getProperty("BorderWidth")).
            getUnit());

        java.awt.Rectangle outerBounds = container.getUnitBounds(); //get the object bounds
        //convert from unit to pixel
        outerBounds.x = PDFUnit.convertUnitToPixel(outerBounds.x, resolution);
        outerBounds.y = PDFUnit.convertUnitToPixel(outerBounds.y, resolution);
        outerBounds.width = PDFUnit.convertUnitToPixel(outerBounds.width, resolution);
        outerBounds.height = PDFUnit.convertUnitToPixel(outerBounds.height, resolution);

        java.awt.Rectangle bounds = new java.awt.Rectangle();
        bounds.width = outerBounds.width;
        bounds.height = outerBounds.height;

        int left = rpt.left.intValue();
        int top = rpt.top.intValue();
        int right = rpt.right.intValue();
        int bottom = rpt.bottom.intValue();
        boolean drawShadow = rpt.drawShadow.booleanValue();

        // A nonzero border side insets the text by one border width, or three when the side value
        // is 5; e.g. a 2-pixel border with left 5 gives x = 6.
        if (left != 0) {
          bounds.x = (left == 5 ? 3 : 1) * borderWidthPixel;
        }
        if (top != 0) {
          bounds.y = (top == 5 ? 3 : 1) * borderWidthPixel;
        }
        // Width loses the left inset, the shadow if drawn and the right inset; e.g. 200 wide, x 6,
        // no shadow, right 1, border 2 gives 192.
        bounds.width -= bounds.x + (drawShadow ? TextobjTPanel.iShadowWidth : 0);
        if (right != 0) {
          bounds.width -= (right == 5 ? 3 : 1) *
              borderWidthPixel;
        }
        bounds.height -= bounds.y + (drawShadow ? TextobjTPanel.iShadowWidth : 0);
        if (bottom != 0) {
          bounds.height -= (bottom == 5 ? 3 : 1) *
              borderWidthPixel;
        }

        // Height is unbounded so layout never clips and getContentSize reports the full text
        // height.
        resultRtfPage.setBounds(bounds.x, bounds.y, bounds.width, Integer.MAX_VALUE);
        resultRtfPage.outerBounds = outerBounds;
        resultRtfPage.offx = 0;
        resultRtfPage.offy = 0;
        resultRtfPage.mtrcTmpl = rtfinst.chrMtrcTmpl;
        //do layout
        resultRtfPage.doLayout();
        if (resultRtfPage.layoutOk) {
          // Measured height is the content plus the border counted twice, converted back to units.
          textHeight = PDFUnit.convertPixelToUnit(
              resultRtfPage.getContentSize().height + 2 * borderWidthPixel,
              resolution);
          int lineidx = -1;
          int lastpos = -1;
          ParaHolder paraH = (ParaHolder) resultRtfPage.getHead();
          LineHolder lineH = (LineHolder) paraH.getHead();
          TabHolder tabH = (TabHolder) lineH.getHead();
          TextHolder textH = (TextHolder) tabH.getHead();
          // Walks every text holder in layout order; the advance at the end of the loop steps
          // through tabs, lines and paragraphs.
          while (textH != null) {
            if (textH instanceof CharsHolder || textH instanceof ChrSpaceHolder ||
                textH instanceof ChrTabHolder) {
              if (textH.chr instanceof ChrObj) {
                FieldDest fd = textH.chr.getFldOwner();
                Obj objU = textH.chr;
                JRObjectTemplate template;
                Object field = null;

                // Runs inside a field use the field's template; other runs use the template stored
                // for their own character object.
                if (fd != null) {
                  template = (JRObjectTemplate) tmpls.get(fd);
                } else {
                  template = (JRObjectTemplate) tmpls.get(objU);
                }
                // A null result, for instance from an absent template, is skipped and adds no
                // child.
                field = (DSField) JRObjectResultCreater.createJRObjectResult(engine, template,
                    record, container);
                if (field != null){
                  ( (DSField) field).setTemplate(template);
                  ( (DSField) field).setStartChar( (short) textH.startPos);
                  ( (DSField) field).setCharLength( (short) textH.chrSize);
                  //convert from pixel to unit
                  java.awt.Rectangle bounds2 = textH.getBounds();
                  ( (DSField) field).setX(PDFUnit.convertPixelToUnit(bounds2.x, resolution));
                  ( (DSField) field).setY(PDFUnit.convertPixelToUnit(bounds2.y, resolution));
                  ( (DSField) field).setWidth(PDFUnit.convertPixelToUnit(bounds2.width, resolution));
                  ( (DSField) field).setHeight(PDFUnit.convertPixelToUnit(bounds2.height, resolution));
                  ( (DSField) field).setBaseline(PDFUnit.convertPixelToUnit(textH.getBaseline(), resolution));
                  ( (DSField) field).setUnderlineWidth(PDFUnit.convertPixelToUnit(textH.getUnderlineWidth(), resolution));
                  ( (DSField) field).setStrikeline(PDFUnit.convertPixelToUnit(textH.getStrikeline(), resolution));
                  ( (DSField) field).setStrikelineWidth(PDFUnit.convertPixelToUnit(textH.getStrikelineWidth(), resolution));
                  if (lastpos != bounds2.y + textH.getBaseline()) {
                    lastpos = bounds2.y + textH.getBaseline();
                    lineidx++;
                  }
                  ( (DSField) field).setLineNum(lineidx);
                  container.add((DSField) field);
                }
              } else {
                //tab: the field text is set to the tab's leader string
                JRObjectTemplate template;
                Object field = null;
                // For a tab the template's text is set to the tab's leader string and the child
                // covers the print text from position 0.
                if (Obj.isTab(textH.chr)) {
                  template = (JRObjectTemplate)tmpls.get(textH.chr);
                  field = (DSField)JRObjectResultCreater.createJRObjectResult(engine, template,
                      record, container);
                  if (field != null){
                    ( (DSField) field).setTemplate(template);
                    ( (JetRptTextField) tmpls.get(
                        textH.chr)).text.set( ( (ChrTabHolder) textH).getLeaderString());
                    String startString = ( (ChrTabHolder) textH).getPrintText();
                    ( (DSField) field).setStartChar( (short) 0);
                    ( (DSField) field).setCharLength( (short) startString.length());
                    //convert from pixel to unit
                    java.awt.Rectangle bounds2 = textH.getBounds();
                    ( (DSField) field).setX(PDFUnit.convertPixelToUnit(bounds2.x, resolution));
                    ( (DSField) field).setY(PDFUnit.convertPixelToUnit(bounds2.y, resolution));
                    ( (DSField) field).setWidth(PDFUnit.convertPixelToUnit(bounds2.width, resolution));
                    ( (DSField) field).setHeight(PDFUnit.convertPixelToUnit(bounds2.height, resolution));
                    ( (DSField) field).setBaseline(PDFUnit.convertPixelToUnit(textH.getBaseline(), resolution));
                    ( (DSField) field).setUnderlineWidth(PDFUnit.convertPixelToUnit(textH.getUnderlineWidth(), resolution));
                    ( (DSField) field).setStrikeline(PDFUnit.convertPixelToUnit(textH.getStrikeline(), resolution));
                    ( (DSField) field).setStrikelineWidth(PDFUnit.convertPixelToUnit(textH.getStrikelineWidth(), resolution));
                    if (lastpos != bounds2.y + textH.getBaseline()) {
                      lastpos = bounds2.y + textH.getBaseline();
                      lineidx++;
                    }
                    ( (DSField) field).setLineNum(lineidx);
                    container.add((DSField) field);
                  }
                }
              }
            } else {
              // Pictures keep their raw pixel height as the stretch height, while position and
              // size are converted to units.
              if (textH instanceof PictHolder) {
                JRObjectTemplate template = (JRObjectTemplate) tmpls.get(textH.chr);
                JDSPicture pic = (JDSPicture) JRObjectResultCreater.createJRObjectResult(engine,
                    template, record, container);
                if (pic != null) {
                  pic.setTemplate(template);
                  java.awt.Rectangle r = ((PictHolder)textH).getBounds();
                  pic.setX(PDFUnit.convertPixelToUnit(r.x, resolution));
                  pic.setY(PDFUnit.convertPixelToUnit(r.y, resolution));
                  pic.setWidth(PDFUnit.convertPixelToUnit(r.width, resolution));
                  pic.setHeight(PDFUnit.convertPixelToUnit(r.height,
                      resolution));
                  pic.setStretchHeight(r.height);
                  container.add(pic);
                }
              }
            }

            // Moves to the next holder in the tab, else the first of the next tab, line or
            // paragraph; the loop ends after the last paragraph.
            textH = (TextHolder) textH.getNext();
            if (textH == null) {
              tabH = (TabHolder) tabH.getNext();
              if (tabH != null) {
                textH = (TextHolder) tabH.getHead();
              } else {
                lineH = (LineHolder) lineH.getNext();
                if (lineH != null) {
                  tabH = (TabHolder) lineH.getHead();
                  textH = (TextHolder) tabH.getHead();
                } else {
                  paraH = (ParaHolder) paraH.getNext();
                  if (paraH != null) {
                    lineH = (LineHolder) paraH.getHead();
                    tabH = (TabHolder) lineH.getHead();
                    textH = (TextHolder) tabH.getHead();
                  } else {
                    break;
                  }
                }
              }
            }
          }
        }
        //set back to the original status
        rollback(fieldPair);
        resultRtfPage.removeAll();
      }catch(Exception ex){
        JDebug.WARNING(ex);
        // Failures are only logged; the fields are still restored and the height computed so far
        // is returned.
        rollback(fieldPair); //when an error occurs, force to set OldField.
      }
    }
    return textHeight;
  }
  /**
   * Rollback from the swap field object to original field object.
   *
   * @param fieldPair Hashtable
   */
  private void rollback(Hashtable fieldPair){
    // fieldPair maps each swap field to the field it replaced; with no pairs there is nothing to
    // restore.
    Vector fields = rtfinst.getFldDests();
    if(fields == null || fieldPair.size() <= 0){
      return;
    }

    //compare field and mapping to rpt.
    for(int i = 0; i < fields.size(); i ++){
      FieldDest fldDest = (FieldDest)fields.elementAt(i);
      Field oldField = (Field)fieldPair.get(fldDest.getField());
      if(oldField != null){
        // Only destinations still holding a swap field are reset; others are left alone.
        fldDest.setField(oldField, false);
      }
    }
  }
  /**
   * Create the dynamic fields.
   *
   * @param fieldPair Hashtable. This is used for rollbacking from the swap field object to original field object.
   */
  private void processFields(Hashtable fieldPair) {
    //to gather some information to create field
    Vector fields = new Vector();
    // First pass evaluates every child template against the record; suppressed children and
    // children that throw are dropped.
    Vector fieldDests = rtfinst.getFldDests();
    Vector members = rpt.getChildren();
    for (int i = 0, cnt = members.size(); i < cnt; i++) {
      Object obj = members.elementAt(i);
      if (!(obj instanceof JRObjectTemplate)) {
        continue;
      }
      try {
        JRObjectResult jdsObject = JRObjectResultCreater.createJRObjectResult(engine,
            (JRObjectTemplate) obj, record, dsContainer);
        if (jdsObject != null){
          JetBoolean suppressed = (JetBoolean)jdsObject.getPropertyByName("Suppressed", record);
          if (!suppressed.get()){
            fields.addElement(jdsObject);
          }
        }
      }catch(Exception ex){
      }
    }

    // Without getDynTemplates having run there are no field templates, so nothing is swapped.
    if (fldtmpls == null) {
      return;
    }
    //compare field and mapping to rpt.
    for (int i = 0; i < fldtmpls.size(); i++) {
      // Destinations are paired by position, which relies on both vectors listing the fields in
      // the same order.
      FieldDest fldDest = (FieldDest) fieldDests.elementAt(i);
      FieldDest tmplFieldDest = (FieldDest) fldtmpls.elementAt(i);

      JetRptField tmplField = (JetRptField)tmplFieldDest.getField();
      String fieldValue = " ";
      // The first evaluated child whose template is this field's template supplies the text; with
      // no match the field shows a single space.
      for(int j = 0; j < fields.size(); j ++){
        DSField child = (DSField)fields.elementAt(j);
        if(child.getTemplate() == tmplField){
          fieldValue = getFieldText(child);
          break;
        }
      }

      // The new field keeps the template's character formats for its instruction and result parts,
      // with the result holding the record's value.
      NormalField newField = new NormalField(
          ChrObj.newChrObj( tmplFieldDest.getInst().getObjValue("chrfmt"),
                           new CharBuf("/*inst")),
          ChrObj.newChrObj( tmplFieldDest.getRslt().getObjValue("chrfmt"),
                           new CharBuf(fieldValue)),
          rtfinst);
      //mapping to swap field.
      fieldPair.put(newField, tmplFieldDest.getField());
      fldDest.setField(newField, false);
    }
  }

  /**
   * Clear reference.
   */
  public void clearMem(){
    // After this the creater cannot be reused, since tmpls is null.
    rtfinst = null;
    fldtmpls = null;
    tmpls.clear();
    tmpls = null;
    engine = null;
    rpt = null;
    record = null;
    dsContainer = null;
  }

  /**
   * Create a JDSObject for dynamic textobject.
   *
   * @param engine JReportEngine
   * @param rpt JetRptTextObject
   * @param record Record
   * @param container DSContainable
   * @return JRObjectResult
   */
  public final JRObjectResult createJRObjectResult(JReportEngine engine,
                                                   JetRptTextObject rpt,
                                                   Record record,
                                                   DSContainable container){
    // Record and engine are kept in fields because getFieldText, processFields and
    // createDynDSChild read them.
    this.rpt = rpt;
    this.engine = engine;
    this.record = record;
    // The result object comes from the engine's recycler rather than being newly built.
    dsContainer = (JDSTextObj) engine.getRecycler().recycleADSObject(rpt.getObjectType());

    dsContainer.setTemplate(rpt);

    dsContainer.setParent(container);

    JetBoolean suppressed = (JetBoolean)dsContainer.
        getPropertyByName("Suppressed", record);
    // A suppressed object is returned empty, with no children and its height unchanged.
    if (!suppressed.get()){
      int textHeight = createDynDSChild(dsContainer);
      //for auto stretch.
      if (((JetBoolean) dsContainer.getPropertyByName("AutoFit",
          record)).get()) {
        // AutoFit only grows the object: the height becomes the larger of its own and the measured
        // text height, so a -1 result leaves it unchanged.
        dsContainer.setHeight(Math.max(dsContainer.getHeight(), textHeight));
      }
    }
    return dsContainer;
  }
}
