// Stand-in for the game's BlockPos: a cell of the stand-in world's map, x its column and y its row.
package net.minecraft.core;

public record BlockPos(int x, int y) {
}
