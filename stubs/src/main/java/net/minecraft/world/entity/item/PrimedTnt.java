// Stand-in for the game's primed TNT: it explodes on its next tick, with itself as the explosion's source.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    public PrimedTnt(Level level, BlockPos pos) {
        super(level, pos);
    }

    @Override
    public void tick() {
        level.removeEntity(this);
        new Explosion(level, this, blockPosition()).explode();
    }
}
