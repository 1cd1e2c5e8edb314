// Stand-in for NeoForge's AvatarRenderStateModifier: adds data to a player-shaped entity's render state.
package net.neoforged.neoforge.client.renderstate;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

public interface AvatarRenderStateModifier {
    <T extends Avatar & ClientAvatarEntity> void accept(T avatar, AvatarRenderState state);
}
