/*
 * Exercises the accessory menu, the back slot and their death rules on a running server through
 * one player. Each test starts a fresh server in start(). The helpers shift, use, ticks, wear,
 * kill and dropped drive that player and the world, so each test reads as item moves followed by
 * assertions. Tests that need a second player reassign p, and every helper called after that acts
 * on the new player.
 */
package com.telranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.item.Accessories;
import com.telranix.item.BackSlot;
import com.telranix.menu.BackSlotMenu;
import com.telranix.network.Network;
import com.telranix.registry.ModAttachments;
import com.telranix.registry.ModItems;
import com.telranix.registry.ModMenus;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForgeMod;

/** ITEM-1..4: the accessory menu and its tags, the back slot, gliding from it, and what death does to them. */
class AccessoryTest extends ServerTest {
    /**
     * The player every helper acts on. It is reassigned mid-test when a second player is needed.
     */
    ServerPlayer p;

    @BeforeEach
    void start() {
        // The server field set here is passed to TestHost.player, so the server has to start
        // before the player is made.
        startServer();
        p = TestHost.player(server, "Alex");
    }

    /** Shift-clicks the stack from hotbar slot 0 (menu slot 31); returns what stays there. */
    ItemStack shift(ItemStack stack) {
        p.getInventory().setItem(0, stack);
        p.containerMenu.clicked(31, 0, ClickType.QUICK_MOVE, p);
        // Reads the inventory slot rather than the click result, so a partly moved stack shows the
        // remainder left behind.
        return p.getInventory().getItem(0);
    }

    /**
     * Puts the stack in the main hand and uses it like a right-click. It returns whatever the hand
     * then holds, which may be a different stack, such as the old glider swapped off the back.
     */
    ItemStack use(ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItem(p, level, stack, InteractionHand.MAIN_HAND);
        return p.getMainHandItem();
    }

    /**
     * Advances the server n whole ticks; any n of 0 or less does nothing.
     */
    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    @Test
    void item1OpenBackSlotFitsByTags() {
        // Sends the open request as the client would. The following assertions read the player's
        // menu on the server side.
        ClientPacketDistributor.sendToServer(Network.OpenBackSlot.INSTANCE);
        assertInstanceOf(BackSlotMenu.class, p.containerMenu);
        assertEquals(ModMenus.BACK_SLOT.get(), p.containerMenu.getType());
        // A stick fits no accessory tag, so it stays in the hotbar.
        assertTrue(shift(new ItemStack(Items.STICK)).is(Items.STICK));
        // Three iron bands go in: one fills RING_1, one fills RING_2, and the third stays behind,
        // so the hotbar count drops from 3 to 1.
        assertTrue(shift(new ItemStack(ModItems.IRON_BAND.get(), 3)).is(ModItems.IRON_BAND.get()));
        assertEquals(1, p.getInventory().getItem(0).getCount());
        assertTrue(Accessories.get(p, Accessories.RING_1).is(ModItems.IRON_BAND.get()));
        assertEquals(1, Accessories.get(p, Accessories.RING_2).getCount());
        // The totem is taken whole into the necklace slot, so hotbar slot 0 ends empty.
        assertTrue(shift(new ItemStack(ModItems.SANGUINE_TOTEM.get())).isEmpty());
        assertTrue(Accessories.get(p, Accessories.NECKLACE).is(ModItems.SANGUINE_TOTEM.get()));
        assertTrue(shift(new ItemStack(Items.ELYTRA)).isEmpty());
        assertTrue(BackSlot.get(p).is(Items.ELYTRA));
        // The tags decide: a ring never goes in the necklace slot, a necklace never in a ring slot.
        assertFalse(p.containerMenu.getSlot(BackSlotMenu.NECKLACE).mayPlace(new ItemStack(ModItems.VOID_RING.get())));
        assertFalse(p.containerMenu.getSlot(BackSlotMenu.RING_1).mayPlace(new ItemStack(ModItems.LIFE_STONE.get())));
        assertFalse(Accessories.isRing(new ItemStack(ModItems.CREEPER_WARD.get())));
        // Out again: into the inventory, the slot empties.
        p.getInventory().setItem(0, ItemStack.EMPTY);
        p.containerMenu.clicked(BackSlotMenu.RING_1, 0, ClickType.QUICK_MOVE, p);
        assertTrue(Accessories.get(p, Accessories.RING_1).isEmpty());
        assertTrue(p.getInventory().getItem(8).is(ModItems.IRON_BAND.get()));
    }

