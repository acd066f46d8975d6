/*
 * Builds the runtime result objects of a report from its design templates for one record, either
 * for a JReportEngine or for a JQueryFloat, which have parallel method sets. createJRObjectResult
 * dispatches on the template's object type. Simple shapes come from the recycler, while fields,
 * cross tabs, text objects, sub-reports and user-defined objects go to dedicated creaters. Panel
 * types go through createSection, which builds each child by calling createJRObjectResult again
 * and sizes the section to its contents. Static suppression is checked before creation and
 * formula-driven suppression after it, so a null return means the object is left out; engine
 * results may also receive report or URL links.
 */
package jet.rptengine;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.groupengine.Group;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextObject;
import jet.report.SubReportLinks;
import jet.udo.ChartInterface;
import jet.udo.JRObjectRender;
import jet.udo.JRObjectResultCreator;
import jet.udo.JRObjectResultCreatorExt;
import jet.udo.UDOManager;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.util.BitmapReader;

/**
 * Holds only static methods. The query-float methods handle a subset of the object types and have
 * no links, page breakers or horizontal layout.
 */
class JRObjectResultCreater {
  /**
   * Builds a section for aRecord. It takes a section from the recycler, resets it, and binds the
   * template, parent, record index and data stream. It then creates every child template through
   * createJRObjectResult and stretches the section along the layout axis to cover the farthest
   * child edge. aObj is the context object passed down to each child.
   */
  static JRObjectResult createSection(JReportEngine aEngine,
                                         JRObjectTemplate aTemplate,
                                         Record aRecord,
                                         DSContainable aParent,
                                         Object aObj) throws UserException{
    
    // The calculated flag and the may-suppressed list are reset first, so nothing the object
    // returned by the recycler still holds carries into this record.
    JDSSection section = (JDSSection)aEngine.getRecycler().recycleADSObject(aTemplate.getObjectType());
    section.setCalculated(false);
    section.clearMaySuppressedObjs();
    section.setTemplate(aTemplate);
    section.setParent(aParent);
    section.setRecordIndex(aRecord.getRecordIndex());
	  // Only page and sub-report parents supply a data stream. A page passes its own, and a
	  // sub-report's stream is looked up in the communicator by its sub index. Any other parent
	  // leaves the data stream unset here.
	  if (aParent instanceof DSPage) {
  		section.setDataStream(((DSPage)aParent).getDataStream());
  	}
  	else if (aParent instanceof DSSubReport){
  		DSSubReport sub = (DSSubReport)aParent;
  		int subIndex = sub.getSubIdx();
  		section.setDataStream(aEngine.communicator.getDataStream(subIndex));
  	}
    // The current section is registered with whichever breaker type aObj is before the children
    // are created, so it is already in place during their creation. Other aObj values are ignored
    // here.
    if (aObj instanceof JPageBreaker)
		  ((JPageBreaker)aObj).setCurrentDSSection(section);
    else if (aObj instanceof JSubPageBreaker)
      ((JSubPageBreaker)aObj).setCurrentDSSection(section);

    // A suppressed section is returned empty rather than null, with no children and no size set.
    // When the flag is formula-driven, the evaluated Suppressed property decides.
    if (isSuppressed(aTemplate, section, aRecord)) {
      return section;
    }

    // Horizontal layout grows the section in width, otherwise in height. The starting extent is
    // the inner size already on the section, or the template's design size when that inner size is
    // -1.
    boolean horizontal = aEngine.getReportPanel().horizontal.get();
    int size = horizontal?section.getInnerWidth():section.getInnerHeight();
    
    if (size == -1)
      size = horizontal?aTemplate.width.getUnit():aTemplate.height.getUnit();

    Vector elements = ((JetContainable)aTemplate).getChildren();
    for (int i=0;i<elements.size();i++){
      Object e = elements.elementAt(i);
      if (e instanceof JRObjectTemplate){
        JRObjectTemplate template = (JRObjectTemplate)e;
        
        // fldX stays Integer.MIN_VALUE when the engine has no fldToX map, or no entry for this
        // template keyed by its hash code. An entry of -1 skips the child entirely; any other
        // value is passed on to the field creaters.
        int fldX = Integer.MIN_VALUE;
		    if (aEngine.fldToX != null) {
    			Integer tmp = (Integer)aEngine.fldToX.get(new Integer(template.hashCode()));
    			if (tmp != null)
    				fldX = tmp.intValue();
		    }

        JRVisiableResult result = null;
        if (fldX != -1) {
		      result = (JRVisiableResult)createJRObjectResult(aEngine, template, aRecord, section, aObj, fldX); 
        }

        if (result == null)
          continue;

        // A formula-driven flag is not decided here: the child is added and also recorded in the
        // section's may-suppressed list. A static flag is checked here. createJRObjectResult
        // already drops statically suppressed non-section children, so this check matters for
        // nested section types.
        if (template.suppressed.isChangeByOther()) {
          section.addMaySuppressedObj(result);
        }
        else {
          
          if (template.suppressed.get()) continue;
        }

        section.add(result);
        
        // Each bound falls back to the template's design value when the result reports -1 for it.
        // Example, vertical layout: section height 100, child at y 80 with result height -1 and
        // template height 40 gives extent 120, so the section height becomes 120. A child ending
        // at 90 leaves it at 100.
        Rectangle bounds = result.getInnerBounds();
        
        int x = bounds.x==-1?template.x.getUnit():bounds.x;
        int y = bounds.y==-1?template.y.getUnit():bounds.y;
        int width = bounds.width==-1?template.width.getUnit():bounds.width;
        int height = bounds.height==-1?template.height.getUnit():bounds.height;
        
        Rectangle pos = new Rectangle(x, y, width, height);
        size = Math.max(size,horizontal?pos.x+pos.width:pos.y+pos.height);
      }
    }
  
  	// Only the axis being grown is written; the other dimension keeps whatever the section already
  	// had.
  	if (horizontal)
  		section.setWidth(size);
  	else
  		section.setHeight(size);
    return section;
  }

