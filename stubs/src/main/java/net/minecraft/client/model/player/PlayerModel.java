// Stand-in for Minecraft's PlayerModel: the player model, wide or slim arms.
package net.minecraft.client.model.player;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends EntityModel<AvatarRenderState> {
    public final boolean slim;

    public PlayerModel(boolean slim) { this.slim = slim; }
}
