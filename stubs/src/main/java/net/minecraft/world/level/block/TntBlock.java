// Stand-in for the game's TNT block: an explosion that destroys it leaves primed TNT in its place.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public class TntBlock extends Block {
    public TntBlock(String name) {
        super(name);
    }

    @Override
    public void wasExploded(Level level, BlockPos pos, Explosion explosion) {
        level.addFreshEntity(new PrimedTnt(level, pos));
    }
}
