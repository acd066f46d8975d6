/*
 * Template whose text-object flag, false until set, is what DSField.isTextobjFieldable reads to
 * choose its property layout.
 */
package jet.datastream;

public class DSFieldTemplate extends DSTemplate implements TextobjFieldable{

	boolean bTextobjFieldable=false;
	public DSFieldTemplate(int objectType){
		super(objectType);	
	}

	public void setTextobjFieldable(boolean result){
		bTextobjFieldable=result;
	}
	public boolean isTextobjFieldable(){
		return bTextobjFieldable;
	}

}
