/*
 * Runs one SelChangedListener's selChanged call, with the source and previous text, on its own
 * thread.
 */
package guitools;

class DropdownCombo_PostSelActionThread extends  Thread{
	private SelChangedListener ls;
	private Object o;
	private String old;
	DropdownCombo_PostSelActionThread(SelChangedListener l,Object ob,String s){
		ls = l;
		o = ob;
		old = s;
	}
	public void run(){
		ls.selChanged(o,old);
	}
}
