// Stand-in for Minecraft's EntityRenderDispatcher: the renderer for each entity (a player renderer per
// model type, the dragon's, and a plain one for other living entities) and a submit of one entity.
package net.minecraft.client.renderer.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.PlayerModelType;

public class EntityRenderDispatcher {
    public final EntityRendererProvider.Context context;
    private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers = new EnumMap<>(PlayerModelType.class);
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final EnderDragonRenderer dragonRenderer;

    public EntityRenderDispatcher(EntityRendererProvider.Context context) {
        this.context = context;
        for (PlayerModelType type : PlayerModelType.values()) playerRenderers.put(type, new AvatarRenderer<>(context, type == PlayerModelType.SLIM));
        dragonRenderer = new EnderDragonRenderer(context);
    }

    public Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> getPlayerRenderers() { return playerRenderers; }

    public EntityRenderer<?, ?> getRenderer(Entity entity) {
        if (entity instanceof AbstractClientPlayer player) return playerRenderers.get(player.getModelType());
        if (entity instanceof EnderDragon) return dragonRenderer;
        // Any other entity type gets a plain living renderer with an empty model, made on first
        // use and then cached per type; Minecraft's looks up the renderer registered for that
        // type.
        return renderers.computeIfAbsent(entity.getType(), type -> new LivingEntityRenderer<LivingEntity, LivingEntityRenderState, EntityModel<LivingEntityRenderState>>(context, new EntityModel<>() {}, 0.5F) {
            @Override
            public LivingEntityRenderState createRenderState() { return new LivingEntityRenderState(); }

            @Override
            public Identifier getTextureLocation(LivingEntityRenderState state) {
                Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                return Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/entity/" + id.getPath() + "/" + id.getPath() + ".png");
            }
        });
    }

    /** Reads the entity into a render state (render-state modifiers included). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        return ((EntityRenderer) getRenderer(entity)).createRenderState(entity, partialTick);
    }

    /** One frame of the entity: what its renderer and layers submit. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public SubmitNodeCollector submit(Entity entity) {
        EntityRenderer renderer = getRenderer(entity);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // Extracts at partial tick 0, with a fresh pose stack and camera, into a new collector
        // that it returns; Minecraft's submit takes a state that was already extracted.
        renderer.submit(renderer.createRenderState(entity, 0), new PoseStack(), collector, new CameraRenderState());
        return collector;
    }
}
