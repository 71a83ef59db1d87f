// Stand-in for the game's block registry: the blocks the mod names.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block TNT = new TntBlock("tnt");
}
