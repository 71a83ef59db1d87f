package com.altavel;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Explosion Chain Limit
 *
 * Limits chain explosions for Create Big Cannons HE shells, so that one
 * explosion cannot set off an unlimited number of others.
 *
 * When a chain explosion exceeds the configured depth limit, the block is
 * removed and its item is dropped on the ground.
 */
@Mod(AltaVelMod.MOD_ID)
public class AltaVelMod {

    public static final String MOD_ID = "altavel";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public AltaVelMod(IEventBus modEventBus, ModContainer modContainer) {
        // As a SERVER config, its values are read on the server side. New chains take their limit
        // from it when a primary explosion starts.
        modContainer.registerConfig(ModConfig.Type.SERVER, AltaVelConfig.SPEC);
        LOGGER.info("Explosion Chain Limit mod loaded.");
    }
}
