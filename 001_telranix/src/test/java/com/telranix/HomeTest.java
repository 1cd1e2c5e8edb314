/*
 * Runs the home commands through TestHost.run as players type them, checking each command's return
 * value (0 for a refusal) and the last chat line sent back. A fresh server starts before each
 * test, and each test creates its own players. An operator shows that the home limit does not bind
 * it, and one test restarts the server in a new directory to check what carries over.
 */
package com.telranix;

import static com.telranix.TestHost.last;
import static com.telranix.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.home.Home;
import com.telranix.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** CMD-13..18: homes and /back as a player types them. */
class HomeTest extends ServerTest {

    @BeforeEach
    void start() {
        startServer();
    }

    /** CMD-13: names are lower-cased, reserved names refused, non-operators held to maxHomes. */
    @Test
    void cmd13SetHomeLimits() {
        ServerPlayer p = TestHost.player(server, "Hana");
        // A bare /sethome makes a home named "home". Together with base, c and d that reaches the
        // limit of four, so e is refused.
        assertEquals(1, run(p, "/sethome"));
        assertEquals(1, run(p, "/home set Base"));
        assertEquals(0, run(p, "/sethome List"));
        assertEquals("'list' can't be a home name.", last(p));
        run(p, "/sethome c");
        run(p, "/sethome d");
        assertEquals(0, run(p, "/sethome e"));
        assertEquals("You already have 4 homes (base, c, d, home). Delete one first.", last(p));
        assertEquals(1, run(p, "/sethome base"), "moving an existing home is no new one");
        ServerPlayer op = TestHost.op(server, "Olga");
        // The operator sets five homes, one past the limit the plain player hit.
        for (String n : new String[] { "a", "b", "c", "d", "e" }) assertEquals(1, run(op, "/sethome " + n));
    }

    /** CMD-14, CMD-15: deleting (no name: the only home, else "home") and the sorted list. */
    @Test
    void cmd14And15DeleteAndList() {
        ServerPlayer p = TestHost.player(server, "Dev");
        // With no homes, /homes returns 0.
        assertEquals(0, run(p, "/homes"));
        assertEquals("You have no homes. Set one with /sethome.", last(p));
        run(p, "/sethome zed");
        assertEquals(1, run(p, "/delhome"), "the only home goes whatever its name");
        run(p, "/sethome zed");
        run(p, "/sethome alpha");
        assertEquals(0, run(p, "/home delete"));
        assertEquals("No home called 'home'. Your homes: alpha, zed", last(p));
        // /home list returns the number of homes. The header comes two lines before the last, and
        // the entries follow in name order, so zed is last.
        assertEquals(2, run(p, "/home list"));
        assertEquals(" zed: 0, 64, 0 in minecraft:overworld", last(p));
        assertEquals("Homes (2/4):", p.messages.get(p.messages.size() - 3).getString());
        assertEquals(1, run(p, "/delhome alpha"));
        assertEquals("Home 'alpha' deleted.", last(p));
    }

    /** CMD-16, CMD-17: /home restores position and rotation, /back returns; the warp checks. */
    @Test
    void cmd16And17HomeAndBack() {
        ServerPlayer p = TestHost.player(server, "Tom");
        // /back fails before any teleport has been made.
        assertEquals(0, run(p, "/back"));
        assertEquals("There is no place to go back to.", last(p));
        p.snapTo(10.7, 64, -3.2, 45f, 12f);
        run(p, "/sethome base");
        p.snapTo(100, 70, 100, 0f, 0f);
        assertEquals(1, run(p, "/home base"));
        assertEquals("Teleported to home 'base'.", last(p));
        assertEquals(10.7, p.getX(), 1e-9);
        assertEquals(-3.2, p.getZ(), 1e-9);
        assertEquals(45f, p.getYRot());
        assertEquals(12f, p.getXRot());
        assertEquals(1, run(p, "/back"));
        assertEquals(100, p.getX(), 1e-9);

        // The cooldown is set just after /home and /back ran, so a bare /home is now refused with
        // 60 s left. Setting it back to 0 keeps the dimension check below from being blocked by
        // the cooldown.
        Config.HOME_COOLDOWN_SECONDS.set(60);
        assertEquals(0, run(p, "/home"), "the only home, but the cooldown runs");
        assertEquals("You can use /home again in 60 s.", last(p));
        Config.HOME_COOLDOWN_SECONDS.set(0);

        // Moving into the Nether makes home base a cross-dimension trip, which the flag then
        // forbids; the player stays put.
        p.teleportTo(server.getLevel(Level.NETHER), 0, 64, 0, Set.of(), 0f, 0f, true);
        Config.HOME_DIMENSIONAL_TRAVEL.set(false);
        assertEquals(0, run(p, "/home base"));
        assertEquals("That home is in another dimension, and travel between dimensions is off.", last(p));
        assertEquals(Level.NETHER, p.level().dimension());

        // a world started later in the same game holds no cooldown from this one
        server.stop();
        // The new server runs in the "next" subdirectory of the test directory, so the home set
        // below is new as well.
        server = TestHost.start(dir.resolve("next"));
        p = TestHost.player(server, "Tom");
        run(p, "/sethome");
        Config.HOME_COOLDOWN_SECONDS.set(60);
        assertEquals(1, run(p, "/home"));
    }

    /** CMD-18: a legacy single home joins the named homes as "home". */
    @Test
    void cmd18LegacyHomeMerged() {
        ServerPlayer p = TestHost.player(server, "Leo");
        p.setData(ModAttachments.HOME.get(), new Home(Level.OVERWORLD, 1, 2, 3, 0f, 0f));
        // Listing returns 1 for the single merged home, and the old single-home attachment is
        // cleared.
        assertEquals(1, run(p, "/homes"));
        assertEquals(" home: 1, 2, 3 in minecraft:overworld", last(p));
        assertFalse(p.getData(ModAttachments.HOME.get()).isSet());
        assertTrue(p.getData(ModAttachments.HOMES.get()).containsKey("home"));
    }
}
