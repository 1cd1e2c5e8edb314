// Stand-in for Minecraft's EnderDragonRenderState: the ender dragon's frame state.
package net.minecraft.client.renderer.entity.state;

public class EnderDragonRenderState extends EntityRenderState {}
