package com.telranix.skill;

import com.telranix.item.MatterToolItem;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;

/** Which tool family a held stack belongs to. */
public enum ToolKind {
    PICKAXE, AXE, SHOVEL, HOE, SWORD, FIST;

    /** The family of a stack; null for anything that isn't a recognised tool. */
    public static ToolKind of(ItemStack stack) {
        // An empty hand counts as FIST, never null.
        if (stack.isEmpty()) {
            return FIST;
        }
        if (stack.getItem() instanceof MatterToolItem tool) {
            return tool.kind();
        }
        // other tools are classified by item tag
        if (stack.is(ItemTags.PICKAXES)) {
            return PICKAXE;
        }
        if (stack.is(ItemTags.AXES)) {
            return AXE;
        }
        if (stack.is(ItemTags.SHOVELS)) {
            return SHOVEL;
        }
        if (stack.is(ItemTags.HOES)) {
            return HOE;
        }
        if (stack.is(ItemTags.SWORDS)) {
            return SWORD;
        }
        return null;
    }

    public Component displayName() {
        // The key is built from the lowercased constant name, so renaming a constant changes its
        // translation key.
        return Component.translatable(
                "tool.telranix." + name().toLowerCase(Locale.ROOT));
    }
}
