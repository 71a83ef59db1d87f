// Stand-in for the game's Explosion: it reaches the 8 cells around its centre and hands each block hit to that block.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Explosion {
    private final Level level;
    private Entity source;
    private final BlockPos center;

    public Explosion(Level level, Entity source, BlockPos center) {
        this.level = level;
        this.source = source;
        this.center = center;
    }

    /** Hits every non-air block within reach, row by row. */
    public void explode() {
        for (int y = center.y() - 1; y <= center.y() + 1; y++) {
            for (int x = center.x() - 1; x <= center.x() + 1; x++) {
                BlockPos pos = new BlockPos(x, y);
                BlockState state = level.getBlockState(pos);
                if (state.getBlock() != Blocks.AIR) state.getBlock().onBlockExploded(state, level, pos, this);
            }
        }
    }

    public Entity getDirectSourceEntity() {
        return source;
    }

    /** No entity here has an owner, so the entity behind the explosion is its source. */
    public Entity getIndirectSourceEntity() {
        return source;
    }
}
