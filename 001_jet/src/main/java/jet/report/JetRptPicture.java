/*
 * Image report object with a 30 by 30 default size. It resolves its picture name to an image,
 * requests that image in afterInit, and lists auto-size, picture name and alt text in a
 * PictureProperty group.
 */
package jet.report;

import java.awt.Image;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;
import jet.controls.JetString;

/**
 * define an image
 * @undocumented
 */
public class JetRptPicture extends JRObjectTemplate {
  public JetImgProperty pictureName = new JetImgProperty(this,"PictureName");
  public JetBoolean autosize = new JetBoolean(this,"AutoSize",true);
  public JetString alt =new JetString(this,"Alt");

  public void afterInit(){
    super.afterInit();
    getImage();
  }
  public JetRptPicture() {
    super();
    setObjectType(PICTURE);
    width.setUnitValue(convertSize(30));
    height.setUnitValue(convertSize(30));
    addPropertyGroup("PictureProperty");
    addPropertyToGroup("AutoSize","PictureProperty");
    addPropertyToGroup("PictureName","PictureProperty");
    addPropertyToGroup("Alt","PictureProperty");
    removePropertyGroup("Color");
    autosize.setTransient(true);
    // Position and size stay open to change by other objects.
    x.setCanChangeByOthers(true);
    y.setCanChangeByOthers(true);
    width.setCanChangeByOthers(true);
    height.setCanChangeByOthers(true);
  }
  public String getInstancePrefix(){
    return "Image";
  }
  public String getPrefix(){
    return JResource.getLabel("Image");
  }
  public synchronized Image getImage() {
    try {
      String univPath = "";
      // A name with no colon is resolved against the data source's universe path; a name
      // containing a colon uses an empty base path.
      if(pictureName.get().indexOf(":") == -1) {
        univPath = getRptDataSource().getUniversePath();
      }
      return (Image)pictureName.getResource(univPath);
    }
    catch(Throwable exc) {
      return null;
    }
  }
}
