/*
 * Declares the editable properties of a browser control and places them in an others property
 * group with defaults. The group calls name properties by the strings given to the field
 * constructors, so Content and AutoFit must keep those exact capitals. The constructor also
 * removes Background from the Color group and sets enabled and visible to true, both scrollbar
 * sizes to 13, AutoFit to false, the name to scrollpanel0 and the size to 80 by 25.
 */
package jet.udos;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

/**
 * Browser 控件模板,定义控件的属性及其分组.
 */

public class JBrowserTmpl extends JRObjectTemplate {

	public JetBoolean enabled=new JetBoolean(this,"enabled");
	public JetString url=new JetString(this,"url");
	public JetString content = new JetString(this, "Content");
	public JetColor foreground=new JetColor(this,"foreground");
	public JetNumber HBarHeight=new  JetNumber(this,"HBarHeight");
	public JetNumber VBarWidth=new  JetNumber(this,"VBarWidth");
	public JetBoolean visible=new JetBoolean(this,"visible");
	public JetColor background=new JetColor(this,"background");
	public JetFont fontFace=new JetFont(this,"fontFace");
	public JetUnitNumber fontSize=new JetUnitNumber(this,"fontSize");
	public JetBoolean fontItalic=new JetBoolean(this,"fontItalic");
	public JetBoolean fontBold=new JetBoolean(this,"fontBold");
	public JetString name=new JetString(this,"name");
	
	public JetBoolean autoFit=new JetBoolean(this,"AutoFit");
	
	public JBrowserTmpl() {
		this.removePropertyFromGroup("Color","Background");
		this.addPropertyGroup("others");
		this.addPropertyToGroup("enabled","others");
		this.enabled.set(true);
		this.addPropertyToGroup("url","others");
		
		this.addPropertyToGroup("Content", "others");
		this.addPropertyToGroup("foreground","others");
		this.addPropertyToGroup("HBarHeight","others");
		this.HBarHeight.set(13);
		this.addPropertyToGroup("VBarWidth","others");		
		this.VBarWidth.set(13);		
		this.addPropertyToGroup("visible","others");
		this.visible.set(true);
		this.addPropertyToGroup("AutoFit", "others");
		this.autoFit.set(false);
		this.addPropertyToGroup("background","others");
		this.addPropertyToGroup("fontFace","others");
		this.addPropertyToGroup("fontSize","others");
		this.addPropertyToGroup("fontItalic","others");
		this.addPropertyToGroup("fontBold","others");
		this.addPropertyToGroup("name","others");
		this.name.set("scrollpanel0");		
		this.width.set(80);
		this.height.set(25);
	}

   /**
    * Mirrors the AutoFit property, which starts as false.
    */
   public boolean isGetPreferredSizeFromRender(){
	   return this.autoFit.get();
   }
   
   public String getPrefix(){
	   // Returns the string form of the property looked up under the name UDOName.
	   return this.nameToProperty("UDOName").toString();
   }
   
}
