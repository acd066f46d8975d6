/*
 * Describes the JRCatalog bean to introspection tools and exposes only its reportHome and catName
 * properties. The JRCatalog class is loaded by name once, when this class is initialized, and
 * every call to getPropertyDescriptors reuses it.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JRCatalogBeanInfo extends SimpleBeanInfo  {

    public PropertyDescriptor[] getPropertyDescriptors() {
      try {
            PropertyDescriptor prop1 = new PropertyDescriptor ("reportHome", catalogClass);
        
                        
            PropertyDescriptor prop2 = new PropertyDescriptor ("catName", catalogClass);
        

            return new PropertyDescriptor[] {
                        prop1, prop2
            };
        }
        catch(IntrospectionException e) {
            throw new Error(e.toString());
        }
        
    }

  
    

    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    
        
        /**
         * catalogClassCache is still null when this initializer runs, so loadClass is called once
         * and its result is stored in both fields.
         */
        private static final Class catalogClass = (JRCatalogBeanInfo.catalogClassCache != null)? JRCatalogBeanInfo.catalogClassCache : (JRCatalogBeanInfo.catalogClassCache = loadClass( "jet.bean.JRCatalog"));
        private static Class catalogClassCache;
        

}
