/*
 * Runs the chat commands the way players type them, on a fresh server with an operator "Admin" and
 * an ordinary player "Pat". Each test sends command text through TestHost.run and checks two
 * things: the returned count, and the chat lines the player collected in its messages list. A
 * return of 0 marks a command the parser rejected or refused. A larger number is the command's
 * result, such as how many players an admin command touched. Some checks stop and restart the
 * server to show that data stored with the world comes back.
 */
package com.telranix;

import static com.telranix.TestHost.last;
import static com.telranix.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.emc.EmcManager;
import com.telranix.skill.Ability;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** CMD-1..12: the skill, EMC and admin commands as players type them. */
class CommandTest extends ServerTest {
    ServerPlayer op;
    ServerPlayer player;

    /**
     * Runs before every test, so each test gets its own server and both players. The players are
     * made after startServer because they join that server.
     */
    @BeforeEach
    void start() {
        startServer();
        op = TestHost.op(server, "Admin");
        player = TestHost.player(server, "Pat");
    }

    /**
     * Turns the messages from index from onward into plain strings. Callers record messages.size()
     * before a command so that only its replies are read, not the lines left by earlier commands.
     */
    private static List<String> said(ServerPlayer p, int from) {
        return p.messages.subList(from, p.messages.size()).stream().map(Component::getString).toList();
    }

    /** CMD-1, CMD-2: one's own sheet; another's only for operators. */
    @Test
    void cmd1And2SkillSheets() {
        SkillManager.setLevel(player, Skill.MINING, 12);
        assertEquals(1, run(player, "/skills"));
        // From index 0, because /skills is the player's first command in this test.
        List<String> sheet = said(player, 0);
        // Only the line count and the first two lines are fixed here: the header with the power
        // level, then the mining line with its level, its xp out of the amount still needed, and
        // its ability state.
        assertEquals(16, sheet.size());
        assertEquals("Skills of Pat - power level 12", sheet.get(0));
        assertEquals("  Mining 12 (0/1260)  Super Breaker ready", sheet.get(1));
        // Marks where the refused command's reply starts.
        int n = player.messages.size();
        // The ordinary player's command tree has no player argument, so the parser rejects the
        // whole line and run returns 0.
        assertEquals(0, run(player, "/skills Admin"), "a non-operator has no player argument");
        assertTrue(said(player, n).get(0).startsWith("Unknown or incomplete command"));
        // The same argument parses for the operator and shows Pat's sheet.
        assertEquals(1, run(op, "/skills Pat"));
        assertEquals("Skills of Pat - power level 12", said(op, 0).get(0));
    }

    /** CMD-3: balance, known items and gate, with digit grouping. */
    @Test
    void cmd3Emc() {
        // 1234 is shown as "1,234". The player has learned nothing and is at the lowest
        // transmutation level, so the gate reads 2,048.
        EmcManager.data(player).setEmc(1234);
        run(player, "/emc");
        assertEquals("EMC: 1,234 | Known items: 0 | Transmutation gate: 2,048", last(player));
    }

    /** CMD-4: the leaderboard, by power level or one skill, kept across a restart. */
    @Test
    void cmd4SkillTop() {
        // The level is set through the admin command so that the leaderboard records it.
        run(op, "/telranix admin setlevel Pat mining 10");
        run(player, "/skilltop mining");
        assertEquals("  1. Pat - 10", last(player));
        run(player, "/skilltop nosuch");
        assertEquals("Unknown skill.", last(player));
        // Stopping and starting the server, then making a new player object for Pat, shows that
        // the board is read back from saved data.
        server.stop();
        startServer();
        ServerPlayer p = TestHost.player(server, "Pat");
        // With no skill named, the board ranks by power level; mining is Pat's only level, so the
        // entry still reads 10.
        assertEquals(1, run(p, "/skilltop"));
        assertEquals("  1. Pat - 10", last(p));
    }

