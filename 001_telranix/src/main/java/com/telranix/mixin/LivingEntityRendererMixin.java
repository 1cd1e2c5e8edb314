package com.telranix.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import com.telranix.client.variant.VariantTextures;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Joins the variant recolouring to the renderer: the texture a living entity is drawn with goes
 * through {@link VariantTextures#forState}, which swaps in the recoloured copy for a stamped
 * variant and leaves every other texture alone.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Redirect(method = "getRenderType", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/LivingEntityRenderer;getTextureLocation(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;)Lnet/minecraft/resources/Identifier;"))
    private Identifier telranix$variantTexture(LivingEntityRenderer renderer, LivingEntityRenderState state) {
        return VariantTextures.forState(state, renderer.getTextureLocation(state));
    }
}