  /**
   * Query-float counterpart of the engine createSection, with the same reset, data-stream,
   * suppression and child loop. It has no page breaker to update.
   */
  static JRObjectResult createSection(JQueryFloat aJQF,
                                       JRObjectTemplate aTemplate,
                                       Record aRecord,
                                       DSContainable aParent) throws UserException{
    JDSSection section = (JDSSection)aJQF.getRecycler().recycleADSObject(aTemplate.getObjectType());
    section.setCalculated(false);
    section.clearMaySuppressedObjs();
    section.setTemplate(aTemplate);
    section.setParent(aParent);
    section.setRecordIndex(aRecord.getRecordIndex());
  	if (aParent instanceof DSPage) {
  		section.setDataStream(((DSPage)aParent).getDataStream());
  	}
  	else if (aParent instanceof DSSubReport){
  		DSSubReport sub = (DSSubReport)aParent;
  		int subIndex = sub.getSubIdx();
  		section.setDataStream(aJQF.communicator.getDataStream(subIndex));
  	}

    if (isSuppressed(aTemplate, section, aRecord)) {
      return section;
    }

    // Layout is fixed to vertical here, so size is measured against the inner height and only
    // setHeight is called at the end.
    boolean horizontal = false;
    int size = horizontal?section.getInnerWidth():section.getInnerHeight();
    
    if (size == -1)
      size = horizontal?aTemplate.width.getUnit():aTemplate.height.getUnit();

    Vector elements = ((JetContainable)aTemplate).getChildren();
    for (int i=0;i<elements.size();i++){
      Object e = elements.elementAt(i);
      if (e instanceof JRObjectTemplate){
        JRObjectTemplate template = (JRObjectTemplate)e;
        
        // Same fldX lookup as the engine version, against the query float's own fldToX map.
        int fldX = Integer.MIN_VALUE;
	  	  if (aJQF.fldToX != null) {
		  	  Integer tmp = (Integer)aJQF.fldToX.get(new Integer(template.hashCode()));
			    if (tmp != null)
				    fldX = tmp.intValue();
        }

        JRVisiableResult result = null;
        if (fldX != -1) {
        	result = (JRVisiableResult)createJRObjectResult(aJQF, template, aRecord, section, fldX); 
        }

        if (result == null)
          continue;

        if (template.suppressed.isChangeByOther()) {
          section.addMaySuppressedObj(result);
        }
        else {
          
          if (template.suppressed.get()) continue;
        }

        section.add(result);
        
        Rectangle bounds = result.getInnerBounds();
        
        int x = bounds.x==-1?template.x.getUnit():bounds.x;
        int y = bounds.y==-1?template.y.getUnit():bounds.y;
        int width = bounds.width==-1?template.width.getUnit():bounds.width;
        int height = bounds.height==-1?template.height.getUnit():bounds.height;
        
        Rectangle pos = new Rectangle(x, y, width, height);
        size = Math.max(size,horizontal?pos.x+pos.width:pos.y+pos.height);
      }
    }

    if (horizontal)
  		section.setWidth(size);
  	else
  		section.setHeight(size);

    return section;
  }

  
  /**
   * Returns the template's static Suppressed flag. When that property is formula-driven, it
   * instead evaluates the property on the result for aRecord, which is cast to JetBoolean.
   */
  private final static boolean isSuppressed(JRObjectTemplate aTemplate, JRVisiableResult aResult, Record aRecord){
    boolean suppressed = false;
    if (aTemplate.suppressed.isChangeByOther()) {
      JetBoolean jSuppressed = 
        (JetBoolean)aResult.getPropertyByName("Suppressed", aRecord);
      suppressed = jSuppressed.get();
    }
    else 
      suppressed = aTemplate.suppressed.get();
    
    return suppressed;
  }

  /**
   * Creates a result for each child that is a JRObjectTemplate, with aParent as parent and aObj
   * passed along. Non-null results are added in the template's child order; other child objects
   * are skipped. Used here for user-defined containers.
   */
  private static void createChildren(JReportEngine aEngine,
      JetContainable aJet, Record aRecord, DSContainable aParent, Object aObj) throws UserException{
    Vector elements = aJet.getChildren();
    for (int i=0;i<elements.size();i++){
      Object e = elements.elementAt(i);
      if (e instanceof JRObjectTemplate){
    	  JRObjectTemplate objectTemplate = (JRObjectTemplate)e;
      	JRVisiableResult child = (JRVisiableResult)createJRObjectResult(aEngine, objectTemplate, aRecord, aParent, aObj); 
        if (child != null) aParent.add(child);
      }
    }
  }

