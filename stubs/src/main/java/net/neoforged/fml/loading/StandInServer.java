/*
 * Stand-in for the game's server and the loader's mod loading: constructs the mod, loads its SERVER config
 * from <world>/serverconfig, builds a level from <world>/world.txt and ticks it until no entity is left.
 * Usage: StandInServer <mod class> <world folder> [--reload]; the README tells the map's characters.
 */
package net.neoforged.fml.loading;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedProjectileBlock;

public class StandInServer {
    public static final FuzedProjectileBlock HE_SHELL = new FuzedProjectileBlock("he_shell");
    private static final Map<Character, Block> BLOCKS = Map.of('.', Blocks.AIR, 'H', HE_SHELL, 'T', Blocks.TNT);

    public static void main(String[] args) throws Exception {
        Path world = Path.of(args[1]);
        boolean reload = List.of(args).contains("--reload");
        loadMod(Class.forName(args[0]), world);
        List<String> rows = Files.readAllLines(world.resolve("world.txt"));
        Level level = buildLevel(rows);
        for (int tick = 1; !level.getEntities().isEmpty(); tick++) {
            level.tick();
            if (reload) reloadEntities(level);
            System.out.println("Tick " + tick + ":");
            for (int y = 0; y < rows.size(); y++) {
                StringBuilder line = new StringBuilder();
                for (int x = 0; x < rows.get(y).length(); x++) line.append(symbol(level, new BlockPos(x, y)));
                System.out.println(line);
            }
        }
        level.getDrops().forEach((pos, stack) -> System.out.println("Dropped " + stack.item() + " at " + pos));
    }

    /** Constructs the mod as the loader does, then loads the SERVER config it registered, if any. */
    public static void loadMod(Class<?> modClass, Path world) throws Exception {
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
        // No event is ever posted on this bus, so listeners the mod adds to it, such as for config
        // loading, never run, unlike under the loader.
        IEventBus modEventBus = BusBuilder.builder().build();
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modEventBus, container);
        ModConfigSpec spec = container.getConfigs().get(ModConfig.Type.SERVER);
        if (spec != null) {
            Files.createDirectories(world.resolve("serverconfig"));
            // The file is read right after the mod's constructor returns; in the game, server
            // configs load when a world starts.
            spec.load(world.resolve("serverconfig").resolve(container.getModId() + "-server.toml"));
        }
    }

    public static Level buildLevel(List<String> rows) {
        Level level = new Level(false);
        for (int y = 0; y < rows.size(); y++) {
            for (int x = 0; x < rows.get(y).length(); x++) {
                BlockPos pos = new BlockPos(x, y);
                char c = rows.get(y).charAt(x);
                if (c == '*') level.addFreshEntity(new AbstractBigCannonProjectile(level, pos));
                else level.setBlock(pos, BLOCKS.get(c).defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        return level;
    }

    /** Saves each entity and puts a new one of its kind, loaded from that tag, in its place. */
    private static void reloadEntities(Level level) throws Exception {
        for (Entity entity : List.copyOf(level.getEntities())) {
            CompoundTag tag = entity.saveWithoutId(new CompoundTag());
            System.out.println("Reloading " + entity.getClass().getSimpleName() + " " + tag);
            // Each entity kind needs a (Level, BlockPos) constructor; the null position is then
            // set by load.
            Entity loaded = entity.getClass().getConstructor(Level.class, BlockPos.class).newInstance(level, null);
            loaded.load(tag);
            level.removeEntity(entity);
            level.addFreshEntity(loaded);
        }
    }

    private static char symbol(Level level, BlockPos pos) {
        if (level.getEntities().stream().anyMatch(entity -> pos.equals(entity.blockPosition()))) return '*';
        Block block = level.getBlockState(pos).getBlock();
        return BLOCKS.entrySet().stream().filter(entry -> entry.getValue() == block).findFirst().orElseThrow().getKey();
    }
}
