/*
 * Describes the JRResultViewer bean to introspection tools through five properties, and the last
 * of them, loadReport, is edited with a BooleanEditor class. Both classes are loaded by name
 * through loadClass. JRResultViewer is loaded once when this class is initialized. BooleanEditor
 * is loaded on the first call to getPropertyDescriptors and then taken from its cache.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JRResultViewerBeanInfo extends SimpleBeanInfo  {

    public PropertyDescriptor[] getPropertyDescriptors() {
      try {
            // If JRResultViewer has no matching getter and setter for a name, this constructor
            // throws IntrospectionException, and the catch turns it into an unchecked Error.
            PropertyDescriptor prop1 = new PropertyDescriptor ("reportName", resultViewerClass);
        
             
             
                        
            PropertyDescriptor prop2 = new PropertyDescriptor ("tempPath", resultViewerClass);
        
            PropertyDescriptor prop3 = new PropertyDescriptor ("showButton", resultViewerClass);
        
            PropertyDescriptor prop4 = new PropertyDescriptor ("scrollbars", resultViewerClass);
        
            PropertyDescriptor prop5 = new PropertyDescriptor ("loadReport", resultViewerClass);
                        
            prop5.setPropertyEditorClass ( (booleanEditorClassCache != null)? booleanEditorClassCache: (booleanEditorClassCache = loadClass( "jet.bean.BooleanEditor")));

                        
        

            return new PropertyDescriptor[] {
                        prop1,
                        prop2, prop3, prop4, prop5
            };
        }
        catch(IntrospectionException e) {
            throw new Error(e.toString());
        }
        
    }

  
    

    private static Class loadClass(String name) {
        try {
            // A missing class becomes NoClassDefFoundError, an unchecked Error, so callers need no
            // throws clause.
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    
        
        private static final Class resultViewerClass = (JRResultViewerBeanInfo.resultViewerClassCache != null)? JRResultViewerBeanInfo.resultViewerClassCache : (JRResultViewerBeanInfo.resultViewerClassCache = loadClass( "jet.bean.JRResultViewer"));
        private static Class resultViewerClassCache;
        

    
        private static Class booleanEditorClassCache;
        

}
