/*
 * Holds an int count, starting at 0 or at a given value, that callers raise or lower by one or by
 * n; overflow wraps as int arithmetic does.
 */
package jet.util;

public class Counter {
    int count;

    public final void increase() {
        count++;
    }

    public final void increase(int n) {
        count += n;
    }

    public Counter() {
        this.count = 0;
    }

    public Counter(int init_value) {
        this.count = init_value;
    }

    public final void decrease() {
        count--;
    }

    public final void decrease(int n) {
        count -= n;
    }

    public final int getCount() {
        return count;
    }
}
