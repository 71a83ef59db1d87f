// Stand-in for the game's Entity: a position in a level, saved to and loaded from a CompoundTag.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Entity {
    protected final Level level;
    private BlockPos pos;

    public Entity(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public BlockPos blockPosition() {
        return pos;
    }

    /** Called once a tick while the entity is in its level. */
    public void tick() {
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putInt("X", pos.x());
        tag.putInt("Y", pos.y());
        return tag;
    }

    public void load(CompoundTag tag) {
        pos = new BlockPos(tag.getInt("X"), tag.getInt("Y"));
    }
}
