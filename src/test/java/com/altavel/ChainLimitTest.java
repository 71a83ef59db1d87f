/*
 * Tests that the mod's mixins stop chains of explosions at the configured depth, with the stub
 * game classes patched by the mixins. Each config test first calls startWith, which writes the
 * general section and loads the mod. It then builds a level from map rows, detonates it and checks
 * the blocks, drops and entities. Chain state is read through trackerOf, which casts explosions
 * and entities to the mixin interfaces, so any object the mixins did not patch makes these tests
 * throw a ClassCastException. The run helper ticks a level until no entity is left.
 */
package com.altavel;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.StandInServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;

/**
 * Runs under the stand-in loader's agent, so the mixins are applied to the stand-in game as on a server.
 */
class ChainLimitTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 0);

    /**
     * JUnit gives each test method a new empty folder, so a config written in one test never
     * reaches another.
     */
    @TempDir
    Path world;

    /** Writes the server config's general section and starts the mod on it, as the server does. */
    private void startWith(String general) throws Exception {
        Files.createDirectories(world.resolve("serverconfig"));
        // The file is overwritten on each call, so a second startWith in the same test replaces
        // the first config entirely; keys left out are put back at their defaults when the spec
        // corrects the file.
        Files.writeString(world.resolve("serverconfig/altavel-server.toml"), "[general]\n" + general);
        StandInServer.loadMod(AltaVelMod.class, world);
    }

    /**
     * Any argument that is not an Explosion must implement IChainDepthProjectile, or the cast
     * throws.
     */
    private static ChainTracker trackerOf(Object explosionOrEntity) {
        return explosionOrEntity instanceof Explosion
            ? ((IChainDepthExplosion) explosionOrEntity).altavel$getChainTracker()
            : ((IChainDepthProjectile) explosionOrEntity).altavel$getChainTracker();
    }

    @Test
    void startedModLoadsItsServerConfigAndTheFileSetsTheNextChainsLimit() throws Exception {
        startWith("maxHEChainDepth = 7\n");
        // The level is empty and server side, so the explosion hits nothing and only the tracker's
        // limit is checked.
        Explosion primary = new Explosion(new Level(false), null, ORIGIN);
        primary.explode();
        assertEquals(7, trackerOf(primary).getMaxLimit());
    }

    @Test
    void heChainDetonatesUpToTheLimitAndDropsTheNextShell() throws Exception {
        startWith("maxHEChainDepth = 4\n");
        // Each explosion reaches only the cells next to it, so the shells go off one after
        // another. With a limit of 4, the projectile and the shells at x 1 to 3 explode, the shell
        // at x 4 is dropped and cleared, and the shell at x 5 is never reached.
        Level level = run("*HHHHH");
        assertEquals(Map.of(new BlockPos(4, 0), new ItemStack(StandInServer.HE_SHELL)), level.getDrops());
        assertEquals(Blocks.AIR, level.getBlockState(new BlockPos(4, 0)).getBlock());
        assertEquals(StandInServer.HE_SHELL, level.getBlockState(new BlockPos(5, 0)).getBlock());

        // With -1 the chain is not cut: nothing drops, and the last shell is gone too.
        startWith("maxHEChainDepth = -1\n");
        level = run("*HHHHH");
        assertEquals(Map.of(), level.getDrops());
        assertEquals(Blocks.AIR, level.getBlockState(new BlockPos(5, 0)).getBlock());
    }

    @Test
    void projectilesCarryTheExplosionsTrackerAndTheirExplosionsJoinTheChain() throws Exception {
        // An empty general section leaves every value at its default.
        startWith("");
        Level level = StandInServer.buildLevel(List.of(".H."));
        level.setBlock(new BlockPos(2, 0), new ProjectileBlock("solid_shot").defaultBlockState(), Block.UPDATE_ALL);
        // From (0,0) the explosion reaches only x 1, so the shell there becomes the first entity;
        // the solid shot at x 2 is hit only by that shell's explosion on the next tick.
        Explosion primary = new Explosion(level, null, ORIGIN);
        primary.explode();
        ChainTracker tracker = trackerOf(primary);
        assertSame(tracker, trackerOf(level.getEntities().get(0)));

        level.tick();
        assertSame(tracker, trackerOf(level.getEntities().get(0)));
        assertEquals(3, tracker.getCurrentCount());
    }

    @Test
    void trackerIsSavedWithItsEntityAndRestoredOnLoad() {
        Level level = new Level(false);
        Entity shell = new AbstractBigCannonProjectile(level, ORIGIN);
        // This tag is saved before any tracker is set and is kept for the last check, which loads
        // it into a fresh entity.
        CompoundTag untracked = shell.saveWithoutId(new CompoundTag());
        assertFalse(untracked.contains("ExplosionChainId"));

        ((IChainDepthProjectile) shell).altavel$setChainTracker(new ChainTracker(42, 3, 5));
        // The null position is replaced by load, which reads X and Y from the tag.
        Entity loaded = new AbstractBigCannonProjectile(level, null);
        loaded.load(shell.saveWithoutId(new CompoundTag()));
        ChainTracker restored = trackerOf(loaded);
        assertEquals(List.of(42, 3, 5), List.of(restored.getChainId(), restored.getCurrentCount(), restored.getMaxLimit()));

        Entity fresh = new AbstractBigCannonProjectile(level, null);
        fresh.load(untracked);
        // A tag without the chain key leaves the tracker null rather than giving a default one.
        assertNull(trackerOf(fresh));
    }

    @Test
    void tntPastTheLimitIsDroppedOnlyWhileTheTntLimitIsEnabled() throws Exception {
        startWith("enableTntChainLimit = true\n");
        Level level = StandInServer.buildLevel(List.of("TTT", "T*T", "TTT"));
        // One tick hits all 8 TNT blocks in a single pass; with the limit on, 3 of them become
        // primed TNT and the other 5 are dropped as items.
        level.tick();
        assertEquals(3, level.getEntities().size());
        assertEquals(5, level.getDrops().size());
        assertTrue(level.getDrops().values().stream().allMatch(stack -> stack.item() == Blocks.TNT));
        level = run("*TTTTT");
        assertEquals(Map.of(new BlockPos(4, 0), new ItemStack(Blocks.TNT)), level.getDrops());

        startWith("enableTntChainLimit = false\n");
        level = StandInServer.buildLevel(List.of("TTT", "T*T", "TTT"));
        level.tick();
        // With the limit off, all 8 become primed TNT and nothing drops.
        assertEquals(8, level.getEntities().size());
        assertEquals(Map.of(), level.getDrops());
    }

    // The branches the jobs rest on

    @Test
    void clientSideLevelNeitherCountsNorDrops() throws Exception {
        startWith("enableTntChainLimit = true\n");
        // On a client-side level, the tracker named full stays the same object, nothing drops, and
        // both blocks in reach of (0,1) become the 2 entities.
        Level client = new Level(true);
        client.setBlock(ORIGIN, StandInServer.HE_SHELL.defaultBlockState(), Block.UPDATE_ALL);
        client.setBlock(new BlockPos(1, 0), Blocks.TNT.defaultBlockState(), Block.UPDATE_ALL);
        Explosion explosion = new Explosion(client, null, new BlockPos(0, 1));
        ChainTracker full = new ChainTracker(1);
        ((IChainDepthExplosion) explosion).altavel$setChainTracker(full);
        explosion.explode();
        assertSame(full, trackerOf(explosion));
        assertEquals(Map.of(), client.getDrops());
        assertEquals(2, client.getEntities().size());
    }

    @Test
    void blockExplodeHookOnAFullChainDropsTheShellInsteadOfDetonating() {
        Level level = new Level(false);
        level.setBlock(ORIGIN, StandInServer.HE_SHELL.defaultBlockState(), Block.UPDATE_ALL);
        Explosion explosion = new Explosion(level, null, new BlockPos(0, 1));
        ((IChainDepthExplosion) explosion).altavel$setChainTracker(new ChainTracker(1));
        // The hook is called directly rather than through explode, so only the hook is tested: the
        // shell is dropped, its cell is cleared and no projectile is spawned.
        StandInServer.HE_SHELL.createbigcannons$onBlockExplode(level, ORIGIN, StandInServer.HE_SHELL.defaultBlockState(), explosion);
        assertEquals(Map.of(ORIGIN, new ItemStack(StandInServer.HE_SHELL)), level.getDrops());
        assertEquals(Blocks.AIR, level.getBlockState(ORIGIN).getBlock());
        assertEquals(List.of(), level.getEntities());
    }

    @Test
    void registeringStopsAtTheLimitAndLeavesTheCountUnchanged() {
        ChainTracker tracker = new ChainTracker(2);
        // The first registration is accepted and the second is refused; the count read after the
        // refusal is 2.
        assertTrue(tracker.tryRegisterExplosion());
        assertFalse(tracker.tryRegisterExplosion());
        assertEquals(2, tracker.getCurrentCount());
    }

    private static Level run(String... rows) {
        Level level = StandInServer.buildLevel(List.of(rows));
        while (!level.getEntities().isEmpty()) level.tick();
        return level;
    }
}
