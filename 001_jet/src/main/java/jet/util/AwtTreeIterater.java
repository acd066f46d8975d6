/*
 * Walks an AWT component tree one node per next() call, in pre-order or post-order, without
 * recursion. Pre-order keeps the node to return next in currentObj and a stack of child arrays,
 * each with the index of the next sibling. Post-order keeps a stack of the nodes themselves, each
 * with the index of the next child to visit. Both stacks grow by CountStep slots when full. next()
 * returns null once the walk ends, reset() restarts it from the stored root, and skipBranch()
 * prunes the subtree of the node just returned in pre-order.
 */
package jet.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextComponent;

public class AwtTreeIterater {
  
    
    /**
     * Initial depth of both stacks, and the number of slots added each time a deeper level needs
     * room.
     */
    private static final int CountStep=10;
    
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    private static int indexOfComp(Object[] aa, Object obj){
        // Returns the index of the first element equal to obj, or -1; every element must be
        // non-null, since equals is called on it.
        int k=-1;
        for (int i=0; i<aa.length; i++)
            if (aa[i].equals(obj)) {
                k=i;
                break;
            }
            
        return k;
    }
    //--------------------------------------------------------------------------------
    public static final boolean PRE_ORDER=false, POST_ORDER=true;
    
    private boolean order=AwtTreeIterater.PRE_ORDER;
    private Object root;
    
    // stack to hold containers. These containers will be in series
    private Object[] childrenStack=new Object[CountStep]; 
    
    //index of curent containers;
    //number of SP is the number of containers on this stack. 
    private int[] childrenPointerStack=new int[CountStep];
    private int SP=0;    
    private int stackSize=CountStep;
    
    /**
     * In pre-order, currentObj is the node the next call will return and prevObj the one returned
     * last; skipBranch compares the two.
     */
    private Object currentObj, prevObj;
    
    /**
     * When false, the root is not returned: pre-order consumes it up front, and post-order returns
     * null in its place.
     */
    boolean includeRoot=true;
    
    //--------------------------------------------------------------------------------
 
    public void reset(){
        if (!order) { 
            currentObj=root;
            SP=0;
        }else{
            childrenStack[0]=root;
            childrenPointerStack[0]=0;
            SP=1;
        }
        // In pre-order, excluding the root just consumes it, so the first call to next() returns its
        // first descendant.
        if (!includeRoot && !order)
            next();
    }
    public void reset(boolean _order){order=_order; reset();}

    public void reset(Object _root, boolean _order) {
        root=_root; order=_order; reset();
    }
    public void reset(Object _root, boolean _order, boolean _includeRoot){ 
        root=_root; order=_order; this.includeRoot=_includeRoot; reset();
    }


    /**
     * Post-order returns each container only after all its descendants, so removeAll runs
     * bottom-up, on nested containers before their parents; text components met on the way are
     * made editable.
     */
    public static void clearAwtTree(java.awt.Container root){
        Object comp;
        AwtTreeIterater iterator=new AwtTreeIterater(root, true);  
        while((comp=iterator.next())!=null){  
            
            if (comp instanceof TextComponent)
                ((TextComponent)comp).setEditable(true);
                
            if (comp instanceof Container)
                ((java.awt.Container)comp).removeAll();
        }  
    }
                
    public AwtTreeIterater() {};
    public AwtTreeIterater( Object root, boolean order ){
        this(root, order, true);}
    
    public AwtTreeIterater( Object root, boolean order, boolean includeRoot ){
        this.includeRoot=includeRoot;
        this.root=root; this.order=order;
        if (!this.order) { 
            currentObj=root;
        }else{
            childrenStack[0]=root;
            childrenPointerStack[0]=0;
            SP=1;
        }
        if (!includeRoot && !this.order)
            next();
    }
    
