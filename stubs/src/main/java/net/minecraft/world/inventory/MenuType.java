// Stand-in for Minecraft's MenuType: a registered menu kind with the factory the client uses to rebuild it.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<CraftingMenu> CRAFTING = net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.MENU,
            net.minecraft.resources.Identifier.withDefaultNamespace("crafting"), new MenuType<>((id, inv, buf) -> new CraftingMenu(id, inv)));
    public static final MenuType<FurnaceMenu> FURNACE = net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.MENU,
            net.minecraft.resources.Identifier.withDefaultNamespace("furnace"), new MenuType<>((id, inv, buf) -> new FurnaceMenu(id, inv)));

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    /** Builds the menu; factories that read extra data get the buffer the server wrote. */
    public T create(int id, Inventory inventory, RegistryFriendlyByteBuf data) { return constructor.create(id, inventory, data); }

    public T create(int id, Inventory inventory) { return constructor.create(id, inventory, null); }

    /** Makes a menu of this type on the client side. */
    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory, RegistryFriendlyByteBuf data);
    }
}
