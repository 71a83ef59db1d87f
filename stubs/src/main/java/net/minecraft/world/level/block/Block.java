// Stand-in for the game's Block, with the loader's default for a block hit by an explosion.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_ALL = 3;

    private final String name;
    private final BlockState defaultState = new BlockState(this);

    public Block(String name) {
        this.name = name;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** Drops the item at the position; the level records it. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        level.getDrops().put(pos, stack);
    }

    public void onBlockExploded(BlockState state, Level level, BlockPos pos, Explosion explosion) {
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_ALL);
        wasExploded(level, pos, explosion);
    }

    public void wasExploded(Level level, BlockPos pos, Explosion explosion) {
    }

    @Override
    public String toString() {
        return name;
    }
}
