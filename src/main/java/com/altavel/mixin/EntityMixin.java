/*
 * Gives every Entity an optional ChainTracker through IChainDepthProjectile and keeps it across
 * saves. On save it writes the tracker's id, count and limit into the entity's NBT. On load it
 * builds a tracker from those three values.
 */
package com.altavel.mixin;

import com.altavel.ChainTracker;
import com.altavel.IChainDepthProjectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityMixin implements IChainDepthProjectile {

    @Unique
    private ChainTracker altavel$tracker = null;

    @Override
    public ChainTracker altavel$getChainTracker() {
        return altavel$tracker;
    }

    @Override
    public void altavel$setChainTracker(ChainTracker tracker) {
        this.altavel$tracker = tracker;
    }

    /**
     * Runs after the tag has been filled and writes only when a tracker is attached, so entities
     * outside any chain get no extra keys.
     */
    @Inject(method = "saveWithoutId", at = @At("RETURN"))
    private void onSave(CompoundTag tag, CallbackInfoReturnable<CompoundTag> cir) {
        if (altavel$tracker != null) {
            tag.putInt("ExplosionChainId", altavel$tracker.getChainId());
            tag.putInt("ExplosionChainCount", altavel$tracker.getCurrentCount());
            tag.putInt("ExplosionChainMax", altavel$tracker.getMaxLimit());
        }
    }

    @Inject(method = "load", at = @At("RETURN"))
    private void onLoad(CompoundTag tag, CallbackInfo ci) {
        // The id key alone decides whether a tracker is rebuilt. The restored tracker has its own
        // counter, so it no longer shares counts with other holders of the same chain.
        if (tag.contains("ExplosionChainId")) {
            int id = tag.getInt("ExplosionChainId");
            int count = tag.getInt("ExplosionChainCount");
            int max = tag.getInt("ExplosionChainMax");
            this.altavel$tracker = new ChainTracker(id, count, max);
        }
    }
}
