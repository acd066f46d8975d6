/*
 * Sorts a Vector in place with a Shell sort whose gaps are 2^k-1, and returns the same Vector. The
 * static sort methods build an instance and call getResult. Ordering comes from the given
 * comparator's isExchangeSortOrder. When no comparator is given, the class's own string-based
 * comparison is used, with optional descending order and case folding.
 */
package toolkit.db;

import java.io.File;
import java.util.Vector;

/**
 * Single class sort implementation with gaps
 */

public class MiniSort implements SortCompareInterface
{
  private Vector vct;
  /**
   * isExchangeSortOrder(a, b) returning true means a must be placed before b.
   */
  private SortCompareInterface cmp = null;
  private boolean isDesc = false;
  private boolean isIgnoreCase = true;
  public MiniSort(Vector v, SortCompareInterface c, boolean desc, boolean ic)
  {
    vct = v;
    cmp = c;
    isDesc = desc;
    isIgnoreCase = ic;
    // use the default comparison when no comparator is given
    if (cmp== null) cmp =this;
  }

  public MiniSort(Vector v, SortCompareInterface c, boolean desc)
  {
    this(v, c, desc, true);
  }

  public MiniSort(Vector v, SortCompareInterface c)
  {
    this(v, c, false);
  }

  public static Vector sort(Vector v, SortCompareInterface c, boolean desc, boolean ic)
  {
    MiniSort s =new MiniSort(v, c, desc, ic);
    return s.getResult();
  }

  public static Vector sort(Vector v, SortCompareInterface c, boolean desc)
  {
    return sort(v, c, desc, true);
  }

  public static Vector sort(Vector v, SortCompareInterface c)
  {
    return sort(v, c, false);
  }

  public static Vector sort(Vector v, boolean desc, boolean ic)
  {
    return sort(v, null, desc, ic);
  }

  public static Vector sort(Vector v)
  {
    return sort(v, false, true);
  }

  /**
   * A null or one-element Vector is returned untouched.
   */
  public Vector getResult()
  {
    if ((vct == null) || (cmp == null))return vct;
    int size = vct.size();
    if (size < 2)return vct;
    // Gaps have the form 2^k-1 (1, 3, 7, 15...), stopping at the first one not below size; thirty-two
    // slots are enough for any int size.
    int[] gaps =new int[32];
    // Example with size 10: gaps 1, 3 and 7 are stored and 15 stops the loop with gindex 3, so the
    // passes run with 7, 3 and then 1.
    int gindex =0; int j =1;
    do
    {
      j = j<<1;
      gaps[gindex] = (j-1);
      if (gaps[gindex]>=size)break;
      gindex++;
    }
    while (true);
    j =0;
    // Copies the gaps below size in descending order; since size is at least 2, gap 1 is always
    // included, and the final pass is a plain insertion sort.
    int[] gp =new int[gindex];
    for (gindex--;gindex>=0;gindex--)
    {
      gp[j++] = gaps[gindex];
    }
    j =0;
    int gap;
    do
    {
      gap = gp[j];
      // Each offset k below gap starts one interleaved subsequence k, k+gap, k+2*gap, and its
      // insertion sort begins at n = k+gap.
      for (int k=0, n=k+gap; k<gap; k++,n++)
      {
        for (int h=n; h<size; h+=gap)
        {
          Object obj = vct.elementAt(h);
          int i =h-gap;
          // Shifts earlier elements up by one gap while obj must come before them, stopping at the
          // start of the subsequence.
          for (;
                 (cmp.isExchangeSortOrder(obj, vct.elementAt(i))); )
          {
            vct.setElementAt(vct.elementAt(i), i+gap);
            i -=gap;
            if (i<0)break;
          }
          // i+gap is the slot left free by the last shift, or h itself when nothing moved.
          vct.setElementAt(obj, i+gap);
        }
      }
      j++;
    }
    while (gap>1);
    return vct;
  }

  public boolean isLessOrEqual(Object obj1, Object obj2)
  {
    return false;
  }

  public boolean isLargerOrEqual(Object obj1, Object obj2)
  {
    return false;
  }

  // default compare implementaion
  public boolean isExchangeSortOrder(Object obj1, Object obj2)
  {
    // Stays false when either object is null or the comparison throws, so such pairs keep their
    // current order.
    boolean bRet = false;

    try
    {
      if (obj1 !=null && obj2!=null)
      {
        String str1;
        String str2;

        // string first
        if (obj1 instanceof String)
        {
          str1 = (String)obj1;
          // A non-String obj2 makes this cast throw, and the catch below turns that into false.
          str2 = (String)obj2;
        } else
        if ((obj1 instanceof File)
             && (obj2 instanceof File))
        {
          str1 = ((File)obj1).getName();
          str2 = ((File)obj2).getName();
        } else
        {
          str1 = obj1.toString();
          str2 = obj2.toString();
        }
        if (isIgnoreCase)
        {
          // Example: "apple" and "Banana" become "APPLE" and "BANANA", so apple sorts first in
          // ascending order.
          str1 = str1.toUpperCase();
          str2 = str2.toUpperCase();
        }

        if (isDesc)
        {
          // In descending order an element moves ahead when its text compares greater.
          if (str1.compareTo(str2) > 0 )
            bRet = true;
          else
            bRet = false;
        } else
        {
          if (str1.compareTo(str2) < 0 )
            bRet = true;
          else
            bRet = false;
        }
      }
    } catch (Throwable e) {}

    return bRet;
  }
}
