/*
 * Holds a current count and a last count as plain mutable fields with accessors, where the last
 * count starts at -1 until it is set.
 */
package network.speed;

public class CounterState {
    public int count;
    public int lastCount = -1;

    public int getCount() {
        return count;
    }

    public int getLastCount() {
        return lastCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastCount(int lastCount) {
        this.lastCount = lastCount;
    }
}
