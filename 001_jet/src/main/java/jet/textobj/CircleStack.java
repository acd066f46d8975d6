package jet.textobj;

import guitools.toolkit.JDebug;

import java.util.Vector;

/**
 *  A stack with a limited depth. When it is full, a push overwrites the
 *  oldest item and the index is rotated.
 */
public class CircleStack extends Vector
{
  int maxDepth = 100;
  int top = -1;
  int bottom = 0;
  int itemCount = 0;
  
  public CircleStack()
  {
  }

  public CircleStack(int size)
  {
    if(size <= 0)
      size = 100;
    this.maxDepth = size;
  }

  public Object push(Object obj)
  {
    /*
    -if not full
     add newObj at top;
     top++
    -else
     (increase top)++
     remove old bottomObj;
     add newObj at top;
     (bottom==top)++ if items>1 //item 只1個或0時,不必rotate
    */
    Object oldObj = null;
    // The first branch runs only while the Vector's backing array is still smaller than maxDepth
    // and top is the last element, so the stack grows by appending.
    if(capacity() < maxDepth && top+1>=size())//capacity and maxDepth 要這樣設
    {
      addElement(obj);
      top++; // record last record
      //bottom不必初始,0就對了.
      itemCount++;
      //bottom no change
      return oldObj;
    }
    else
    {
      // After setMaxDepth lowers the limit below the Vector's capacity, maxDepth is raised back to
      // capacity so rotation indexes stay inside the grown array.
      if(maxDepth < capacity())// when SetMaxDepth()
        maxDepth = capacity(); //reset maxDepth to capacity,可能cap>max
    }
    if(size() < maxDepth && top+1 >= size()) // when not full and list get fixed-top
    {
      addElement(obj);
      top++;
    }
    else// when need rotate
    {
      // When full, top advances past the end and wraps to 0, and the slot it lands on holds the
      // oldest item, which is overwritten and returned. With maxDepth 3 and top 2, top becomes 0.
      top++; // obj插在bottom 上
      if(top == maxDepth)
        top = 0;
      oldObj = elementAt(top);
      setElementAt(obj,top); //setTopElement
    }
      
    // Once top has caught up with bottom, the oldest item was overwritten and bottom moves forward
    // one slot, wrapping at maxDepth. With one or no items there is nothing to rotate.
    if(bottom == top && itemCount > 1)//只1個item根本不用rotate
    {
      bottom++;
      if(bottom == maxDepth)
        bottom = 0;
    }
    else
    {
      // This branch means no item was overwritten, so the count grows and nothing is returned.
      itemCount++;//建新物件,oldObj == null
      oldObj = null;
    }

    return oldObj;
  } // push

  /**
   * Calling this on an empty stack reads index -1, so callers must check empty() first.
   */
  public Object pop()
  {
    Object obj = null;
    // don't care index of out bounds, used by caller
      obj = elementAt(top);
      itemCount--;

      if(itemCount == 0)//only one item
      {
        top = -1;
        bottom = 0;
        return obj;
      }
      else if(top == 0 && itemCount > 0)
      {
        // Popping at slot 0 with items left wraps top back to the last slot of the ring.
        top = maxDepth-1;
        //bottom no change
        return obj;
      }
      top--; //backRotate
      return obj;
  }

  public void setMaxDepth(int size)
  {
    if(size <= 0)
      return;
    this.maxDepth = size;
  }

  public void dump()
  {
    JDebug.INFO("CircleStack maxDepth:"+maxDepth+",top:"+top+",bottom:"+bottom+", capacity:"+capacity()+", itemCount:"+itemCount);
  }

  /**
   * 測試是否空,用本物件的strategy決定是否空
   * @return 若空則true,
   */
  public boolean empty()
  {
    // Emptiness follows itemCount, not the Vector size, because popped slots stay in the Vector.
    if(itemCount!=0)
      return false;
    else
      return true;
  }

}
