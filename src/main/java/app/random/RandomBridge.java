/*
 * Adapts a java.util.Random supplied by a subclass to the Kotlin Random API, routing the
 * overridden methods to it.
 */
package app.random;

import kotlin.random.Random;

public abstract class RandomBridge extends Random {

    @Override
    public int nextBits(int bitCount) {
        return BitUtils.takeUpperBits(getJavaRandom().nextInt(), bitCount);
    }

    @Override
    public int nextInt() {
        return getJavaRandom().nextInt();
    }

    @Override
    public int nextInt(int until) {
        return getJavaRandom().nextInt(until);
    }

    public abstract java.util.Random getJavaRandom();
}
