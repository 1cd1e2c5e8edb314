/*
 * Registers five menu types under the telranix namespace through one deferred register. Each is
 * built with IMenuTypeExtension.create, whose factory also receives a buffer of extra data written
 * when the server opens the menu, so every constructor referenced here takes that buffer.
 */
package com.telranix.registry;

import com.telranix.menu.ArcaneEnchanterMenu;
import com.telranix.menu.BackSlotMenu;
import com.telranix.menu.CondenserMenu;
import com.telranix.menu.RelayMenu;
import com.telranix.menu.TransmutationMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** GUI menus (container screens). */
public final class ModMenus {

    /**
     * Ids take the "telranix" namespace, e.g. telranix:energy_condenser. Holders resolve
     * only after this register is added to the mod event bus.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "telranix");

    public static final DeferredHolder<MenuType<?>, MenuType<TransmutationMenu>> TRANSMUTATION =
            MENUS.register("transmutation", () -> IMenuTypeExtension.create(TransmutationMenu::new));

    /**
     * The id is energy_condenser while the field is CONDENSER, so lookups by id must use the id
     * string.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CondenserMenu>> CONDENSER =
            MENUS.register("energy_condenser", () -> IMenuTypeExtension.create(CondenserMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<RelayMenu>> RELAY =
            MENUS.register("relay", () -> IMenuTypeExtension.create(RelayMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<BackSlotMenu>> BACK_SLOT =
            MENUS.register("back_slot", () -> IMenuTypeExtension.create(BackSlotMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ArcaneEnchanterMenu>> ARCANE_ENCHANTER =
            MENUS.register("arcane_enchanter", () -> IMenuTypeExtension.create(ArcaneEnchanterMenu::new));

    /**
     * The class is never instantiated and only holds static registry entries.
     */
    private ModMenus() {}
}
