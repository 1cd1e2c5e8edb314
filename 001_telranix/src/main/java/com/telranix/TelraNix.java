package com.telranix;

import org.slf4j.Logger;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * The mod's entry point. The loader constructs it once with the mod bus, and everything the mod
 * registers is handed to that bus here.
 */
@Mod("telranix")
public final class TelraNix {
    public static final String MODID = "telranix";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TelraNix(IEventBus modBus, ModContainer container) {
        // The server config loads when a server starts. Until then Config.loaded() is false.
        container.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }

    /** An id in the mod's namespace, e.g. {@code telranix:emc_values}. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }
}