  /**
   * Query-float version with the same child order and null skipping, and no context object.
   */
  private static void createChildren(JQueryFloat aJQF,
                                     JetContainable aJet, Record aRecord, DSContainable aParent) throws UserException{
    Vector elements = aJet.getChildren();
    for (int i=0;i<elements.size();i++){
      Object e = elements.elementAt(i);
      if (e instanceof JRObjectTemplate){
        JRVisiableResult child = (JRVisiableResult)createJRObjectResult(aJQF, (JRObjectTemplate)e, aRecord, aParent); 
        if (child != null) aParent.add(child);
      }
    }
  }

  /**
   * Convenience overload with no context object and fldX Integer.MIN_VALUE, the same value
   * createSection uses when fldToX has no entry.
   */
  public static final JRObjectResult createJRObjectResult(JReportEngine aEngine,
		JRObjectTemplate aTemplate,
		Record aRecord,
		DSContainable aParent) throws UserException{
	  return createJRObjectResult(aEngine, aTemplate, aRecord, aParent, null, Integer.MIN_VALUE);
  }
  
  /**
   * Passes aObj through and uses Integer.MIN_VALUE for fldX.
   */
  public static final JRObjectResult createJRObjectResult(JReportEngine aEngine,
                                                          JRObjectTemplate aTemplate, 
                                                          Record aRecord, 
                                                          DSContainable aParent, 
                                                          Object aObj) throws UserException{
	  return createJRObjectResult(aEngine, aTemplate, aRecord, aParent, aObj, Integer.MIN_VALUE);
  }
  
