/*
 * Registers the mod's menu types. `IMenuTypeExtension.create` wraps a factory that also receives a
 * network buffer, so the client can build each menu from extra data the server writes when it
 * opens the screen.
 */
package com.telranix.registry;

import com.telranix.alch.AlchemicalStorageMenu;
import com.telranix.menu.ArcaneEnchanterMenu;
import com.telranix.menu.BackSlotMenu;
import com.telranix.menu.CondenserMenu;
import com.telranix.menu.MatterFurnaceMenu;
import com.telranix.menu.RelayMenu;
import com.telranix.menu.TransmutationMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    /**
     * Ids live in the "telranix" namespace, matching the other registers.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "telranix");

    public static final DeferredHolder<MenuType<?>, MenuType<TransmutationMenu>> TRANSMUTATION =
            MENUS.register("transmutation",
                    () -> IMenuTypeExtension.create(TransmutationMenu::new));

    /**
     * The id is energy_condenser while the field is `CONDENSER`.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CondenserMenu>> CONDENSER =
            MENUS.register("energy_condenser",
                    () -> IMenuTypeExtension.create(CondenserMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<RelayMenu>> RELAY =
            MENUS.register("relay", () -> IMenuTypeExtension.create(RelayMenu::new));

    /**
     * Backs the per-player back slot stored in `ModAttachments.BACK_SLOT` rather than a block.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BackSlotMenu>> BACK_SLOT =
            MENUS.register("back_slot", () -> IMenuTypeExtension.create(BackSlotMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ArcaneEnchanterMenu>> ARCANE_ENCHANTER =
            MENUS.register("arcane_enchanter", () -> IMenuTypeExtension.create(ArcaneEnchanterMenu::new));

    /**
     * Registry id matches the shared matter furnace block entity type's id.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MatterFurnaceMenu>> MATTER_FURNACE =
            MENUS.register("matter_furnace", () -> IMenuTypeExtension.create(MatterFurnaceMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<AlchemicalStorageMenu>> ALCHEMICAL_STORAGE =
            MENUS.register("alchemical_storage", () -> IMenuTypeExtension.create(AlchemicalStorageMenu::new));

    /**
     * Static holder only; never instantiated.
     */
    private ModMenus() {
    }
}
