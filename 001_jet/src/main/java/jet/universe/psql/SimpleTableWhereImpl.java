/*
 * Holds one fixed column, operator and value condition. The constructor has package access, so
 * only classes in this package create instances. toString renders an instance as, for example,
 * [price > 10].
 */
package jet.universe.psql;

import com.mirevo.interfaces.query.SimpleTableWhere;

public class SimpleTableWhereImpl implements SimpleTableWhere {
    private String col;
    private String op;
    private String val;

    public String getValue() {
	return val;
    }

    /**
     * Overrides toString()
     */
    public String toString() {
	return "[" + col + " " + op + " " + val + "]";
    }

    SimpleTableWhereImpl(String col, String op, String val) {
	this.col = col;
	this.op = op;
	this.val = val;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mirevo.interfaces.query.SimpleTableWhere#getOperator()
     */
    public String getOperator() {
	return op;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mirevo.interfaces.query.SimpleTableWhere#getColumn()
     */
    public String getColumn() {
	return col;
    }

}
