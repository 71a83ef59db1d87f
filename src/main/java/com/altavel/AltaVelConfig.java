/*
 * Builds the server config spec that the mod registers, with three values in a "general" section.
 * The static block has to assign every final field before build() freezes the spec into SPEC. The
 * HE and TNT mixins read these values while explosions run.
 */
package com.altavel;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server-side configuration for Explosion Chain Limit.
 */
public class AltaVelConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue maxHEChainDepth;
    public static final ModConfigSpec.BooleanValue enableTntChainLimit;
    public static final ModConfigSpec.IntValue maxTntChainDepth;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("Explosion Chain Limit Settings").push("general");

        // ChainTracker treats any negative limit as unlimited and starts each chain at a count of
        // 1. With the default of 4, three more registrations succeed (counts 2, 3 and 4), and the
        // next one fails. With 0, every registration fails.
        maxHEChainDepth = builder
            .comment(
                "Maximum chain explosion depth for Create Big Cannons HE shells.",
                "The first explosion (direct hit) counts as 1.",
                "Set to 0 to disable all chain explosions.",
                "Set to -1 to disable the limit entirely."
            )
            .defineInRange("maxHEChainDepth", 4, -1, 100);

        // Off by default, so the TNT mixin exits early and vanilla TNT is left alone.
        enableTntChainLimit = builder
            .comment("Enable chain explosion limit for vanilla TNT blocks.")
            .define("enableTntChainLimit", false);

        maxTntChainDepth = builder
            .comment(
                "Maximum chain explosion depth for vanilla TNT.",
                "Only applies when enableTntChainLimit is true.",
                "Set to -1 to disable the limit."
            )
            .defineInRange("maxTntChainDepth", 4, -1, 100);

        // Closes the "general" section opened by push above; build() must come after every define
        // call.
        builder.pop();
        SPEC = builder.build();
    }
}
