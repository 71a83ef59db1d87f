package com.altavel.mixin;

import com.altavel.ChainTracker;
import com.altavel.AltaVelConfig;
import com.altavel.AltaVelMod;
import com.altavel.IChainDepthExplosion;
import com.altavel.IChainDepthProjectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TntBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Limits chain explosions for vanilla TNT blocks.
 * Only active when enableTntChainLimit is true in config.
 */
@Mixin(TntBlock.class)
public abstract class TntBlockMixin {

    /**
     * wasExploded runs when an explosion destroys a TNT block, and vanilla spawns primed TNT
     * there.
     */
    @Inject(method = "wasExploded", at = @At("HEAD"), cancellable = true)
    private void checkTntChainLimit(Level level, BlockPos pos, Explosion explosion, CallbackInfo ci) {
        // Server only; the client never counts or drops.
        if (level.isClientSide) return;

        // Read the enabled flag from config
        if (!AltaVelConfig.enableTntChainLimit.get()) {
            return;
        }

        if (explosion instanceof IChainDepthExplosion chainEx) {
            ChainTracker tracker = chainEx.altavel$getChainTracker();
            if (tracker != null) {
                // Each TNT block hit takes one slot of the exploding chain, checked against the
                // limit that chain was created with.
                if (!tracker.tryRegisterExplosion()) {
                    AltaVelMod.LOGGER.info("[AltaVel] TNT Chain #{} limit reached ({}/{}). DROPPING ITEM at {}!",
                        tracker.getChainId(), tracker.getCurrentCount(), tracker.getMaxLimit(), pos);
                    
                    // Drop the TNT as an item and remove the block
                    Block.popResource(level, pos, new ItemStack(Blocks.TNT));
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    // Cancelling stops vanilla from spawning primed TNT for this block.
                    ci.cancel();
                }
            }
            // If tracker == null: pure vanilla chain
        }
    }

    /**
     * Hands the chain's tracker to the primed TNT that vanilla spawns, so that TNT's own explosion
     * continues the chain's count instead of starting a new chain.
     */
    @Redirect(method = "wasExploded", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"))
    private boolean passTntChainTracker(Level world, Entity primed, Level level, BlockPos pos, Explosion explosion) {
        if (AltaVelConfig.enableTntChainLimit.get() && primed instanceof IChainDepthProjectile proj && explosion instanceof IChainDepthExplosion chainEx) {
            proj.altavel$setChainTracker(chainEx.altavel$getChainTracker());
        }
        return world.addFreshEntity(primed);
    }
}
