/*
 * Makes each Explosion carry a ChainTracker, fixed when explode() starts. If the source entity
 * already holds a tracker, the explosion reuses that same object, so its count continues the
 * parent chain. Otherwise the explosion starts a new chain. The block mixins later read this
 * tracker through IChainDepthExplosion to decide whether a hit shell or TNT may go off.
 */
package com.altavel.mixin;

import com.altavel.ChainTracker;
import com.altavel.AltaVelConfig;
import com.altavel.AltaVelMod;
import com.altavel.IChainDepthExplosion;
import com.altavel.IChainDepthProjectile;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to Explosion that implements IChainDepthExplosion on explosions
 * so that their ChainTracker can be read from within ProjectileBlock at runtime.
 */
@Mixin(Explosion.class)
public abstract class ExplosionMixin implements IChainDepthExplosion {

    @Shadow @Nullable private Entity source;

    @Unique
    private ChainTracker altavel$tracker = null;

    @Inject(method = "explode", at = @At("HEAD"))
    private void onExplodeHead(CallbackInfo ci) {
        // Keeps a tracker set earlier, through the setter or an earlier call, so it is never
        // replaced.
        if (this.altavel$tracker == null) {
            Explosion self = (Explosion)(Object)this;
            // Resolve the primary entity (e.g. the shell)
            Entity directSourceEntity = self.getDirectSourceEntity();
            // Tries the entity in three steps: the direct source, then the shadowed source field,
            // then the indirect source.
            if (directSourceEntity == null) {
                directSourceEntity = this.source;
            }
            if (directSourceEntity == null) {
                directSourceEntity = self.getIndirectSourceEntity();
            }

            // Shares the object rather than copying it, so registrations made by this explosion
            // raise the parent chain's count.
            if (directSourceEntity instanceof IChainDepthProjectile proj && proj.altavel$getChainTracker() != null) {
                this.altavel$tracker = proj.altavel$getChainTracker();
                AltaVelMod.LOGGER.info("[AltaVel] Explosion started with existing ChainTracker #{} (current count={}/{})", 
                    this.altavel$tracker.getChainId(), this.altavel$tracker.getCurrentCount(), this.altavel$tracker.getMaxLimit());
            } else {
                // Primary explosion (no parent tracker). Create a new "chain event" tracker.
                int maxLimit = AltaVelConfig.maxHEChainDepth.get();
                // Every new chain takes the HE depth, including chains started by TNT. With the
                // default of 4, the tracker starts at 1 and leaves room for three registrations.
                this.altavel$tracker = new ChainTracker(maxLimit);
                AltaVelMod.LOGGER.info("[AltaVel] Primary explosion created new ChainTracker #{} (maxLimit={})", 
                    this.altavel$tracker.getChainId(), maxLimit);
            }
        }
    }

    @Override
    public ChainTracker altavel$getChainTracker() {
        return this.altavel$tracker;
    }

    @Override
    public void altavel$setChainTracker(ChainTracker tracker) {
        this.altavel$tracker = tracker;
    }
}
