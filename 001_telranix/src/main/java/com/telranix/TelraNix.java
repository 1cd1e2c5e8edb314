package com.telranix;

import org.slf4j.Logger;

import com.mojang.logging.LogUtils;
import com.telranix.network.Network;
import com.telranix.registry.ModAttachments;
import com.telranix.registry.ModBlockEntities;
import com.telranix.registry.ModBlocks;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModCreativeTab;
import com.telranix.registry.ModItems;
import com.telranix.registry.ModMenus;
import com.telranix.registry.ModRecipes;
import com.telranix.skill.AbilityManager;
import com.telranix.skill.SkillManager;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The mod's entry point. The loader constructs it once with the mod bus, and everything the mod
 * registers is handed to that bus here. It also keeps each player's client mirror (skills and
 * EMC) in step with the server.
 */
@Mod("telranix")
@EventBusSubscriber(modid = "telranix")
public final class TelraNix {
    public static final String MODID = "telranix";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TelraNix(IEventBus modBus, ModContainer container) {
        // Blocks come before items: the interdiction torch's item looks its blocks up while it is
        // being registered.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTab.TABS.register(modBus);
        ModAttachments.ATTACHMENTS.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);
        ModComponents.COMPONENTS.register(modBus);
        modBus.addListener(Network::register);
        // The server config loads when a server starts. Until then Config.loaded() is false.
        container.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }

    /** An id in the mod's namespace, e.g. {@code telranix:emc_values}. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }

    /** Ability timers run every tick; skills and EMC go to the client only when they changed. */
    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            AbilityManager.tick(sp);
            if (SkillManager.skills(sp).dirty) Network.syncSkills(sp);
            Network.syncEmc(sp, false);
        }
    }

    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        fullSync(event.getEntity());
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        fullSync(event.getEntity());
    }

    @SubscribeEvent
    static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        fullSync(event.getEntity());
    }

    private static void fullSync(net.minecraft.world.entity.player.Player player) {
        if (player instanceof ServerPlayer sp) {
            Network.syncSkills(sp);
            Network.syncEmc(sp, true);
        }
    }
}
