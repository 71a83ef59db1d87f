// Stand-in for the game's ItemStack: the item of one block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public record ItemStack(Block item) {
}