  /**
   * Main dispatcher. It returns null when the no-record rule or a static Suppressed flag applies,
   * when the Suppressed property evaluates to true after creation, or when a type produces
   * nothing. Section types skip these checks here, and createSection handles their suppression.
   * aFldX reaches only the field creaters.
   */
  public static final JRObjectResult createJRObjectResult(JReportEngine aEngine,
                                                          JRObjectTemplate aTemplate, 
                                                          Record aRecord, 
                                                          DSContainable aParent, 
                                                          Object aObj, int aFldX) throws UserException{
    JRObjectResult result = null;
    JCommunicator communicator = null;
    JRObjectResultCreator creater = null;
    int type  = aTemplate.getObjectType();

    // section types carry the 0x200 bit
    if (aEngine != null && aEngine.isNoRecord() && aTemplate.suppressedIfNoRecords.get() && (type & 0x200) != 0x200)
    	return null;
    
    // Static suppression is settled before the switch, so nothing is created for such a template.
    // Formula-driven suppression needs the built result and is tested after the switch.
    if ((aTemplate.getObjectType() & 0x200) == 0 && !aTemplate.suppressed.isChangeByOther()){
      if (aTemplate.suppressed.get()) return null;
    }
    
    switch (type) {
      case DSTemplatible.SHAPE:
      case DSTemplatible.ARCSHAPE:
      case DSTemplatible.OVALSHAPE:
      case DSTemplatible.ROUNDBOXSHAPE:
      case DSTemplatible.LINE:
      case DSTemplatible.BOX:
        result = aEngine.getRecycler().recycleADSObject(type);
        result.setTemplate(aTemplate);
        break;

      // Each field type reuses a JFieldCreater registered in the communicator for this template
      // when one exists. Otherwise a new one is created for this call and is not stored back here.
      case DSTemplatible.TEXTFIELD:
      case DSTemplatible.PARAMETERFIELD:
        communicator = aEngine.communicator;
        JFieldCreater fieldCreater = 
          (JFieldCreater)communicator.getObjectCreater(aTemplate);
        if (fieldCreater == null) {
          fieldCreater = new JFieldCreater((JetRptField)aTemplate);
        }
        result = fieldCreater.createJRObjectResult(aEngine, aRecord, aFldX);
        break;

      case DSTemplatible.DBFIELD:
      case DSTemplatible.BARCODEFIELD:
        communicator = aEngine.communicator;
        fieldCreater = 
          (JFieldCreater)communicator.getObjectCreater(aTemplate);
        if (fieldCreater == null) {
          fieldCreater = new JFieldCreater((JetRptField)aTemplate);
        }
        result = fieldCreater.createJRObjectResult(aEngine, aRecord, aFldX);

        // in pipe mode a field backed by a summary or group-by formula marks the current group dirty
        if (aTemplate instanceof JetRptDBField && aEngine.isPipe) {
          // The column name is looked up as a resource in the universe under the report data
          // source's query name, and only formula resources matter. A sum formula marks the
          // current group dirty when it sits in a detail panel. A non-global sum formula also does
          // so in group header, group footer or report header panels. A group-by formula that is
          // not a sum formula does so in any panel.
          String columnName = ((JetRptDBField)aTemplate).columnName.toUnitString();
          JetUResourceEntity resource = aEngine.universe.getResourceByName(aEngine.reportPanel.getDataSource().uQueryName.get(), columnName);
          if (resource instanceof JetUFormula) {
            JetRptFormula formula = ((JetUFormula)resource).createJetRptFormula();
            if (formula.isSumFormula()) {
              JetContainable panel = aTemplate.getParent();
              if (panel instanceof JetRptDetailPanel)
                communicator.addDirtyInfo(aEngine.getCurrentGroup().getGroupByName());
              else if (!formula.isGlobal() && (panel instanceof JetRptGroupHeaderPanel ||
                       panel instanceof JetRptGroupFooterPanel ||
                       panel instanceof JetRptReportHeaderPanel))
                communicator.addDirtyInfo(aEngine.getCurrentGroup().getGroupByName());
            }
            else if (formula.formulainfo.isGroupby)
              communicator.addDirtyInfo(aEngine.getCurrentGroup().getGroupByName());
          }
        }
        break;

      //System object
      case DSTemplatible.SYSTEMFIELD:
        communicator = aEngine.communicator;
        fieldCreater = 
            (JFieldCreater)communicator.getObjectCreater(aTemplate);
          if (fieldCreater == null) {
            fieldCreater = new JFieldCreater((JetRptField)aTemplate);
          }
          result = fieldCreater.createJRObjectResult(aEngine, aRecord, aFldX);
          
          
          // FieldType is read as the template property's text. In pipe mode, total group number
          // and total page number fields are flagged dirty on the result.
          String type_ = aTemplate.getPropertyByName("FieldType").toString();
          if (aEngine.isPipe && 
              (type_.equals("TotalGroupNumber") || 
               type_.equals("TotalPageNumber"))) {
            result.setDirty(true);
          }
          break;

        case DSTemplatible.CHARTLABEL:
        case DSTemplatible.CHARTLEGEND:
        case DSTemplatible.CHARTCOORDINATEPAPER:
          // Chart labels, legends and coordinate papers come straight from the recycler and are
          // always flagged dirty in pipe mode.
          result = aEngine.getRecycler().recycleADSObject(type);
          result.setTemplate(aTemplate);
          if (aEngine.isPipe) {
            result.setDirty(true);
          }
          break;

          //chart platform
        case DSTemplatible.CHARTPLATFORM:
          // Each chart template under the platform is built recursively with the platform as
          // parent and aObj passed along. The results are added in child order, and the platform
          // is dirty in pipe mode.
          DSChartPlatform chartPlatform = 
            (DSChartPlatform)aEngine.getRecycler().recycleADSObject(aTemplate.getObjectType());
          chartPlatform.setTemplate(aTemplate);

          Vector charts = ((JetContainable)aTemplate).getChildren();
          int chartCount = charts.size();
          
          for (int i=0;i<chartCount;i++) {
            
            JRObjectResult chart = createJRObjectResult(aEngine,
                                              (JRObjectTemplate)charts.elementAt(i),
                                              aRecord, chartPlatform, aObj);

            chartPlatform.add(chart);
          }
          
          result = chartPlatform;

          if (aEngine.isPipe) {
            result.setDirty(true);
          }
          break;

        case DSTemplatible.PICTURE:
          result = aEngine.getRecycler().recycleADSObject(aTemplate.getObjectType());
          result.setTemplate(aTemplate);
          // Each of X, Y, Width and Height that is formula-driven is evaluated for aRecord, cast
          // to Integer and written to the picture. Static ones are not touched here.
          if (aTemplate.getPropertyByName("X").isChangeByOther())
            ((DSPicture)result).setX(((Integer)result.getPropertyByName("X", aRecord).getObject()).intValue());
          if (aTemplate.getPropertyByName("Y").isChangeByOther())
            ((DSPicture)result).setY(((Integer)result.getPropertyByName("Y", aRecord).getObject()).intValue());
          if (aTemplate.getPropertyByName("Width").isChangeByOther())
            ((DSPicture)result).setWidth(((Integer)result.getPropertyByName("Width", aRecord).getObject()).intValue());
          if (aTemplate.getPropertyByName("Height").isChangeByOther())
            ((DSPicture)result).setHeight(((Integer)result.getPropertyByName("Height", aRecord).getObject()).intValue());
          
          break;
          
        case DSTemplatible.MEDIAFIELD:
          
          result = aEngine.getRecycler().recycleADSObject(aTemplate.getObjectType());
          result.setTemplate(aTemplate);
          JetRptMediaField mediafield = (JetRptMediaField)aTemplate;
          if (aTemplate.getPropertyByName("X").isChangeByOther())
            ((DSPicture)result).setX(((Integer)result.getPropertyByName("X", aRecord).getObject()).intValue());
          if (aTemplate.getPropertyByName("Y").isChangeByOther())
            ((DSPicture)result).setY(((Integer)result.getPropertyByName("Y", aRecord).getObject()).intValue());
          if (aTemplate.getPropertyByName("Width").isChangeByOther())
            ((DSPicture)result).setWidth(((Integer)result.getPropertyByName("Width", aRecord).getObject()).intValue());
          if (aTemplate.getPropertyByName("Height").isChangeByOther())
            ((DSPicture)result).setHeight(((Integer)result.getPropertyByName("Height", aRecord).getObject()).intValue());
          // Auto-fit replaces the width and height with the image's pixel size, converted to
          // report units at the screen resolution. The bytes come from the record cell named by
          // the ColumnName property, read as DbBinary. A null cell or an empty array leaves the
          // size unchanged.
          if (mediafield.autoFit.get()) {
        	  
        	  DbBinary cell = (DbBinary)aRecord.getCell((String)result.getPropertyByName("ColumnName").getObject());
        	  if (!cell.isNull()) {
        		  byte[] imageByte = cell.get();
        		  int mediaType = ((Integer)result.getPropertyByName("MediaType").getObject()).intValue();
        		  if (imageByte != null && imageByte.length > 0) {
        			  
        			  // detect the image format from the leading bytes
        			  if(mediaType==2){
        				  
            	        // Only media type 2 is re-classified. A BM prefix becomes 1, read by
            	        // BitmapReader; a GIF prefix or the four-byte JPEG start marker becomes 0,
            	        // decoded by the AWT toolkit. Anything else keeps 2, yields no image and
            	        // leaves the size unchanged.
            	        if (imageByte[0] == 'B' && imageByte[1] == 'M') {
            	        	mediaType = 1;
            	        }
            	        else if (imageByte[0] == 'G' && imageByte[1] == 'I' && imageByte[2] == 'F') {
            	        	mediaType = 0;
            	        }
            	        else if(imageByte.length > 3 && imageByte[0] == (byte)0xFF && imageByte[1] == (byte)0xD8 && imageByte[2] == (byte)0xFF && imageByte[3] == (byte)0xE0) {
            	        	mediaType = 0;
            	        }
        			  }
        			  
        			  // The Canvas is the component that the MediaTracker and createImage need,
        			  // and the observer passed when asking the image for its size.
        			  Canvas ca = new Canvas();
        			  MediaTracker tracker = new MediaTracker(ca);
        			  Image image = null;
        			  if (mediaType == 0) {  
        	        	  image = Toolkit.getDefaultToolkit().createImage(imageByte);
        			  }else if (mediaType == 1) {
        				  BitmapReader loader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(imageByte)));
        				  if(loader!=null){
        					  image = ca.createImage(loader.getMemImgSrc());
        				  }
        	        }
        			  
      	        	if(image!=null){
      	        		
      		        	// waitForID blocks until the toolkit has finished loading the image, so
      		        	// the width and height read below are its loaded dimensions. An interrupt
      		        	// is swallowed and the sizes are read anyway.
      		        	tracker.addImage(image, 0);
      		        	try {
      		        		tracker.waitForID(0);
      		        	} catch (InterruptedException e) { }
      	        	  
		        		
		        			((JRVisiableResult)result).setWidth(PDFUnit.convertPixelToUnit(image.getWidth(ca), Toolkit.getDefaultToolkit().getScreenResolution()));
		        			((JRVisiableResult)result).setHeight(PDFUnit.convertPixelToUnit(image.getHeight(ca), Toolkit.getDefaultToolkit().getScreenResolution()));
      	        	}
      	        	
      	        	}
        	  }
          }
          
