/*
 * Holds a list of click actions as three parallel arrays, with one expression string, one int and
 * one int array per entry, and renders them as JavaScript array literals. add appends entries and
 * merge appends another list's entries; both grow the arrays. The export methods walk the entries
 * from last to first, so the generated arrays list entries in reverse insertion order.
 */
package jet.web.toolkit;

public class Execute {
    /**
     * Number of entries in use; slots at or beyond length are spare capacity.
     */
    int length;
    String[] exp;
    int[] top;
    int[][] target;

    /**
     * Placed between double-quoted items: it closes one string and opens the next.
     */
    public static final String SP = "\",\"";

    /**
     * If this list is empty it takes y's arrays themselves, so later replace calls on either
     * object are seen by both. Otherwise it builds arrays of the combined size, with this list's
     * entries first; an empty y changes nothing.
     */
    public Execute merge(Execute y) {
        if(length == 0) {
            length = y.length;
            top = y.top;
            target = y.target;
            exp = y.exp;
        } else if(y.length > 0) {
            int l = length + y.length;
            
            int[] t = new int[l];
            int[][] tg = new int[l][];
            String[] tp = new String[l];

            System.arraycopy(top, 0, t, 0, length);
            System.arraycopy(y.top, 0, t, length, y.length);
            System.arraycopy(target, 0, tg, 0, length);
            System.arraycopy(y.target, 0, tg, length, y.length);
            System.arraycopy(exp, 0, tp, 0, length);
            System.arraycopy(y.exp, 0, tp, length, y.length);

            length = l;
            top = t;
            target = tg;
            exp = tp;
        }

        return this;
    }

    public int getTop(int i) {
        return top[i];
    }

    public int getLength() {
        return length;
    }

    public int[] getTarget(int i) {
        return target[i];
    }

    public void replaceTop(int i, int n) {
        top[i] = n;
    }

    public void replaceexp(int i, String exp) {
        this.exp[i] = exp;
    }

    public void replaceTarget(int i, int[] targets) {
        target[i] = targets;
    }

    public String getexp(int i) {
        return exp[i];
    }

    public Execute() {
        exp = new String[4];
        top = new int[4];
        target = new int[4][];
    }

    /**
     * Each target row is copied too. The arrays are sized exactly to length, which is why add
     * grows a zero-capacity array to 4.
     */
    public Execute(Execute src) {
        length = src.length;
        
        top = new int[length];
        System.arraycopy(src.top, 0, top, 0, length);
        
        target = new int[length][];
        int i = length;
        while(--i >= 0) {
            target[i] = new int[src.target[i].length];
            System.arraycopy(src.target[i], 0, target[i], 0, src.target[i].length);
        }
        
        exp = new String[length];
        System.arraycopy(src.exp, 0, exp, 0, length);
    }

    /**
     * When the arrays are full, all three grow together, for example from 4 to 8, so index i names
     * the same entry in each.
     */
    public void add(String exp, int top, int[] target) {
        if(length == this.exp.length) {
            int l = length == 0 ? 4 : length + length;
            
            int[] t = new int[l];
            int[][] tg = new int[l][];
            String[] tp = new String[l];
            
            System.arraycopy(this.exp, 0, tp, 0, length);
            System.arraycopy(this.top, 0, t, 0, length);
            System.arraycopy(this.target, 0, tg, 0, length);
            
            this.exp = tp;
            this.top = t;
            this.target = tg;
        }
        this.exp[length] = exp;
        this.top[length] = top;
        this.target[length++] = target;
    }

