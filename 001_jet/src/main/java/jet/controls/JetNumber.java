/*
 * Holds a numeric property value, stored as an Integer, Long, Float or Double depending on which
 * setter ran, plus an isnull flag that makes most readers return the default value instead. The
 * setValue overloads replace the value, clear isnull and fire a change event carrying the old and
 * new values. The public set overloads do the same and then also call the argument-less
 * propertyChanged. Every reader goes through Number, so whichever boxed type is stored converts to
 * the requested primitive.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

/**
 * 整型属性类。
 */
public class JetNumber extends JetProperty implements Integerable {

    public void set(int number) {
        setValue(number);
        propertyChanged();
    }

    public void set(long number) {
        setValue(number);
        propertyChanged();
    }

    public void set(float number) {
        setValue(number);
        propertyChanged();
    }

    public void set(double number) {
        setValue(number);
        propertyChanged();
    }

    /**
     * Text is parsed as a double and truncated to an int, so "3.9" stores 3 and "-2.5" stores -2.
     * Non-numeric text throws NumberFormatException before anything changes. Null or empty text
     * keeps the current value but still clears isnull and fires both notifications.
     */
    public void set(String text) {
        Object ov = value;
        if (text != null && text.length() != 0) {
            value = new Integer(new Double(text).intValue());
        }
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, ov, value));
        propertyChanged();
    }

    public int getInt() {
        // Unlike intValue and get, a null property reads as 0 here rather than as the default
        // value.
        if (isnull) {
            return 0;
        } else {
            return ((Number) value).intValue();
        }
    }

    public void setInt(int number) {
        Object ov = value;

        value = new Integer(number);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, ov, value));
    }

    public JetNumber() {
    }

    public JetNumber(JetObject parent, String name) {
        super(parent, name);
        value = new Integer(0);
        defval = new Integer(0);
    }

    /**
     * The given number becomes only the default; the current value starts at 0.
     */
    public JetNumber(JetObject parent, String name, int value) {
        super(parent, name);
        this.value = new Integer(0);
        this.defval = new Integer(value);
    }

    public int intValue() {
        if (isnull) {
            return ((Number) defval).intValue();
        }
        return ((Number) value).intValue();
    }

    public double doubleValue() {
        if (isnull) {
            return ((Number) defval).doubleValue();
        }
        return ((Number) value).doubleValue();
    }

    public String toString() {
        if (isnull) {
            return defval.toString();
        }
        return value.toString();
    }

    public int get() {
        if (isnull) {
            return ((Number) defval).intValue();
        }
        return ((Number) value).intValue();
    }

    public void setValue(int number) {
        Object ov = this.value;

        this.value = new Integer(number);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, ov, value));
    }

    void setValue(long number) {
        Object ov = this.value;

        this.value = new Long(number);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, ov, value));
    }

    void setValue(float number) {
        Object ov = this.value;

        this.value = new Float(number);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, ov, value));
    }

    void setValue(double number) {
        Object ov = this.value;

        this.value = new Double(number);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, ov, value));
    }

    /**
     * Builds a fresh array on each call, listing the JDBC column types a number property matches.
     */
    public int[] getMatchingSqlType() {
        int matchData[] = {Types.SMALLINT, Types.INTEGER, Types.BIGINT,
                           Types.NUMERIC, Types.DECIMAL, Types.FLOAT,
                           Types.REAL, Types.DOUBLE};

        return matchData;
    }

    public float floatValue() {
        if (isnull) {
            return ((Number) defval).floatValue();
        }
        return ((Number) value).floatValue();
    }

    public long longValue() {
        if (isnull) {
            return ((Number) defval).longValue();
        }
        return ((Number) value).longValue();
    }

    /**
     * Accepts the id only when it parses as a decimal int: "12" passes, while "12a" or an empty
     * string does not.
     */
    public boolean addToAtomicAction(String id) {
        boolean canAction = true;

        try {
            Integer.parseInt(id);
        }catch(NumberFormatException e) {
            canAction = false;
        }
        return canAction;
    }
}