          break;
          
        case DSTemplatible.COMPFLOAT:
          // Query floats and sub-reports get a fresh creater on each call rather than one from the
          // communicator. The sub-report creater also receives aObj.
          JQueryFloatCreater jqfCreater = new JQueryFloatCreater();
          result = jqfCreater.createJRObjectResult(aEngine, 
                                                     (JetRptQueryFloat)aTemplate,
                                                     aRecord);
          break;
          
        case DSTemplatible.SUB_REPORT:
          JSubReportCreater subCreater = new JSubReportCreater();
          result = subCreater.createJRObjectResult(aEngine, (JetRptSubReport)aTemplate, aRecord, aObj);
          break;
          
        case DSTemplatible.REPORT_HEADER_PANEL:
        case DSTemplatible.PAGE_HEADER_PANEL:
        case DSTemplatible.GROUP_HEADER_PANEL:
        case DSTemplatible.REPORT_FOOTER_PANEL:
        case DSTemplatible.PAGE_FOOTER_PANEL:
        case DSTemplatible.GROUP_FOOTER_PANEL:
        case DSTemplatible.DETAIL_PANEL:
        	// Panels are built by createSection, then tagged with the current group's name and a
        	// level. Group headers also get a full value joining the names of all enclosing
        	// groups.
        	result = createSection(aEngine, aTemplate, aRecord, aParent, aObj);
        	Group group = aEngine.getCurrentGroup();
          ((DSSection)result).groupValue = group.getGroupName();

