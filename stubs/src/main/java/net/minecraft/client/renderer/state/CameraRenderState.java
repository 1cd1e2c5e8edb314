// Stand-in for Minecraft's CameraRenderState: the camera of a frame (nothing kept).
package net.minecraft.client.renderer.state;

public class CameraRenderState {
}
