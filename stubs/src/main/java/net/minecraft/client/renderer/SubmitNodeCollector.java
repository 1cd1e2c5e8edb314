// Stand-in for Minecraft's SubmitNodeCollector: keeps what renderers submit for drawing (what, where,
// which item), so a run can see what a frame would draw.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemStack;

public class SubmitNodeCollector {
    /** One submitted thing: a kind ("item", "wings", "model"...), its pose and its item if any. */
    public record Submitted(String kind, PoseStack.Pose pose, ItemStack item) {}

    public final List<Submitted> submitted = new ArrayList<>();

    public void submit(String kind, PoseStack poseStack, ItemStack item) { submitted.add(new Submitted(kind, poseStack.last(), item == null ? null : item.copy())); }

    public List<ItemStack> items(String kind) { return submitted.stream().filter(s -> s.kind.equals(kind) && s.item != null).map(Submitted::item).toList(); }
}
