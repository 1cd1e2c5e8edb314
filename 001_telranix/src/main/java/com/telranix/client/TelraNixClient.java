/*
 * Client-only entry point for the mod. The constructor plugs in a configuration screen. The static
 * handlers register the key mappings, add a back-item layer to each player renderer, bind each mod
 * menu type to its screen, and register the pedestal block-entity renderer. The layer and the
 * render-state modifier work as a pair: the modifier copies the player's back-slot item into the
 * render state under `BackWingsLayer.BACK_ITEM`, and the layer reads it from there when drawing.
 */
package com.telranix.client;

import com.telranix.alch.AlchemicalStorageMenu;
import com.telranix.alch.AlchemicalStorageScreen;
import com.telranix.item.BackSlot;
import com.telranix.menu.ArcaneEnchanterMenu;
import com.telranix.menu.BackSlotMenu;
import com.telranix.menu.CondenserMenu;
import com.telranix.menu.MatterFurnaceMenu;
import com.telranix.menu.RelayMenu;
import com.telranix.menu.TransmutationMenu;
import com.telranix.registry.ModBlockEntities;
import com.telranix.registry.ModMenus;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

@Mod(value = "telranix", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "telranix", value = Dist.CLIENT)
public final class TelraNixClient {

    public TelraNixClient(ModContainer container) {
        // NeoForge's generic `ConfigurationScreen` is used as the factory, so the mod's config
        // entry opens a screen built from the mod's registered configs.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onKeys(RegisterKeyMappingsEvent event) {
        // The category is registered along with the mappings that reference it. Each mapping
        // polled in `ClientEvents.onClientTick` needs a matching `register` line below.
        event.registerCategory(Keybinds.CATEGORY);
        event.register(Keybinds.SKILLS);
        event.register(Keybinds.READY);
        event.register(Keybinds.CHARGE);
        event.register(Keybinds.BACK_SLOT);
        event.register(Keybinds.GEM_NIGHT_VISION);
        event.register(Keybinds.GEM_STEP_ASSIST);
        event.register(Keybinds.GEM_ZAP);
        event.register(Keybinds.GEM_EXPLODE);
    }

    /** Add the worn-back-item layer to every player model type's renderer. */
    @SubscribeEvent
    static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // `getSkins` yields one entry for each player model type, for example the wide-armed and
        // slim-armed models. Each of their renderers gets its own layer instance.
        for (PlayerModelType skin : event.getSkins()) {
            AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(skin);
            // A model type with no player renderer is skipped rather than failing the whole event.
            if (renderer != null) {
                renderer.addLayer(new BackWingsLayer(renderer, event.getEntityModels(), event.getContext().getEquipmentRenderer()));
            }
        }
    }

    /** Have the renderer read the back-slot item off the player so the layer can render it. */
    @SubscribeEvent
    static void onRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        // The modifier runs whenever an avatar's render state is filled in. This lets the layer
        // draw from the render state alone, without holding the player entity.
        event.registerAvatarEntityModifier(new AvatarRenderStateModifier() {
            @Override
            public <T extends Avatar & ClientAvatarEntity> void accept(T avatar, AvatarRenderState state) {
                // Only avatars that are players carry a back slot; other avatar entities get no
                // `BACK_ITEM` data.
                if (avatar instanceof Player player) {
                    state.setRenderData(BackWingsLayer.BACK_ITEM, BackSlot.get(player));
                }
            }
        });
    }

    @SubscribeEvent
    static void onScreens(RegisterMenuScreensEvent event) {
        // Explicit lambda parameter types pin each screen constructor to its concrete menu type.
        event.register(ModMenus.TRANSMUTATION.get(),
                (TransmutationMenu menu, Inventory inv, Component title) -> new TransmutationScreen(menu, inv, title));
        // Each line maps one menu type to the constructor of its own screen class. A menu type
        // registered without a line here has no screen to open on the client.
        event.register(ModMenus.ARCANE_ENCHANTER.get(),
                (ArcaneEnchanterMenu menu, Inventory inv, Component title) -> new ArcaneEnchanterScreen(menu, inv, title));
        event.register(ModMenus.CONDENSER.get(),
                (CondenserMenu menu, Inventory inv, Component title) -> new CondenserScreen(menu, inv, title));
        event.register(ModMenus.RELAY.get(),
                (RelayMenu menu, Inventory inv, Component title) -> new RelayScreen(menu, inv, title));
        event.register(ModMenus.BACK_SLOT.get(),
                (BackSlotMenu menu, Inventory inv, Component title) -> new BackSlotScreen(menu, inv, title));
        event.register(ModMenus.MATTER_FURNACE.get(),
                (MatterFurnaceMenu menu, Inventory inv, Component title) -> new MatterFurnaceScreen(menu, inv, title));
        event.register(ModMenus.ALCHEMICAL_STORAGE.get(),
                (AlchemicalStorageMenu menu, Inventory inv, Component title) -> new AlchemicalStorageScreen(menu, inv, title));
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Renderer for the pedestal block entity.
        event.registerBlockEntityRenderer(ModBlockEntities.PEDESTAL.get(), PedestalRenderer::new);
    }
}