    /** CMD-5: /telranix info and the /em alias for the whole tree. */
    @Test
    void cmd5Info() {
        run(player, "/telranix info");
        String info = last(player);
        // The info line is only checked by its start. The line itself is passed as the failure
        // message so that a mismatch shows the full text.
        assertTrue(info.startsWith("Telranix Single Player edition | XP multiplier: 2.0 | Ability cooldown: 120s"), info);
        run(player, "/em info");
        assertEquals(info, last(player));
    }

    /** CMD-6..12: the admin commands, their bounds, caps and the operator check. */
    @Test
    void cmd6To12Admin() {
        // Both roots refuse a player without operator level 2, and the mining xp stays 0.
        assertEquals(0, run(player, "/telranix admin addxp Pat mining 5"), "admin needs op level 2");
        assertEquals(0, run(player, "/em admin addxp Pat mining 5"), "the alias shares the check");
        assertEquals(0, SkillManager.skills(player).xp(Skill.MINING));

        // @a matches both players, so the command returns 2 and reports that count.
        assertEquals(2, run(op, "/telranix admin addxp @a mining 1020"));
        assertEquals("Done for 2 player(s).", last(op));
        // 1020 xp gives exactly level 1, so the xp multiplier shown by /telranix info is not
        // applied to admin grants.
        assertEquals(1, SkillManager.level(player, Skill.MINING), "no xp multiplier");
        // An amount of 0 fails the argument's lower bound of 1, so parsing rejects it.
        assertEquals(0, run(op, "/telranix admin addxp Pat mining 0"), "amount at least 1");

        // 999999 is clamped to LEVEL_CAP, and the xp toward the next level is cleared to 0.
        run(op, "/telranix admin setlevel Pat swords 999999");
        assertEquals(Config.LEVEL_CAP.get(), SkillManager.level(player, Skill.SWORDS));
        assertEquals(0f, SkillManager.skills(player).xp(Skill.SWORDS));

        // With the cap at 5000, setemc 9999 stores 5000. Likewise 4000 + 3000 is cut to 5000, not
        // 7000.
        Config.MAX_PLAYER_EMC.set(5000L);
        run(op, "/telranix admin setemc Pat 9999");
        assertEquals(5000, EmcManager.data(player).emc());
        run(op, "/telranix admin setemc Pat 4000");
        run(op, "/telranix admin addemc Pat 3000");
        assertEquals(5000, EmcManager.data(player).emc());

        run(op, "/telranix admin learn Pat minecraft:diamond");
        assertTrue(EmcManager.data(player).knows(Identifier.parse("minecraft:diamond")));

        // The cooldown is forced high and dirty is cleared, so the assertions below show that the
        // command itself both zeroes the cooldown and marks the data for the next sync.
        SkillManager.skills(player).cooldownUntil[Ability.SUPER_BREAKER.ordinal()] = 99999;
        SkillManager.skills(player).dirty = false;
        run(op, "/telranix admin resetcooldowns Pat");
        assertEquals(0, SkillManager.skills(player).cooldownUntil[Ability.SUPER_BREAKER.ordinal()]);
        assertTrue(SkillManager.skills(player).dirty);

        // A burn debt is set so the reset can be seen clearing it along with levels, EMC and
        // knowledge.
        EmcManager.data(player).setBurnDebt(7);
        run(op, "/telranix admin reset Pat");
        assertEquals(0, SkillManager.level(player, Skill.SWORDS));
        assertEquals(0, EmcManager.data(player).emc());
        assertEquals(0, EmcManager.data(player).burnDebt());
        assertFalse(EmcManager.data(player).knows(Identifier.parse("minecraft:diamond")));
        // The board is read after the reset to show that Pat's entry dropped to 0 rather than
        // keeping the old swords level.
        run(player, "/skilltop swords");
        assertTrue(last(player).endsWith(". Pat - 0"), "the board follows the reset");
    }
}
