/*
 * Hooks the spawning of a Create Big Cannons projectile from a fuzed shell block that an explosion
 * has hit. It copies the explosion's ChainTracker onto the new projectile. When that projectile
 * explodes, ExplosionMixin finds the tracker on its source entity and continues the same chain
 * instead of starting a new one.
 */
package com.altavel.mixin;

import com.altavel.AltaVelMod;
import com.altavel.IChainDepthExplosion;
import com.altavel.IChainDepthProjectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedProjectileBlock;

/**
 * Mixin to FuzedProjectileBlock to ensure that projectiles spawned from
 * fuzed shells during a chain explosion inherit the same ChainTracker.
 */
@Mixin(FuzedProjectileBlock.class)
public abstract class FuzedProjectileBlockMixin {

    @Inject(method = "spawnFromExplosion", at = @At("RETURN"))
    private void onSpawnFromExplosion(Level level, BlockPos pos, BlockState state, Explosion explosion, CallbackInfoReturnable<AbstractBigCannonProjectile> cir) {
        // May be null; the instanceof test below then skips the whole step.
        AbstractBigCannonProjectile projectile = cir.getReturnValue();
        if (projectile instanceof IChainDepthProjectile proj && explosion instanceof IChainDepthExplosion chainEx) {
            // If the explosion has no tracker, null is stored, and the projectile's own explosion
            // will start a new chain.
            proj.altavel$setChainTracker(chainEx.altavel$getChainTracker());
            // Logs 0 as the id when no tracker was attached.
            AltaVelMod.LOGGER.info("[AltaVel] FuzedProjectileBlock spawnFromExplosion attached ChainTracker #{}", chainEx.altavel$getChainTracker() != null ? chainEx.altavel$getChainTracker().getChainId() : 0);
        }
    }

    @Inject(method = "detonateProjectileOnTheSpot", at = @At("HEAD"), cancellable = true)
    private void onDetonateOnTheSpot(Level level, BlockPos pos, BlockState state, Direction face, CallbackInfo ci) {
        if (level.isClientSide) {
            return;
        }
    }
}
