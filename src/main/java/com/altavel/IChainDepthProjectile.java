/*
 * Lets an entity carry a chain's tracker across to its own explosion.
 */
package com.altavel;

public interface IChainDepthProjectile {
    ChainTracker altavel$getChainTracker();
    void altavel$setChainTracker(ChainTracker tracker);
}
