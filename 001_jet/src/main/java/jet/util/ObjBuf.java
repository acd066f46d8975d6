package jet.util;

/**
 * Object buffer that collects consecutive inserts in a small auxiliary buffer
 * before merging them into the main buffer.
 */
public class ObjBuf {
    /**
     * Logical order is mainbuf[0, auxpoint), then auxbuf[0, auxnext), then mainbuf[auxpoint,
     * mainnext), and size is mainnext + auxnext. Example: auxpoint 3 and auxnext 2 put logical
     * index 4 at auxbuf[1] and index 6 at mainbuf[4].
     */
    private Object[] mainbuf = null;
    private Object[] auxbuf = null;
    public static final int DEFMAINLEN = 10;
    public static final int DEFAUXLEN = 10;

    private int auxlen = DEFAUXLEN;

    // number of valid elements in main buffer
    private int mainnext = 0;
    // number of valid elements in aux buffer
    private int auxnext = 0;
    // start of aux buffer's valid elements relative to main buffer start
    private int auxpoint = 0;

    // trivial stuff
    /**
     * add object reference at the end
     */
    public void add(Object elem) {
        append(elem);
    }

    /**
     * replace the object reference at the given index
     */
    public void replace(Object elem, int ind) {
        if (ind < auxpoint)
            mainbuf[ind] = elem;
        else if (ind < auxpoint+auxnext)
            auxbuf[ind-auxpoint] = elem;
        else
            mainbuf[ind-auxnext] = elem;
    }

    public int indexOf(Object obj) {
        return indexOf(obj, 0, size());
    }
    public int indexOf(Object obj, int start) {
        return indexOf(obj, start, size()-start);
    }
    /**
     * Matches by identity (==), not equals, and returns a logical index or -1.
     */
    public int indexOf(Object obj, int start, int count) {
        int auxstart = start;
        int count2 = count;

        int auxcount = 0;

        //
        // first look in the part of the main array that is before aux
        //
        if (start < auxpoint) {
            // .........MMMMXXXXXXX......... MAIN, AUX, (AUXLEN), AUX, MAIN
            int maincount = Math.min(count2, auxpoint-start);

            count2 -= maincount;
            for (int i = start;i < start+maincount; i++)
                if (mainbuf[i] == obj)
                    return i;
            if (count2 <= 0)
                return -1; // all satisfied by mains before aux
            // continue because aux is in between us
            auxstart = auxpoint;
        }
        //
        // next look for the aux part, possibly contained
        //
        if (auxstart < auxpoint+auxnext) {
            auxcount = Math.min(count2, auxpoint+auxnext-auxstart);
            count2 -= auxcount;
            for (int i = auxstart-auxpoint; i < auxstart-auxpoint+auxcount; i++)
                if (auxbuf[i] == obj)
                    return auxpoint+i;
            if (count2 < 0)
                return -1; // all satisfied by this aux
            // From here auxstart is a mainbuf index, because the main part after aux starts at
            // mainbuf[auxpoint].
            auxstart = auxpoint;
        }
        else
            auxstart -= auxnext;

        //
        // finally look for the second mainbuf, possibly contained
        //
        auxcount = Math.min(count2, mainnext-auxstart);
        // Adding auxnext converts the mainbuf index back to a logical one.
        for (int i = auxstart; i < auxstart+auxcount; i++)
            if (mainbuf[i] == obj)
                return auxnext+i;

        return -1;
    }

    // divide list in two parts and return the second
    public ObjBuf split(int ind) {
        // getMainBuf merges first, so ind is also a mainbuf index. The tail is copied into the new
        // buffer before it is removed here.
        ObjBuf result = new ObjBuf(getMainBuf(), ind, size()-ind);
        remove(ind, size()-ind);
        return result;
    }

    private void sweep(Object [] buf, int start, int count) {
    }

    /**
     * The caller must have merged aux first. Moves up to auxlen elements ending at index ind into
     * aux, so ind becomes the last aux slot. Example with auxlen 10: ind 25 gives auxpoint 16 and
     * auxnext 10.
     */
    private synchronized void shrinkMainToAux(int ind) {
        if (auxbuf == null)
            auxbuf = new Object[auxlen];
        auxnext = Math.min(auxlen, ind+1);
        auxpoint = ind-auxnext+1;
        mainnext -= auxnext;
        // invariant: not overlapping
        System.arraycopy(mainbuf, auxpoint, auxbuf, 0, auxnext);
        // mainnext is already reduced, so this count is exactly the tail after the moved run.
        System.arraycopy(mainbuf, auxpoint+auxnext, mainbuf, auxpoint, mainnext-auxpoint);
    }