    /**
     * Writes the expressions, the ints and an array of target arrays. For exp {a, b}, top {1, 2}
     * and target {{5}, {6, 7}} the result is
     * new&#32;Array("b","a"),new&#32;Array("2","1"),new&#32;Array(new&#32;Array("7","6"),new&#32;Array("5"))).
     * The space is written as &#32; because Label puts this text in an unquoted onclick attribute.
     */
    public String export() {
        StringBuffer sb = new StringBuffer(512);
        String n = "new&#32;Array(";
        sb.append(n).append('\"');
        
        int i = length;
        // Entries from the last down to index 1 get a trailing separator, and index 0 is appended
        // after the loop, so none follows the final item.
        while(--i > 0) {
            sb.append(exp[i]).append(SP);
        }
        sb.append(exp[0]).append("\"),").append(n).append('\"');
        i = length;
        while(--i > 0) {
            sb.append(top[i]).append(SP);
        }
        sb.append(top[0]).append("\"),").append(n);

        i = length;
        while(--i > 0) {
            sb.append(n).append('\"');
            int j = target[i].length;
            while(--j > 0) {
                sb.append(target[i][j]).append(SP);
            }
            if(target[i].length != 0) {
                sb.append(target[i][0]);
            }
            sb.append("\"),");
        }
        // Entry 0's targets close the outer array without a trailing comma. With no entries, or
        // with an empty row, it is one empty string.
        if(length == 0 || target[0].length == 0) {
            sb.append(n).append("\"\"");
        } else {
            sb.append(n).append('\"');
            int j = target[0].length;
            while(--j > 0) {
                sb.append(target[0][j]).append(SP);
            }
            if(target[0].length != 0) {
                sb.append(target[0][0]);
            }
            sb.append('\"');
        }

        sb.append("))");

        return sb.toString();
    }

    /**
     * Same layout as export, with single quotes around each item.
     */
    public String exportJS() {
        StringBuffer sb = new StringBuffer(512);
        String n = "new&#32;Array(";
        sb.append(n).append('\'');
        
        int i = length;
        while(--i > 0) {
            sb.append(exp[i]).append("','");
        }
        sb.append(exp[0]).append("'),").append(n).append('\'');
        i = length;
        while(--i > 0) {
            sb.append(top[i]).append("','");
        }
        sb.append(top[0]).append("'),").append(n);

        i = length;
        while(--i > 0) {
            sb.append(n).append('\'');
            int j = target[i].length;
            while(--j > 0) {
                sb.append(target[i][j]).append("','");
            }
            if(target[i].length != 0) {
                sb.append(target[i][0]);
            }
            sb.append("'),");
        }
        if(length == 0 || target[0].length == 0) {
            sb.append(n).append("''");
        } else {
            sb.append(n).append('\'');
            int j = target[0].length;
            while(--j > 0) {
                sb.append(target[0][j]).append("','");
            }
            if(target[0].length != 0) {
                sb.append(target[0][0]);
            }
            sb.append('\'');
        }

        sb.append("))");

        return sb.toString();
    }

    /**
     * Same layout as export, but with a literal space after new.
     */
    public String exportHTML() {
        StringBuffer sb = new StringBuffer(512);
        String n = "new Array(";
        sb.append(n).append('\"');
        
        int i = length;
        while(--i > 0) {
            sb.append(exp[i]).append(SP);
        }
        sb.append(exp[0]).append("\"),").append(n).append('\"');
        i = length;
        while(--i > 0) {
            sb.append(top[i]).append(SP);
        }
        sb.append(top[0]).append("\"),").append(n);

        i = length;
        while(--i > 0) {
            sb.append(n).append('\"');
            int j = target[i].length;
            while(--j > 0) {
                sb.append(target[i][j]).append(SP);
            }
            if(target[i].length != 0) {
                sb.append(target[i][0]);
            }
            sb.append("\"),");
        }
        if(length == 0 || target[0].length == 0) {
            sb.append(n).append("\"\"");
        } else {
            sb.append(n).append('\"');
            int j = target[0].length;
            while(--j > 0) {
                sb.append(target[0][j]).append(SP);
            }
            if(target[0].length != 0) {
                sb.append(target[0][0]);
            }
            sb.append('\"');
        }

        sb.append("))");

        return sb.toString();
    }
}