          // fullValue is a clone of the group name when that is a DbChar. Otherwise it is an empty
          // DbChar that takes over the group name's encoding through a new VARCHAR column
          // description, when an encoding is known.
          DbValue fullValue = null;
          int groupLevel = 0;
          if (group.getGroupName() != null && group.getGroupName() instanceof DbChar)
        	  fullValue = (DbValue)group.getGroupName().clone();
          else {
        	  fullValue = new DbChar("");
        	  if (group.getGroupName() != null && group.getGroupName().getColDesc() != null && group.getGroupName().getColDesc().getEncodingName() != null) {
        		  DbColDesc colDesc = new DbColDesc(null, java.sql.Types.VARCHAR, 0, 0, 2);
        		  colDesc.setEncodingName(group.getGroupName().getColDesc().getEncodingName());
        		  fullValue.setColDesc(colDesc);
        	  }
          }
          
          // Walks every ancestor group. Each step adds one to groupLevel and, for group headers
          // only, prefixes that ancestor's name and an underscore, writing null names as NULL.
          // Example: group B under A under a root with a null name gives NULL_A_B and groupLevel
          // 2; dropping five characters leaves A_B.
          Group upperGroup = group.getParent();
          String upGroupValue = group.getGroupName() == null ? "NULL" : group.getGroupName().toString();
          while (upperGroup != null) {
        	  groupLevel++;
        	  if (type == DSTemplatible.GROUP_HEADER_PANEL)
        		  upGroupValue = (upperGroup.getGroupName() == null ? "NULL" : upperGroup.getGroupName().toString()) + "_" +  upGroupValue;
        	  upperGroup = upperGroup.getParent();
          }
          
          // Only group headers store a full value. The level assigned afterwards adds one for
          // detail panels, so a detail panel in the example above would get 3.
          if (type == DSTemplatible.GROUP_HEADER_PANEL) {
        	  // skip the leading five characters contributed by the outermost group
        	  fullValue.setValue(upGroupValue.substring(5));
        	  ((DSSection)result).fullGroupValue = fullValue;
          }

          ((DSSection)result).groupLevel = groupLevel + (aTemplate.getObjectType() == DSTemplatible.DETAIL_PANEL? 1 : 0);
          
          break;
        case DSTemplatible.TABLE:
          // A table is created new rather than recycled. For each JetRptColumn child, a
          // formula-driven Suppressed flag is read as a DbBit from the cell named by the
          // upper-cased property text; a static flag is read directly. Visible columns are created
          // recursively and added in order, and other children are ignored.
          DSTable table = new DSTable();
          table.setTemplate(aTemplate);
          Vector columns = ((JetContainable)aTemplate).getChildren();
          for (int i=0;i<columns.size();i++){
            Object column = columns.elementAt(i);
            if (column instanceof JetRptColumn) {
              JRObjectTemplate tmp = (JetRptColumn)column;
              boolean isSuppressd = false;
              if (tmp.suppressed.isChangeByOther())
                isSuppressd = ((DbBit)aRecord.getCell(tmp.suppressed.getObject().toString().toUpperCase())).get();
              else
                isSuppressd = tmp.suppressed.get();
              if (!isSuppressd)
                table.add((DSColumn)createJRObjectResult(aEngine,
                                                          tmp,
                                                          aRecord, (DSTable)result,
                                                          aObj));
            }
          }
          result = table;
          
          break;
        case DSTemplatible.COLUMN:
          // Columns get a plain DSColumn bound to the template; no content is built for them here.
          result = new DSColumn();
          result.setTemplate(aTemplate);
          break;
        case DSTemplatible.CROSS_TAB:
          // Cross tabs use the creater registered in the communicator for this template, and text
          // objects get theirs from the communicator by template too.
          result = ((JCrossTabCreater)aEngine.communicator.getObjectCreater(aTemplate))
              .createJRObjectResult(aEngine, (JetRptCTCrossTab)aTemplate, aRecord);
          break;
          
        case DSTemplatible.TEXTOBJECT:
        	result = aEngine.communicator.getTextObjCreater((JetRptTextObject)aTemplate).createJRObjectResult(aEngine, (JetRptTextObject)aTemplate, aRecord, aParent);
        	break;
          
        default:
        	
