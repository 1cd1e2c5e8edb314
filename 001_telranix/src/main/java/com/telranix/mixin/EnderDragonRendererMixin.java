package com.telranix.mixin;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import com.telranix.client.variant.VariantTextures;

import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.minecraft.client.renderer.entity.state.EnderDragonRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * Joins the variant recolouring to the dragon's renderer, which is no LivingEntityRenderer: the
 * dragon's body is drawn with its texture sent through {@link VariantTextures#forState}, so a
 * stamped variant gets the recoloured copy and every other dragon the plain one.
 */
@Mixin(EnderDragonRenderer.class)
public abstract class EnderDragonRendererMixin {
    @Shadow @Final private static Identifier DRAGON_LOCATION;

    @Redirect(method = "submit(Lnet/minecraft/client/renderer/entity/state/EnderDragonRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/CameraRenderState;)V",
            at = @At(value = "FIELD",
            target = "Lnet/minecraft/client/renderer/entity/EnderDragonRenderer;RENDER_TYPE:Lnet/minecraft/client/renderer/rendertype/RenderType;"))
    private RenderType telranix$variantTexture(EnderDragonRenderState state) {
        return RenderTypes.entityCutoutNoCull(VariantTextures.forState(state, DRAGON_LOCATION));
    }
}
