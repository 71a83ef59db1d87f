package com.altavel.mixin;

import com.altavel.ChainTracker;
import com.altavel.AltaVelConfig;
import com.altavel.AltaVelMod;
import com.altavel.IChainDepthExplosion;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TntBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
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

        // This mixin attaches no tracker to the primed TNT it lets through. That TNT's own
        // explosion therefore starts a new chain with a fresh count.
        if (explosion instanceof IChainDepthExplosion chainEx) {
            ChainTracker tracker = chainEx.altavel$getChainTracker();
            if (tracker != null) {
                // Each TNT block hit takes one slot of the exploding chain, checked against the
                // limit that chain was created with.
                boolean allowed = tracker.tryRegisterExplosion();
                if (!allowed) {
                    AltaVelMod.LOGGER.info("[AltaVel] TNT Chain #{} limit reached ({}/{}). DROPPING ITEM at {}!",
                        tracker.getChainId(), tracker.getCurrentCount(), tracker.getMaxLimit(), pos);
                    
                    // Drop the TNT as an item and remove the block
                    Block.popResource(level, pos, new ItemStack(Blocks.TNT));
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    // Cancelling stops vanilla from spawning primed TNT for this block.
                    ci.cancel();
                }
            }
            // If tracker == null: pure vanilla chain
        }
    }
}
