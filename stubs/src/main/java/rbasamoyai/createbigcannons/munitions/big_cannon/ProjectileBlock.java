// Stand-in for the cannon mod's shell block: an explosion that hits it sets it off as a projectile.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Clears the block to air with full update flags, then adds the projectile entity built by
 * spawnFromExplosion at the same position.
 */
public class ProjectileBlock extends Block {
    public ProjectileBlock(String name) {
        super(name);
    }

    @Override
    public void onBlockExploded(BlockState state, Level level, BlockPos pos, Explosion explosion) {
        createbigcannons$onBlockExplode(level, pos, state, explosion);
    }

    public void createbigcannons$onBlockExplode(Level level, BlockPos pos, BlockState state, Explosion explosion) {
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_ALL);
        level.addFreshEntity(spawnFromExplosion(level, pos, state, explosion));
    }

    public AbstractBigCannonProjectile spawnFromExplosion(Level level, BlockPos pos, BlockState state, Explosion explosion) {
        return new AbstractBigCannonProjectile(level, pos);
    }
}
