/*
 * Registers one creative tab, with the divine furnace item as its icon. The tab lists every entry
 * in `ModItems.ITEMS` in registration order.
 */
package com.telranix.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTab {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "telranix");

    /**
     * `displayItems` walks the item register each time the tab contents are built, so newly
     * registered items appear without edits here. The icon supplier resolves the item holder only
     * when the icon is needed.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.telranix"))
                    .icon(() -> new ItemStack(ModItems.DIVINE_FURNACE.get()))
                    .displayItems((params, output) -> ModItems.ITEMS.getEntries()
                            .forEach(e -> output.accept(e.get())))
                    .build());

    /**
     * Static holder only.
     */
    private ModCreativeTab() {
    }
}