        	try {
          // user defined objects
          if ((type & 0x1000) != 0) {
            // The creater comes from the communicator, or is instantiated by reflection from the
            // class name the UDO manager holds for the template's UDO name. An extended creater
            // also receives the engine.
            communicator = aEngine.communicator;
            creater = (JRObjectResultCreator)communicator.getObjectCreater(aTemplate);
            if (creater == null)
            {
            	creater = (JRObjectResultCreator) Class.forName(UDOManager.getUDO(aTemplate.getUDOName()).getJRObjectResultCreator()).newInstance();
            }
            if (creater instanceof JRObjectResultCreatorExt) {
              
              result = ((JRObjectResultCreatorExt)creater).createJRObjectResult(aTemplate, aRecord, aEngine);
            }
            else
              result = creater.createJRObjectResult(aTemplate, aRecord);
            result.setTemplate(aTemplate);
            if(result != null && aParent != null)
              result.setParent(aParent);
            
            // Chart-capable results receive their data through UDOChartTransfer, and container
            // results get their children built from the template's children.
            if (result instanceof ChartInterface)
              (new UDOChartTransfer()).transportData(aEngine, (ChartInterface)result);  

            if(result instanceof DSContainer){
              createChildren(aEngine, (JetContainable)aTemplate, aRecord, (DSContainer)result, aObj);
            }
          
	          // When the template asks for it, the renderer is sized to the result's bounds, given
	          // the result's properties and laid out; layout errors are ignored. Its preferred
	          // size can only enlarge the result. A dimension is replaced, converted from pixels
	          // to units, when the preferred value exceeds the template's own.
	          if (aTemplate.isGetPreferredSizeFromRender() && (result instanceof JRVisiableResult)) {
		        	  JRVisiableResult temp = (JRVisiableResult)result;
		        	  JRObjectRender renderer = communicator.getUDORender(aTemplate);
		        	  Component ccc = (Component)renderer;
		        	  ccc.setBounds(temp.getBounds());
		        	  renderer.setProperty(result);
		        	  try {
		        		  if (renderer instanceof Container)
		        			  ((Container)renderer).doLayout();
		        	  } catch(Exception ex) {}
		        	  
		        	  Dimension d = renderer.getPreferredSize();
		
		        	  if (d.width > aTemplate.width.get())
		        		  temp.setWidth(Unit.convertPixelToUnit(d.width));
		        	  if (d.height > aTemplate.height.get())
		        		  temp.setHeight(Unit.convertPixelToUnit(d.height));
	          }
          }
        	}
        	catch(Exception e) {
        		// Any failure while building a user-defined object is printed and swallowed. The
        		// result keeps whatever it held at that point, possibly null.
        		e.printStackTrace();
        	}
          break;
    } 

    // Every created result gets its template index and the caller's parent. For non-section types
    // outside the 0x4002 mask, the Suppressed property is then evaluated without a record, and a
    // true value turns the result into null.
    if (result != null) {
      result.setTemplateIndex((short)aTemplate.getTemplateIndex());
      if(aParent != null)
        result.setParent(aParent);
      
      if ((aTemplate.getObjectType() & 0x200) == 0 &&
    	(aTemplate.getObjectType() & 0x4002) == 0) {
	      Object object = (Object)((JetBoolean)result.getPropertyByName("Suppressed")).get();
	      if(object != null && ((Boolean)object).booleanValue()) {
	        return null;
	      }
      }
    }
    
    // Links are attached only outside pipe mode. A report link resolves the target report index. A
    // URL link is registered with the record and engine, and the returned value becomes the third
    // argument of setLink. An empty report name returns the result unlinked, and errors are
    // printed with the result still returned.
    if (aTemplate.isLinkable() && !aEngine.isPipe) {

    	try {
    		JetProperty linkProp = aTemplate.getLinkProperty();
    		if (linkProp != null && linkProp instanceof JetLink) {
    			SubReportLinks srl = (SubReportLinks)((JetLink)linkProp).getValue();
    			if (((JetLink)linkProp).linkReport()) {
    				if(srl.rptName == null || srl.rptName.length() == 0) {return result;}
    				
    				// packageIdx[0] is read after the call and stays 0 unless getLinkedReport
    				// writes it.
    				int[] packageIdx = new int[1];
    				
    				int rptIdx = ((JCommunicator)aEngine.getCommunicator()).getLinkedReport(srl.rptName, srl.links, aRecord, aEngine, packageIdx);
    				result.setLink(rptIdx, -1, packageIdx[0]);
    			}
    			else {
    				String path = srl.urlValue;
    				if (path != null && path.length() > 0)
    					result.setLink(-1, -1 , ((JCommunicator)aEngine.getCommunicator()).setLinkedInfo(path, aRecord, aEngine));
    			}
    		}
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    return result;
  }



  /**
   * Query-float overload with fldX Integer.MIN_VALUE.
   */
  public static final JRObjectResult createJRObjectResult(JQueryFloat jqf, 
                                                          JRObjectTemplate objTemplate,
                                                          Record record, 
                                                          DSContainable parent) throws UserException {
	  return JRObjectResultCreater.createJRObjectResult(jqf, objTemplate, record, parent, Integer.MIN_VALUE);
  }
  
  
  /**
   * Query-float dispatcher with the same early suppression checks as the engine version. It
   * handles fewer types: media fields, text objects, tables, columns, sub-reports, query floats,
   * page header and footer panels and user-defined objects fall to default and return null. It
   * attaches no links.
   */
  public static final JRObjectResult createJRObjectResult(JQueryFloat jqf, 
                                                          JRObjectTemplate objTemplate,
                                                          Record record, 
                                                          DSContainable parent, int fldX) throws UserException {
    JRObjectResult result = null;
    JCommunicator communicator = null;
    // section types carry the 0x200 bit
    if (jqf != null && jqf.isNoRecord() && objTemplate.suppressedIfNoRecords.get() && (objTemplate.getObjectType() & 0x200) != 0x200)
    	return null;
    
    if ((objTemplate.getObjectType() & 0x200) == 0 && !objTemplate.suppressed.isChangeByOther()){
      if (objTemplate.suppressed.get()) return null;
    }
    
    switch (objTemplate.getObjectType()) {
      case DSTemplatible.SHAPE:
      case DSTemplatible.ARCSHAPE:
      case DSTemplatible.OVALSHAPE:
      case DSTemplatible.ROUNDBOXSHAPE:
      case DSTemplatible.LINE:
      case DSTemplatible.BOX:
        result = jqf.getRecycler().recycleADSObject(objTemplate.getObjectType());
        result.setTemplate(objTemplate);
        break;

      // All four field kinds share one path here; DB fields get no pipe-mode dirty marking as they
      // do on the engine path.
      case DSTemplatible.TEXTFIELD:
      case DSTemplatible.DBFIELD:
      case DSTemplatible.PARAMETERFIELD:
      case DSTemplatible.BARCODEFIELD:
        communicator = jqf.communicator;
        JFieldCreater fieldCreater = 
          (JFieldCreater)communicator.getObjectCreater(objTemplate);
        if (fieldCreater == null) {
          fieldCreater = new JFieldCreater((JetRptField)objTemplate);
        }
        result = fieldCreater.createJRObjectResult(jqf, record, fldX);
        break;
        
        //System object
      case DSTemplatible.SYSTEMFIELD:
        communicator = jqf.communicator;
        fieldCreater = 
            (JFieldCreater)communicator.getObjectCreater(objTemplate);
          if (fieldCreater == null) {
            fieldCreater = new JFieldCreater((JetRptField)objTemplate);
          }
          result = fieldCreater.createJRObjectResult(jqf, record, fldX);

        String type_ = objTemplate.getPropertyByName("FieldType").toString();
        if (jqf.isPipe && 
            (type_.equals("TotalGroupNumber") || 
             type_.equals("TotalPageNumber"))) {
          result.setDirty(true);
        }                  
          break;

      case DSTemplatible.CHARTLABEL:
      case DSTemplatible.CHARTLEGEND:
      case DSTemplatible.CHARTCOORDINATEPAPER:
        result = jqf.getRecycler().recycleADSObject(objTemplate.getObjectType());
        result.setTemplate(objTemplate);
        if (jqf.isPipe) {
          result.setDirty(true);
        }
        break;
        
        //chart platform
      case DSTemplatible.CHARTPLATFORM:
        DSChartPlatform cp = 
          (DSChartPlatform)jqf.getRecycler().
          recycleADSObject(objTemplate.getObjectType());
        cp.setTemplate(objTemplate);

          Vector charts = ((JetContainable)objTemplate).getChildren();
          int chartCount = charts.size();
          
          // result serves as the variable for each chart in the loop, then is replaced by the
          // platform itself after the loop.
          for (int i=0;i<chartCount;i++) {
            result = 
              createJRObjectResult(jqf, 
                                   (JRObjectTemplate)charts.elementAt(i),
                                   record, cp);

            
            cp.add(result);
          }

          
          result = cp;
          
          if (jqf.isPipe) {
            result.setDirty(true);
          }
          break;
          
      // Pictures are only bound to the template; formula-driven geometry is not evaluated on this
      // path.
      case DSTemplatible.PICTURE:
        result = jqf.getRecycler().recycleADSObject(objTemplate.getObjectType());
        result.setTemplate(objTemplate);
        break;
          
      case DSTemplatible.CROSS_TAB:
        JCrossTabCreater crossTabCreater = 
          (JCrossTabCreater)jqf.communicator.getObjectCreater(objTemplate);
        result = 
          crossTabCreater.createJRObjectResult(jqf, (JetRptCTCrossTab)objTemplate,
                                                         record);
        
        
        break;
      case DSTemplatible.REPORT_HEADER_PANEL:
      case DSTemplatible.GROUP_HEADER_PANEL:
      case DSTemplatible.REPORT_FOOTER_PANEL:
      case DSTemplatible.GROUP_FOOTER_PANEL:
      case DSTemplatible.DETAIL_PANEL:
        // Panels record the group name and level as in the engine version, but no full group value
        // is built.
        result = createSection(jqf, objTemplate, record, parent);
        Group group = jqf.getCurrentGroup();
        ((DSSection)result).groupValue = group.getGroupName();  
        
        // groupLevel counts the ancestors of the current group, and detail panels add one.
        // Example: a group with a parent and grandparent gives 2, and a detail panel under it
        // gives 3.
        int groupLevel = 0;
        Group upperGroup = group.getParent();
        
        while (upperGroup != null) {
          groupLevel++;
      	  upperGroup = upperGroup.getParent();
        }

        ((DSSection)result).groupLevel = groupLevel + (objTemplate.getObjectType() == DSTemplatible.DETAIL_PANEL? 1 : 0);
        break;
      default:
        break;
    } 
    
    if (result != null) {
      result.setTemplateIndex((short)objTemplate.getTemplateIndex());
      if(parent != null)
        result.setParent(parent);
      
      // Here only the section bit exempts a type from the post-creation Suppressed check.
      if ((objTemplate.getObjectType() & 0x200) == 0) {
          Object object = (Object)((JetBoolean)result.getPropertyByName("Suppressed")).get();
          if(object != null && ((Boolean)object).booleanValue()) {
            return null;
          }
        }
    }
    
    return result;
  }

}