    public boolean isEmpty() {
        if (size() != 0)
            return false;
        return true;
    }

    public Object[] toObjArray() {
        Object[] res = new Object[size()];
        if (auxnext > 0) {
            System.arraycopy(mainbuf, 0, res, 0, auxpoint);
            System.arraycopy(auxbuf, 0, res, auxpoint, auxnext);
            System.arraycopy(mainbuf, auxpoint, res, auxpoint+auxnext, mainnext-auxpoint);
        }
        else
        System.arraycopy(mainbuf, 0, res, 0, mainnext);
        return res;
    }

    public Object clone() {
        // toObjArray returns a fresh array, so sharing it with copy false leaves the clone
        // independent.
        return new ObjBuf(toObjArray(), false, DEFAUXLEN);
    }

    public void remove(int ind) {
        // is index in auxarray ?
        if (auxbuf == null)
            auxbuf = new Object[auxlen];
        // Removing the last aux element only decrements auxnext. Deleting backwards, e.g.
        // remove(5) then remove(4), keeps hitting this path.
        if ((ind != auxpoint+auxnext-1) || (auxnext <= 0)) {
            // not in aux so shrink
            // put auxbuf back into mainbuf
            mergeAuxToMain();
            // copy part of main to aux
            shrinkMainToAux(ind);
        }
        auxnext--;			// one less
        sweep(auxbuf, auxnext, 1);
    }

    public void remove(int start, int count) {
        if (start+count > size())
            throw new IndexOutOfBoundsException(""+(start+count)+">"+size());

        // After merging, logical and mainbuf indexes coincide.
        mergeAuxToMain();	// simpler

        // if not last
        if (start < mainnext-count)
            System.arraycopy(mainbuf, start+count, mainbuf, start, mainnext-start-count);
        // eliminate after end
        mainnext -= count;

        sweep(mainbuf, mainnext, count);
    }

    public void removeAll() {
        sweep(auxbuf, 0, auxnext);
        sweep(mainbuf, 0, mainnext);
        mainnext = auxnext = auxpoint = 0;
    }

    public ObjBuf(int mlen, int alen) {
        init(mlen, alen);
    }
    public ObjBuf() {
        init(DEFMAINLEN, DEFAUXLEN);
    }
    // a sub_arrary
    public ObjBuf(Object[] arr, int offs, int len, int mlen, int alen) {
        // initialize for the new array
        init(Math.max(mlen, len), alen);
        // and put the array in
        System.arraycopy(arr, offs, mainbuf, 0, len);
        mainnext = len;
    }
    // when initializing directly from mainbuf
    // takes rest of array
    ObjBuf(Object[] arr, boolean copy, int alen) {
        if (copy) {
            init(arr.length, alen);
            System.arraycopy(arr, 0, mainbuf, 0, arr.length);
        } else {
            // use the array directly, care with alien arrays
            mainbuf = arr;
            auxlen = alen;
        }
        mainnext = arr.length;
    }

    // a sub_arrary
    public ObjBuf(Object[] arr, int offs, int len) {
        this(arr, offs, len, DEFMAINLEN, DEFAUXLEN);
    }
    // a sub_arrary
    public ObjBuf(Object[] arr, int offs) {
        this(arr, offs, arr.length-offs, DEFMAINLEN, DEFAUXLEN);
    }
    // a new or the entire array
    public ObjBuf(Object[] arr) {
        this(arr, 0, arr.length, DEFMAINLEN, DEFAUXLEN);
    }

    /**
     * access
     */
    public Object objAt(int ind) {
        // is index in auxarray ?
        if (ind < auxpoint)
            return mainbuf[ind];
        if (ind >= auxpoint+auxnext)
            return mainbuf[ind-auxnext];
        return auxbuf[ind-auxpoint];
    }