    @Test
    void item2GliderGoesOnTheBack() {
        // The chestplate matters: with an empty chest slot the glider is not put on the back, as
        // checked at the end.
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        ItemStack old = new ItemStack(Items.ELYTRA);
        // Damage 7 marks the old back glider so the swap can be traced. It comes back into the
        // hand while the fresh glider with damage 0 goes on the back.
        old.setDamageValue(7);
        BackSlot.set(p, old);
        ItemStack hand = use(new ItemStack(Items.ELYTRA));
        assertEquals(7, hand.getDamageValue());
        assertEquals(0, BackSlot.get(p).getDamageValue());
        assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE));
        assertEquals("Put on your back.", TestHost.last(p));
        // Sneaking, or with no chestplate, the glider is left to its own use.
        int said = p.messages.size();
        p.setShiftKeyDown(true);
        use(hand);
        p.setShiftKeyDown(false);
        p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        use(new ItemStack(Items.ELYTRA));
        // The back still holds the damage-0 glider from the first swap. If the sneaking use of the
        // damage-7 glider had swapped, this would read 7.
        assertEquals(0, BackSlot.get(p).getDamageValue());
        assertEquals(said, p.messages.size());
    }

    @Test
    void item3GlideFromTheBack() {
        var glide = p.getAttribute(NeoForgeMod.GLIDING_FLIGHT);
        BackSlot.set(p, new ItemStack(Items.ELYTRA));
        // The modifier is checked only after one server tick.
        server.tick();
        assertTrue(glide.hasModifier(TelraNix.id("back_slot_elytra")));
        p.setFallFlying(true);
        ticks(20);
        // Twenty ticks of fall-flying cost exactly one durability point on the back glider.
        assertEquals(1, BackSlot.get(p).getDamageValue());
        // Twenty ticks in creative, then twenty more with a glider worn as chestplate, leave the
        // damage at 1. Neither case wears the back glider.
        p.setGameMode(GameType.CREATIVE);
        ticks(20);
        p.setGameMode(GameType.SURVIVAL);
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA));
        ticks(20);
        assertEquals(1, BackSlot.get(p).getDamageValue());
        // One point from breaking it stops gliding; an empty back too.
        ItemStack worn = new ItemStack(Items.ELYTRA);
        // maxDamage - 1 leaves the glider one point from breaking, and at that point the modifier
        // is expected to be gone.
        worn.setDamageValue(worn.getMaxDamage() - 1);
        BackSlot.set(p, worn);
        server.tick();
        assertFalse(glide.hasModifier(TelraNix.id("back_slot_elytra")));
    }

    void wear() {
        Accessories.set(p, Accessories.RING_1, new ItemStack(ModItems.VOID_RING.get()));
        BackSlot.set(p, new ItemStack(Items.ELYTRA));
    }

    void kill() {
        // Health 1 plus 50 generic damage makes the hit fatal unless something cancels it.
        p.setHealth(1);
        p.hurtServer(level, level.damageSources().generic(), 50);
    }

    boolean dropped(net.minecraft.world.item.Item item) {
        // Counts item entities within 4 blocks of the player's box that hold the given item, which
        // covers drops at the death spot.
        return !level.getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(4), e -> e.getItem().is(item)).isEmpty();
    }

    @Test
    void item4AccessoriesDropOnDeath() {
        wear();
        kill();
        assertTrue(p.isDead());
        assertTrue(Accessories.get(p, Accessories.RING_1).isEmpty());
        assertTrue(BackSlot.get(p).isEmpty());
        assertTrue(dropped(ModItems.VOID_RING.get()) && dropped(Items.ELYTRA));
        // A stored list shorter than the three slots is read as empty slots: the death goes on.
        p = TestHost.player(server, "Bob");
        // Moved away from Alex's death spot so Alex's dropped glider is not counted for Bob.
        p.teleportTo(20, 64, 20);
        // Stores an empty list straight into the attachment, shorter than the slot count.
        p.setData(ModAttachments.ACCESSORIES, java.util.List.of());
        BackSlot.set(p, new ItemStack(Items.ELYTRA));
        kill();
        assertTrue(p.isDead());
        assertTrue(dropped(Items.ELYTRA));
    }

    @Test
    void item4KeptWithKeepInventoryOrASavedDeath() {
        // With keep-inventory on, both worn items remain after death.
        level.getGameRules().set(GameRules.KEEP_INVENTORY, true, server);
        wear();
        kill();
        assertTrue(p.isDead());
        assertTrue(Accessories.get(p, Accessories.RING_1).is(ModItems.VOID_RING.get()));
        assertTrue(BackSlot.get(p).is(Items.ELYTRA));
        // A totem worn as the necklace cancels the death: nothing drops.
        p = TestHost.player(server, "Bob");
        // Turned off again so that only the necklace totem can save the items.
        level.getGameRules().set(GameRules.KEEP_INVENTORY, false, server);
        wear();
        Accessories.set(p, Accessories.NECKLACE, new ItemStack(ModItems.AZURE_TOTEM.get()));
        kill();
        assertFalse(p.isDead());
        assertTrue(BackSlot.get(p).is(Items.ELYTRA));
        assertTrue(Accessories.get(p, Accessories.RING_1).is(ModItems.VOID_RING.get()));
    }
}
