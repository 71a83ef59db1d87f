package com.altavel.mixin;

import com.altavel.ChainTracker;
import com.altavel.AltaVelMod;
import com.altavel.IChainDepthExplosion;
import com.altavel.IChainDepthProjectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;

/**
 * Intercepts secondary explosions targeting Create Big Cannons HE shells.
 *
 * When the chain limit is reached, the shell block is removed and dropped
 * as an item instead of being set off.
 */
@Mixin(ProjectileBlock.class)
public abstract class ProjectileBlockMixin {

    /**
     * Called by Create Big Cannons when a projectile block is destroyed by an explosion.
     * We register the explosion with the chain's tracker. If the chain limit is reached,
     * we drop the block as an item, remove it and cancel the default behaviour.
     */
    @Inject(method = "createbigcannons$onBlockExplode", at = @At("HEAD"), cancellable = true)
    private void checkChainLimit(Level level, BlockPos pos, BlockState state, Explosion explosion, CallbackInfo ci) {
        // Only the server counts and drops items. On the client the callback returns without
        // effect.
        if (level.isClientSide) return;

        if (explosion instanceof IChainDepthExplosion chainEx) {
            ChainTracker tracker = chainEx.altavel$getChainTracker();
            if (tracker != null) {
                // Each shell hit takes one slot. With limit 4, the primary explosion plus three
                // shells are allowed, and the next shell hit in that chain is dropped.
                if (!tracker.tryRegisterExplosion()) {
                    AltaVelMod.LOGGER.info("[AltaVel] Chain #{} limit reached ({}/{}). DROPPING ITEM and removing HE Shell block at {}!",
                        tracker.getChainId(), tracker.getCurrentCount(), tracker.getMaxLimit(), pos);
                    
                    // Drop the shell as an item and remove the block
                    Block.popResource(level, pos, new ItemStack((Block)(Object)this));
                    // UPDATE_ALL updates neighbours and sends the change to clients.
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    // Cancelling skips the Create Big Cannons handling, so the shell does not
                    // detonate.
                    ci.cancel();
                } else {
                    AltaVelMod.LOGGER.info("[AltaVel] Chain #{} registered explosion ({}/{}) for block at {}",
                        tracker.getChainId(), tracker.getCurrentCount(), tracker.getMaxLimit(), pos);
                }
            }
        }
    }

    /**
     * Drops the shell as an item instead of exploding it if the chain tracker is full.
     */
    @Inject(method = "onBlockExploded", at = @At("HEAD"), cancellable = true)
    private void checkChainOnBlockExploded(BlockState state, Level level, BlockPos pos, Explosion explosion, CallbackInfo ci) {
        // Server only, matching checkChainLimit.
        if (level.isClientSide) return;

        if (explosion instanceof IChainDepthExplosion chainEx) {
            ChainTracker tracker = chainEx.altavel$getChainTracker();
            // Only checks the count and never registers, so this path uses no slot. It drops the
            // shell whenever the chain's count has reached its limit.
            if (tracker != null && !tracker.canExplodeMore()) {
                AltaVelMod.LOGGER.info("[AltaVel] onBlockExploded: Chain #{} limit reached ({}/{}). DROPPING ITEM at {}!",
                        tracker.getChainId(), tracker.getCurrentCount(), tracker.getMaxLimit(), pos);
                
                // Drop the shell as an item and remove the block
                Block.popResource(level, pos, new ItemStack((Block)(Object)this));
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                ci.cancel();
            }
        }
    }

    @Inject(method = "spawnFromExplosion", at = @At("RETURN"))
    private void onSpawnFromExplosion(Level level, BlockPos pos, BlockState state, Explosion explosion, CallbackInfoReturnable<AbstractBigCannonProjectile> cir) {
        // Plain projectile blocks pass the tracker on the same way as the fuzed variant. If the
        // explosion has no tracker, null is copied.
        AbstractBigCannonProjectile projectile = cir.getReturnValue();
        if (projectile instanceof IChainDepthProjectile proj && explosion instanceof IChainDepthExplosion chainEx) {
            proj.altavel$setChainTracker(chainEx.altavel$getChainTracker());
        }
    }
}