    public void insert(Object elem, int ind) {
        // Inserting right after the current aux run while it has room costs no copying. Ascending
        // inserts, such as repeated append, collect in aux until it fills.
        if (auxbuf == null)
            auxbuf = new Object[auxlen];

        // is index at the end of the auxarray auxbuf?
        if (ind == auxpoint+auxnext && auxnext < auxbuf.length) {
            // second or later in auxbuf
            auxbuf[auxnext] = elem;
            auxnext++;
        }
        else {
            // no, not at correct index in auxbuf
            // put auxbuf back into mainbuf
            mergeAuxToMain();

            // After merging, logical index ind is a mainbuf index, so the new run sits just before
            // mainbuf[ind].
            auxpoint = ind;

            // first in auxbuf
            auxbuf[0] = elem;
            auxnext = 1;
        }
    }

    public void insert(Object elem) {
        // Inserts at the front.
        insert(elem, 0);
    }

    public void insert(java.lang.Object[] elem, int offs, int ind, int len) {
        if (len == 0)
            return;

        mergeAuxToMain();
        // Grows to the larger of the needed size and double the old length: length 10 holding 8,
        // plus 5 new, gives 20.
        if (mainnext+len > mainbuf.length) {
            // new mainbuffer needed
            Object[] newbuf = new Object[Math.max(mainnext+len, 2*mainbuf.length)];
            // copy beginning
            System.arraycopy(mainbuf, 0, newbuf, 0, ind);
            // copy middle
            System.arraycopy(elem, offs, newbuf, ind, len);
            // copy end
            System.arraycopy(mainbuf, ind, newbuf, ind+len, mainnext-ind);
            // done
            mainbuf = newbuf;
        }
        else {
            // move the end and copy in place
            System.arraycopy(mainbuf, ind, mainbuf, ind+len, mainnext-ind);
            System.arraycopy(elem, offs, mainbuf, ind, len);
        }
        mainnext += len;
    }

    public int size() {
        return (auxnext+mainnext);
    }
    public void insert(Object[] val, int ind) {
        insert(val, 0, ind, val.length);
    }
    public void insert(Object[] val) {
        insert(val, 0, 0, val.length);
    }

    /**
     * move the aux buffer contents back into the main buffer
     */
    private synchronized void mergeAuxToMain() {
        // nothing to merge
        if (auxnext == 0)
            return;
        // Grows when the free tail cannot hold aux, to max(main + aux capacity, double main): 10
        // and 10 give 20.
        if (mainbuf.length - mainnext < auxnext) {
            // new mainbuffer needed
            Object[] newbuf = new Object[Math.max(mainbuf.length+auxbuf.length, 2*mainbuf.length)];
            // copy beginning
            System.arraycopy(mainbuf, 0, newbuf, 0, auxpoint);
            // copy middle
            System.arraycopy(auxbuf, 0, newbuf, auxpoint, auxnext);
            // copy end
            System.arraycopy(mainbuf, auxpoint, newbuf, auxpoint+auxnext, mainnext-auxpoint);
            // done
            mainbuf = newbuf;
        }
        else {
            // memmove the end of mainbuffer
            System.arraycopy(mainbuf, auxpoint, mainbuf, auxpoint+auxnext, mainnext-auxpoint);
            // copy from auxbuf to mainbuf
            System.arraycopy(auxbuf, 0, mainbuf, auxpoint, auxnext);
        }
        // use just full buffer in mainbuf
        mainnext += auxnext;
        auxnext = 0;
    }

    private void init(int l, int a) {
        mainbuf = new Object[l];
        auxlen = a;
    }


    /**
     * a convenience
     * insert object after the given index
     */
    public void append(Object elem, int ind) {
        // On an empty buffer ind is ignored and the element goes to index 0.
        insert(elem, size() == 0 ? 0 : ind+1);
    }
    public void append(Object elem) {
        insert(elem, size());
    }

    // ind is the position after which val is inserted
    public void append(Object[] val, int offs, int ind, int len) {
        insert(val, offs, size() == 0 ? 0 : ind+1, len);
    }
    public void append(Object[] val, int ind) {
        append(val, 0, ind, val.length);
    }
    public void append(Object[] val) {
        // ind is size-1, so the array lands at the end.
        append(val, 0, size()-1, val.length);
    }

    /**
     * return main buffer, merging aux part first
     */
    Object[] getMainBuf() {
        // Returns the live array, not a copy. Only its first size() entries are valid.
        mergeAuxToMain();
        return mainbuf;
    }
}