    /**
     * Acts only when the last node returned was a container whose first child is now pending,
     * meaning its children were just pushed. The top pointer is then moved past them, and the walk
     * resumes at the next sibling of an ancestor, as in the tail of PreOrder_next.
     */
    public void skipBranch(){
        if (order) throw new Error("Post order can not skip a node");
        if (SP==0) return;
        
        Object[] childCpnts=(Object[])childrenStack[SP-1];                
        
        // If the last node had no children, currentObj already lies outside its branch and nothing
        // needs skipping.
        if (!(prevObj instanceof Container) || indexOfComp(((Container)prevObj).getComponents(), currentObj) ==-1){
            return;            
        }

        childrenPointerStack[SP-1]=childCpnts.length;
        currentObj=null;

        while (SP>0){
            Object[] childCpnts2=(Object[])childrenStack[SP-1];            
            int pointer=childrenPointerStack[SP-1];
            if (childCpnts2.length>pointer) {
                //++ after get children
                ++childrenPointerStack[SP-1];
                currentObj=childCpnts2[pointer];
                return;
            } else
                if (SP>0) SP--;
        }
        return;
    }
    public Object next() {
        if (!order) 
            return PreOrder_next();
        else
            return PostOrder_next();
    }
     
    /**
     * Example with root R holding [a, C] and C holding [b]: calls return a, then b (after pushing
     * C), then C when its pointer runs out, then R, then null. Children are fetched with
     * getComponents on every step, so the pointer indexes the container's current child list.
     */
    private final Object PostOrder_next() {        
        while (SP>0){
            if (childrenStack[SP-1] instanceof Container) {
                Object[] childCpnts=((Container)childrenStack[SP-1]).getComponents();
                if (childrenPointerStack[SP-1]<childCpnts.length) {
                    Object curent=childCpnts[childrenPointerStack[SP-1]];
                    if (!(curent instanceof Container)) {
                        childrenPointerStack[SP-1]++;
                        return curent;
                    } else {
                        if (SP>=stackSize) {
                            Object[] temp1=new Object[stackSize+CountStep];
                            int[] temp2=new int[stackSize+CountStep];                   
                            System.arraycopy(childrenStack, 0, temp1, 0, stackSize);
                            System.arraycopy(childrenPointerStack, 0, temp2, 0, stackSize);
                            
                            childrenStack=temp1;
                            childrenPointerStack=temp2;
                            stackSize+=CountStep;
                        }
                        
                        childrenStack[SP]=curent;
                        childrenPointerStack[SP++]=0;
                    }
                } else {
                    // All children are done: pop the container, advance its parent's pointer past
                    // it, and return it.
                    SP--;
                    if (SP >0)
                        childrenPointerStack[SP-1]++; 
                    // Popping the root leaves SP at 0, so the walk ends here when the root is
                    // excluded; later calls also return null because the loop no longer runs.
                    if (SP==0 && !includeRoot) return null;
                    return childrenStack[SP];
                }
            } else {
                // A non-container on the stack can only be a leaf root, since leaf children are
                // returned without being pushed.
                SP--;
                if (SP >0)
                    childrenPointerStack[SP-1]++;
                if (SP==0 && !includeRoot) return null;
                return childrenStack[SP];
            }
        }
        return null;
    }
    /**
     * In pre-order this is the depth of the node the next call returns: after R is returned, its
     * first child is pending and SP is 1.
     */
    public int getLevel(){
        return SP;
    }

    /**
     * Returns the pending node and picks the next one: its first child if it has any, otherwise
     * the next unvisited sibling, found by popping exhausted child arrays. Once nothing is left,
     * currentObj becomes null, so the following call returns null.
     */
    private final Object PreOrder_next() {
        prevObj=currentObj;
        if (currentObj instanceof Container) {
            Object[] children=((Container)currentObj).getComponents();
            if (children.length!=0) {
                if (SP>=stackSize) {
                    Component[][] temp1=new Component[stackSize+CountStep][];
                    int[] temp2=new int[stackSize+CountStep];                   
                    System.arraycopy(childrenStack, 0, temp1, 0, stackSize);
                    System.arraycopy(childrenPointerStack, 0, temp2, 0, stackSize);
                    
                    childrenStack=temp1;
                    childrenPointerStack=temp2;
                    stackSize+=CountStep;
                }
                
                childrenStack[SP]=(Component[])children;
                // The pointer starts at 1 because child 0 becomes currentObj right away.
                childrenPointerStack[SP++]=1;
                currentObj=children[0];
                return prevObj;
            }
        }

        currentObj=null;
        while (SP>0){
            Object[] childCpnts=(Object[])childrenStack[SP-1];            
            int pointer=childrenPointerStack[SP-1];
            if (childCpnts.length>pointer) {
                //++ after get children
                ++childrenPointerStack[SP-1];
                currentObj=childCpnts[pointer];
                return prevObj;
            } else
                if (SP>0) SP--;
        }
        return prevObj;
    }
}
