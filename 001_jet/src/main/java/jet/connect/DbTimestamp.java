/*
 * Holds a nullable SQL TIMESTAMP as the inherited millisecond value plus a separate nanos field
 * for the fractional second. Precision finer than a millisecond therefore survives reads, copies,
 * comparisons and clones.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class DbTimestamp extends DbDateTime {
    /**
     * Full fraction of the second in nanoseconds, as Timestamp.getNanos gives it; value also
     * carries the whole-millisecond part of that same fraction.
     */
    public int nanos;

    public Timestamp getTimestamp() {
        Timestamp res = new Timestamp(value);
        // setNanos replaces the sub-second part the Timestamp constructor took from value, so the
        // fraction is not counted twice.
        res.setNanos(nanos);

        return res;
    }

    public void setTimestamp(Timestamp time) {
        set(time);
    }

    public Date toUtilDate() {
        // Goes through getTimestamp, so the sub-second part is taken from nanos exactly once.
        // Example: value 1500, nanos 500000000 gives 1500.
        return new Date(getTimestamp().getTime());
    }

    public void set(long value, int nanos) {
        this.value = value;
        this.nanos = nanos;
        bNull = false;
    }

    public void set(Timestamp vv) {
        value = vv.getTime();
        nanos = vv.getNanos();
        bNull = false;
    }

    public void set(ResultSet rs, int col) throws SQLException {
        Timestamp dd = rs.getTimestamp(col);

        if (dd != null) {
            // For a non-null Timestamp the flag still comes from wasNull. When the driver returns
            // null, the old value and nanos remain.
            bNull = rs.wasNull();
            value = dd.getTime();
            nanos = dd.getNanos();
        } else {
            bNull = true;
        }
    }

    public String toString() {
        if (bNull) {
            return "NULL";
        } else {
            return getTimestamp().toString();
        }
    }

    public DbTimestamp() {
        super();
    }

    public DbTimestamp(Timestamp dd) {
        super();
        value = dd.getTime();
        nanos = dd.getNanos();
        bNull = false;
    }

    public DbTimestamp(DbColDesc cd) {
        super(cd);
    }

    public void set(DbValue v) {
        value = ((DbTimestamp) v).value;
        nanos = ((DbTimestamp) v).nanos;
        bNull = ((DbTimestamp) v).bNull;
    }

    public void setValue(DbValue v) {
        if (v instanceof DbTimestamp) {
            set(v);
        } else {
            // Values of other types fall back to the parent's conversion.
            super.setValue(v);
        }
    }

    public void setValue(String v) {
        // Timestamp.valueOf expects yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException otherwise.
        Timestamp ts = Timestamp.valueOf(v);
        value = ts.getTime();
        nanos = ts.getNanos();
        bNull = false;
    }

    public int compareTo(DbValue v) {
        DbTimestamp dv = (DbTimestamp) v;

        // The parent orders by value first. Nanos only break ties between two non-null values,
        // e.g. equal value with nanos 100 vs 200 gives -1.
        int leng = super.compareTo(v);
        if ((leng == 0) && !bNull) {
            if (nanos < dv.nanos) {
                leng = -1;
            } else if (nanos > dv.nanos) {
                leng = 1;
            }
        }
        return leng;
    }

    public boolean equals(DbValue v) {
        DbTimestamp dv = (DbTimestamp) v;

        if (dv.bNull != bNull) {
            return false;
        }

        if (bNull) {
            return true;
        }

        // Nanos are compared here; the millisecond comparison is left to the parent.
        if (nanos != dv.nanos) {
            return false;
        }

        return super.equals(v);
    }

    public void setNanos(int a) {
        nanos = a;
    }

    public int getNanos() {
        return nanos;
    }

    public Object clone() {
        DbTimestamp date = new DbTimestamp(desc);

        date.bNull = bNull;
        date.value = value;
        date.nanos = nanos;

        return date;
    }
}
