package com.altavel;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-chain-explosion tracker stored in the {@link com.altavel.IChainDepthExplosion}
 * marker interface on Minecraft Explosion objects.
 *
 * Each "chain explosion event" gets its own instance. The counter starts at 1 for the
 * primary explosion and increments for each further explosion registered in the chain.
 */
public class ChainTracker {
    /**
     * Ids start at 1 and count up across every chain created in this JVM; restored trackers do not
     * advance this counter.
     */
    private static final AtomicInteger ID_GENERATOR = new AtomicInteger(1);

    private final int chainId;
    private final AtomicInteger totalExplosionCount;
    private final int maxLimit;

    public ChainTracker(int maxLimit) {
        this.chainId = ID_GENERATOR.getAndIncrement();
        // The primary explosion counts as 1, so with maxLimit 4 three further explosions can
        // register.
        this.totalExplosionCount = new AtomicInteger(1);
        this.maxLimit = maxLimit;
    }

    /**
     * Rebuilds a tracker from saved entity data, keeping its id, count and limit.
     */
    public ChainTracker(int chainId, int count, int maxLimit) {
        this.chainId = chainId;
        this.totalExplosionCount = new AtomicInteger(count);
        this.maxLimit = maxLimit;
    }

    public int getChainId() {
        return chainId;
    }

    public int getCurrentCount() {
        return totalExplosionCount.get();
    }

    public int getMaxLimit() {
        return maxLimit;
    }

    public boolean canExplodeMore() {
        // Any negative limit means no limit.
        if (maxLimit < 0) return true;
        return totalExplosionCount.get() < maxLimit;
    }

    public boolean tryRegisterExplosion() {
        if (maxLimit < 0) return true;
        int current;
        // Compare-and-set loop, so two concurrent callers cannot both take the last slot. Once the
        // count reaches maxLimit it returns false and leaves the count unchanged.
        do {
            current = totalExplosionCount.get();
            if (current >= maxLimit) return false;
        } while (!totalExplosionCount.compareAndSet(current, current + 1));
        return true;
    }
}
