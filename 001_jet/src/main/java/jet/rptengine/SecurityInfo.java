/*
 * Holds an identifier and a duplicate-free list of page numbers kept in insertion order, growing
 * by doubling; merge appends only pages beyond the last page already held.
 */
package jet.rptengine;

class SecurityInfo {
  String sid;
  int length;
  /**
   * Only the first length entries are used; the array stays null until the first add.
   */
  int[] pages; //if empty, its length==0

  void merge(SecurityInfo oper) {
    // With an empty list all pages are added; otherwise pages are skipped until one exceeds the
    // last held page, e.g. [1,3] merged with [2,4,5] gives [1,3,4,5].
    boolean add = length ==0? true : false;
    for(int i = 0; i < oper.length; i ++) {
      if(!add && oper.pages[i] > pages[length - 1]) {
        add = true;
      }
      if(add) {
        add(oper.pages[i]);
      }
    }
  }

  SecurityInfo(String sid) {
    this.sid = sid;
  }

  /**
   * Copies only the used part of the other list's pages under the new identifier.
   */
  SecurityInfo(String sid2, SecurityInfo sub) {
    this(sid2);
    if(sub.length > 0) {
      length = sub.length;
      pages = new int[length];
      System.arraycopy(sub.pages, 0, pages, 0, length);
    }
  }

  void add(int pageNo) {
    int location = indexOf(pageNo);
    if(location == -1) {
      if(pages == null) {
        pages = new int[4];
      }
      // Capacity starts at 4 and doubles when full.
      if(length == pages.length) { //need to expand capacity of pages
        int[] newPages = new int[length + length];
        System.arraycopy(pages, 0, newPages, 0, length);
        pages = newPages;
      }
      pages[length++] = pageNo;
    }
  }

  int indexOf(int pageNo) {
    for(int i = length; --i >= 0; ) {
      if(pages[i] == pageNo) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns a copy of the used entries; empty when no page was added.
   */
  int[] getPages() {
    int[] array = new int[length];
    if(pages != null) {
      System.arraycopy(pages, 0, array, 0, length);
    }
    return array;
  }
}
