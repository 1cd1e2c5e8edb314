// Stand-in for NeoForge's RenderStateExtensions: the registered render-state modifiers, run when a
// renderer reads an entity.
package net.neoforged.neoforge.client.renderstate;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;

public final class RenderStateExtensions {
    private record EntityModifier(Class<?> rendererClass, BiConsumer<Entity, EntityRenderState> modifier) {}

    private static final List<EntityModifier> ENTITY = new ArrayList<>();
    private static final List<AvatarRenderStateModifier> AVATAR = new ArrayList<>();

    private RenderStateExtensions() {}

    @SuppressWarnings("unchecked")
    static void registerEntity(Class<?> rendererClass, BiConsumer<?, ?> modifier) { ENTITY.add(new EntityModifier(rendererClass, (BiConsumer<Entity, EntityRenderState>) modifier)); }

    static void registerAvatar(AvatarRenderStateModifier modifier) { AVATAR.add(modifier); }

    /** Runs the modifiers registered for this renderer class or one of its supertypes. */
    public static void onCreateState(Class<?> rendererClass, Entity entity, EntityRenderState state) {
        for (EntityModifier m : ENTITY) if (m.rendererClass.isAssignableFrom(rendererClass)) m.modifier.accept(entity, state);
    }

    public static <T extends Avatar & ClientAvatarEntity> void onCreateAvatarState(T avatar, AvatarRenderState state) {
        for (AvatarRenderStateModifier m : AVATAR) m.accept(avatar, state);
    }
}
