package com.altavel;

/**
 * Marker interface for Minecraft Explosion objects, attached via Mixin.
 * Holds the ChainTracker of the chain the explosion belongs to, so that
 * blocks hit by the explosion and projectiles spawned by it can share it.
 */
public interface IChainDepthExplosion {
    /**
     * Returns null until explode() has started on this explosion or a tracker has been set.
     */
    ChainTracker altavel$getChainTracker();
    void altavel$setChainTracker(ChainTracker tracker);
}
