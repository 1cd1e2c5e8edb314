// Stand-in for Minecraft's AvatarRenderer: the player renderer (one per model type); reads the worn
// chest item and runs NeoForge's avatar render-state modifiers.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.neoforge.client.renderstate.RenderStateExtensions;

public class AvatarRenderer<AvatarlikeEntity extends Avatar & ClientAvatarEntity>
        extends LivingEntityRenderer<AvatarlikeEntity, AvatarRenderState, PlayerModel> {
    /**
     * Adds no layers, unlike Minecraft's, which adds armor, wings and more.
     */
    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) { super(context, new PlayerModel(slim), 0.5F); }

    @Override
    public AvatarRenderState createRenderState() { return new AvatarRenderState(); }

    @Override
    public void extractRenderState(AvatarlikeEntity avatar, AvatarRenderState state, float partialTick) {
        super.extractRenderState(avatar, state, partialTick);
        state.chestEquipment = avatar.getItemBySlot(EquipmentSlot.CHEST).copy();
        RenderStateExtensions.onCreateAvatarState(avatar, state);
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        // Always one of the default wide or slim skins here; Minecraft's uses the skin held in the
        // render state.
        return Identifier.withDefaultNamespace(model.slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }
}
