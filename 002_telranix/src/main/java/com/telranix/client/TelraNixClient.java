package com.telranix.client;

import com.telranix.item.BackSlot;
import com.telranix.menu.ArcaneEnchanterMenu;
import com.telranix.menu.BackSlotMenu;
import com.telranix.menu.CondenserMenu;
import com.telranix.menu.RelayMenu;
import com.telranix.menu.TransmutationMenu;
import com.telranix.registry.ModMenus;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;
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

/**
 * Client-only mod entry point and event subscriber that wires up client features. It registers a
 * config screen, the key mappings, a back-wings render layer with the state modifier that feeds
 * it, and a screen factory for each mod menu type. The modifier copies each player's back-slot
 * item into the render state under BackWingsLayer.BACK_ITEM, which the layer reads when drawing.
 */
@Mod(value = "telranix", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "telranix", value = Dist.CLIENT)
public final class TelraNixClient {
    public TelraNixClient(ModContainer container) {
        // Lets the mod list open NeoForge's generated configuration screen for this mod.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onKeys(RegisterKeyMappingsEvent event) {
        // The category is registered alongside the mappings so they appear grouped under it in the
        // controls screen.
        event.registerCategory(Keybinds.CATEGORY);
        event.register(Keybinds.SKILLS);
        event.register(Keybinds.READY);
        event.register(Keybinds.CHARGE);
        event.register(Keybinds.BACK_SLOT);
    }

    /** Adds the back-slot wings layer to every player renderer. */
    @SubscribeEvent
    static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Iterates every player model type. getPlayerRenderer may return null for a type, and
        // those types get no layer.
        for (PlayerModelType skin : event.getSkins()) {
            AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(skin);
            if (renderer != null) {
                // The layer receives the entity model set and equipment renderer from the event
                // context, which it needs to build and draw its model.
                renderer.addLayer(new BackWingsLayer(renderer, event.getEntityModels(),
                        event.getContext().getEquipmentRenderer()));
            }
        }
    }

    /** The wings layer reads the synced back-slot item from the render state. */
    @SubscribeEvent
    static void onRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        // Called as render state is extracted from each avatar. Only avatars that are Players get
        // the back item set. For other avatars the BACK_ITEM data is left unset, so the layer has
        // nothing to read.
        event.registerAvatarEntityModifier(new AvatarRenderStateModifier() {
            @Override
            public <T extends Avatar & ClientAvatarEntity> void accept(T avatar,
                                                                       AvatarRenderState state) {
                if (avatar instanceof Player player) {
                    state.setRenderData(BackWingsLayer.BACK_ITEM, BackSlot.get(player));
                }
            }
        });
    }

    @SubscribeEvent
    static void onScreens(RegisterMenuScreensEvent event) {
        // Each factory casts the generic menu to its concrete class, so each menu type must
        // produce that class or the cast throws when the screen opens.
        event.register(ModMenus.TRANSMUTATION.get(),
                (m, inv, t) -> new TransmutationScreen((TransmutationMenu) m, inv, t));
        event.register(ModMenus.ARCANE_ENCHANTER.get(),
                (m, inv, t) -> new ArcaneEnchanterScreen((ArcaneEnchanterMenu) m, inv, t));
        event.register(ModMenus.CONDENSER.get(),
                (m, inv, t) -> new CondenserScreen((CondenserMenu) m, inv, t));
        event.register(ModMenus.RELAY.get(),
                (m, inv, t) -> new RelayScreen((RelayMenu) m, inv, t));
        event.register(ModMenus.BACK_SLOT.get(),
                (m, inv, t) -> new BackSlotScreen((BackSlotMenu) m, inv, t));
    }
}
