// Stand-in for NeoForge's IMenuTypeExtension: menu types whose client factory reads the server's extra data.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public interface IMenuTypeExtension {
    static <T extends AbstractContainerMenu> MenuType<T> create(MenuType.MenuSupplier<T> factory) { return new MenuType<>(factory); }
}
