package com.telranix.client.variant;

import com.telranix.TelraNix;
import com.telranix.variant.VariantData;
import com.telranix.variant.Variants;

import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

/**
 * All client-side variant rendering lives in here: the render-state stamps that feed
 * {@link VariantTextures}, and the reload listener that throws the cache away when textures
 * change.
 */
@EventBusSubscriber(modid = "telranix", value = Dist.CLIENT)
public final class VariantClient {

    private VariantClient() {
    }

    @SubscribeEvent
    static void onRenderState(RegisterRenderStateModifiersEvent event) {
        // Entities without variant data get a null kind, which makes VariantTextures.forState
        // return the base texture.
        BiConsumer<Entity, EntityRenderState> modifier = (entity, state) -> {
            VariantData d = Variants.get(entity);
            state.setRenderData(VariantTextures.KIND, d != null ? d.kind() : null);
        };
        // living entities all go through this; the dragon renderer is registered separately
        event.registerEntityModifier(LivingEntityRenderer.class, modifier);
        event.registerEntityModifier(EnderDragonRenderer.class, modifier);
    }

    @SubscribeEvent
    static void onReload(AddClientReloadListenersEvent event) {
        // Every resource reload empties the cache, so the recoloured textures are rebuilt from the
        // newly loaded base images.
        event.addListener(TelraNix.id("variant_textures"),
                (ResourceManagerReloadListener) manager -> VariantTextures.clear());
    }
}
