// Stand-in for the cannon mod's fuzed shell block, such as the HE shell.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FuzedProjectileBlock extends ProjectileBlock {
    public FuzedProjectileBlock(String name) {
        super(name);
    }

    @Override
    public AbstractBigCannonProjectile spawnFromExplosion(Level level, BlockPos pos, BlockState state, Explosion explosion) {
        return super.spawnFromExplosion(level, pos, state, explosion);
    }

    /** Sets the shell off where it stands. */
    public void detonateProjectileOnTheSpot(Level level, BlockPos pos, BlockState state, Direction face) {
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_ALL);
        new Explosion(level, null, pos).explode();
    }
}
