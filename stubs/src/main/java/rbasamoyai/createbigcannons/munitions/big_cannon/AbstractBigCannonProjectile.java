// Stand-in for the cannon mod's shell projectile: it detonates on its next tick, in an explosion whose source is itself.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public class AbstractBigCannonProjectile extends Entity {
    public AbstractBigCannonProjectile(Level level, BlockPos pos) {
        super(level, pos);
    }

    @Override
    public void tick() {
        level.removeEntity(this);
        new Explosion(level, this, blockPosition()).explode();
    }
}
