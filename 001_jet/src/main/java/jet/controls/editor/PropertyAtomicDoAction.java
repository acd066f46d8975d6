package jet.controls.editor;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;

/**
 * The specific class of the atomic operation for the property of object operation,
 * class should control its own property of the operation by itself. the operation when
 * carrying on each time, the class will return the corresponding inverse operation. operate
 * a number of times in turn to execute the <B>doAtomicAction</B> method, in order to obtain the
 * inverse operation operate several times; Operate again to execute the <B>doAtomicAction</B> method
 * in order to operate again twice ago.
 *
 * all class should operate the two operation as one of operation to control, so that in the
 * way keep consistent.
 *
 */
public class PropertyAtomicDoAction extends AtomicDoAction implements PropertyAction{
   /**
    *
    * the property value which changes.
    *
    */
   Hashtable doValue = new Hashtable(15);

   private Hashtable changeByValue = new Hashtable(10);
   /**
    * carry on action. it will reverse action and reserve. It means: Do Action Twice, you can
    * redo this action.
    *
    */
   public void doAtomicAction(){
      try{
         // Iterate over a copy because the first loop adds keys to changeByValue; only the links
         // recorded before this call are restored below.
         Hashtable changeBy = (Hashtable)changeByValue.clone();
         for (Enumeration e = doValue.keys();e.hasMoreElements();) {
            String key = (String)e.nextElement();
            String value = (String)doValue.get(key);
            JetProperty property = actionObject.nameToProperty(key);
            if(property == null)
               continue;
            // Each call swaps the stored value with the live one, so the stored entry always holds
            // what the next call must apply to reverse this one.
            if(!property.isChangeByOther()){
               if(property instanceof JetUnitNumber){
                  // Unit numbers store a delta, not a value. For example, a stored "5" on a
                  // current 10 sets 15 and stores "-5", so the next call brings it back to 10.
                  int newNum = Integer.parseInt(value);
                  int originalNum = Integer.parseInt(property.toString());
                  property.set(Integer.toString(originalNum+newNum));
                  doValue.put(key, Integer.toString(-newNum));
               }else{
                  String originalValue = property.toString();
                  property.set(value);
                  doValue.put(key, originalValue);
               }
            }else{
               if(property instanceof JetUnitNumber){
                  int newNum = Integer.parseInt(value);
                  int originalNum = Integer.parseInt(property.toString());
                  property.set(Integer.toString(originalNum+newNum));
                  doValue.put(key, Integer.toString(-newNum));
               }else
                  property.set(value);

               // A property driven by another object is detached after the set, and its link is
               // kept so a later call can reattach it.
               Object changeby = property.getChangeByObject();
               changeByValue.put(key, changeby);
               property.setChangeByObject(null);
            }
         }
         for (Enumeration e = changeBy.keys();e.hasMoreElements();) {
             String key = (String)e.nextElement();
             Object value = changeBy.get(key);
             JetProperty property = actionObject.nameToProperty(key);
             if(property == null)
                continue;
             if(!property.isChangeByOther()){
                // On reattaching, a unit number stores a zero delta, so the next call leaves its
                // number unchanged.
                String originalValue = property instanceof JetUnitNumber ? "0" : property.toString();
                doValue.put(key, originalValue);
                property.setChangeByObject(value);
                this.changeByValue.remove(key);
             }else{
                this.changeByValue.put(key, property.getChangeByObject());
                property.setChangeByObject(value);
             }
         }
      }catch(Exception e){
         // Any failure, such as a non-numeric unit value, surfaces only as the message text of an
         // ActionException.
         throw new ActionException(e.toString());
      }
   }

   public Object getChangeByValue(String key){
      return changeByValue.get(key);
   }

   /**
    * constructs the new atomic operation for property. and determines to control specific
    * JET COMPONENT according to the parameter.
    *
    * @param source the JET COMPONENT which needs to carry on the atomic operation
    * for property.
    */
   public PropertyAtomicDoAction(JetObject source) {
      this.actionObject = source;
   }

   /**
    * remove property through name.
    *
    * @param propertyName the name of the property.
    * @return the property which will be return.
    */
   public Object removeProperty(String propertyName){
      return doValue.remove(propertyName);
   }
   /**
    *
    * debug use.
    *
    */
   public void dump(){
      JDebug.INFO("PropertyAtomicDoAction,"+" object is:"+actionObject+", property is:"+doValue);
   }

   /**
    *
    * get the property names which will be controlled about the atomic operation.
    *
    * @return the name set of the property.
    *
    */
   public Vector getPropertiesName(){
      Vector v = new Vector();
      for(Enumeration e = doValue.keys(); e.hasMoreElements(); v.addElement(e.nextElement()));
      // A key can sit in both tables, so the result may hold the same name twice.
      for(Enumeration e = changeByValue.keys(); e.hasMoreElements(); v.addElement(e.nextElement()));
      return v;
   }

   /**
    *
    * add property which need to control the atomic operation. and specify current
    * property value then.
    *
    * @param propertyName the name of a certain property.
    * @param currentValue property value of this property necessary to set.
    * @return success, it is <B>true</B>; Otherwise it is <B>false</B>.
    */
   public boolean addProperty(String propertyName, String currentValue){
      // Replaces any value already stored for the name; the result is always true.
      doValue.put(propertyName, currentValue);
      return true;
   }

   public boolean addChangeByProperty(String propertyName, Object value){
      changeByValue.put(propertyName, value);
      return true;
   }

   /**
    *
    * get property value through property name.
    *
    * @param propertyName the name of property.
    * @return the value of the property.
    */
   public String getCurrentValue(String propertyName){
      String result = null;
      JetProperty property = actionObject.nameToProperty(propertyName);
      if(property != null){
         // Null when the object has no such property or no value was stored for it. For unit
         // numbers the stored delta is added to the live number, so a stored "-5" on a live 15
         // gives "10".
         result =(String) doValue.get(propertyName);
         if(result != null && property instanceof JetUnitNumber){
            int number = Integer.parseInt(result);
            number += ((JetNumber)property).get();
            result = Integer.toString(number);
         }
      }
      return result;
   }
}
