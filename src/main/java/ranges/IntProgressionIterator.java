/*
 * Iterates an int arithmetic progression from start through end inclusive, adding step after each
 * value returned until end itself has been returned.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean hasRemaining;
    private int next;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        // The progression is empty when start is already past end in the
        // step's direction.
        boolean empty;
        if (step > 0) {
            empty = start > end;
        } else {
            empty = start < end;
        }

        this.hasRemaining = !empty;
        // For an empty progression, next is set to end, so nextInt takes the end branch and
        // throws.
        this.next = this.hasRemaining ? start : end;
    }

    @Override
    public boolean hasNext() {
        return this.hasRemaining;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Stopping relies on equality alone, so end must be reached exactly by whole steps. With
        // start 1, end 7 and step 2 this returns 1, 3, 5, then 7, which clears hasRemaining.
        if (value == this.end) {
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }

            this.hasRemaining = false;
        } else {
            this.next += this.step;
        }

        return value;
    }
}
