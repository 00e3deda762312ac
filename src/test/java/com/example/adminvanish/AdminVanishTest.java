/*
 * Exercises the vanish mod end to end: each test feeds text lines through run to one shared
 * ExampleServer and asserts on the returned transcript. The transcript mixes what each client
 * received, as "  name <- item" lines, with one "  name: invisible=... silent=... team=..." line
 * per online player. The helpers rebuild the exact text of expected packets; the ones that use id
 * read a live player, so they must run while that player is online. Saved player data and the
 * scoreboard live on in the one server, so each test uses its own player names, and everyoneLeaves
 * disconnects everyone after each test.
 */
package com.example.adminvanish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleServer;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Drives the mod through the example server, with its mixins applied by the agent in stubs/. */
class AdminVanishTest {
    /**
     * Static because JUnit makes a new instance for each test method; this one server holds the
     * state that all tests share.
     */
    static final ExampleServer S = new ExampleServer();
    /**
     * Cut off inside the team's printed form so it matches whatever follows; a restored login
     * shows the rest, friendlyFire and seeFriendlyInvisibles.
     */
    static final String HIDDEN = ": invisible=true silent=true team=adminvanish_no_collision[collision=NEVER";
    /**
     * team=none is what report prints when the scoreboard has no team for the player.
     */
    static final String SHOWN = ": invisible=false silent=false team=none";
    static final String KICK = "kicked: \"[AdminVanish] Vanish has been disabled. Please rejoin.\"";

    /**
     * Handles the lines in order; every handle ends with a report that drains the client messages,
     * so the joined result holds just what these lines caused.
     */
    static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(S.handle(line));
        }
        return out.toString();
    }

    /**
     * other joins before the vanish so that it is online to receive the hiding packets.
     */
    static void vanished(String admin, String other) {
        run("join " + admin + " op", "join " + other, admin + " /adminvanish on");
    }

    /**
     * Matches a whole report line from the two spaces to the newline, so an item cannot match as
     * the start of a longer one.
     */
    static boolean got(String out, String name, String item) {
        return out.contains("  " + name + " <- " + item + "\n");
    }

    /**
     * Limit -1 keeps trailing empty pieces, so n matches give n + 1 pieces; for example "aXbX"
     * split on "X" gives a, b and an empty piece, and 3 - 1 = 2. quote makes brackets and dots
     * literal.
     */
    static int count(String out, String item) {
        return out.split(java.util.regex.Pattern.quote(item), -1).length - 1;
    }

    /**
     * Throws while the name is offline, and after a rejoin it reads the new player object.
     */
    static int id(String name) {
        return S.player(name).m_19879_();
    }

    /**
     * Built from the name alone, so it also works for players who are offline.
     */
    static String tabRemoval(String name) {
        return "ClientboundPlayerInfoRemovePacket[profileIds=[" + ExampleServer.uuid(name) + "]]";
    }

    static String noEquipment(String name) {
        return "ClientboundSetEquipmentPacket[entity=" + id(name)
                + ", slots=[MAINHAND=air, OFFHAND=air, HEAD=air, CHEST=air, LEGS=air, FEET=air]]";
    }

    /**
     * Like noEquipment, this needs the player online because id reads it.
     */
    static String invisibleData(String name) {
        return "ClientboundSetEntityDataPacket[id=" + id(name) + ", packedItems=[DataValue[id=0, value=32]]]";
    }

    @AfterEach
    void everyoneLeaves() {
        // Copied first, since each leave takes a player out of the list being walked.
        for (ServerPlayer p : List.copyOf(S.server.m_6846_().m_11314_())) {
            run("leave " + p.m_6302_());
        }
    }

    @Test
    void onHidesTheAdminFromOthers() {
        run("join on1 op", "join on2");
        String out = run("on1 /adminvanish on");
        assertTrue(out.contains("  on1" + HIDDEN));
        assertTrue(got(out, "on2", "multiplayer.player.left[\"on1\"] YELLOW"));
        assertTrue(got(out, "on2", tabRemoval("on1")));
        assertTrue(got(out, "on2", noEquipment("on1")));
        // The data packet does not go out with the command; it arrives with the next tick.
        assertFalse(out.contains(invisibleData("on1")));
        assertTrue(got(run("tick"), "on2", invisibleData("on1")));
        // Repeating on must only answer, with no second quit message.
        out = run("on1 /adminvanish on");
        assertTrue(got(out, "on1", "\"You are already vanished.\""));
        assertFalse(out.contains("player.left"));
    }

    @Test
    void offKicksWithoutQuitMessageAndTheNextJoinIsVisible() {
        vanished("off1", "off2");
        // off3 stays vanished, so the rejoin can show that others remain hidden from off1.
        run("join off3 op", "off3 /adminvanish on");
        String out = run("off1 /adminvanish off");
        assertTrue(got(out, "off1", KICK));
        assertFalse(out.contains("player.left"));
        // The join after off comes back visible, but off3 is still removed from its tab list and
        // its equipment blanked.
        out = run("join off1 op");
        assertTrue(out.contains("  off1" + SHOWN));
        assertTrue(got(out, "off1", tabRemoval("off3")));
        assertTrue(got(out, "off1", noEquipment("off3")));
        assertFalse(AdminVanish.isVanished(S.player("off1")));
        out = run("off1 /adminvanish off");
        assertTrue(got(out, "off1", "\"You are already visible.\""));
        assertFalse(out.contains("kicked"));
    }

    @Test
    void toggleVanishesThenKicks() {
        run("join tg1 op", "join tg2");
        String out = run("tg1 /adminvanish toggle");
        assertTrue(out.contains("  tg1" + HIDDEN));
        assertTrue(got(out, "tg1", "\"Vanish status: ON\""));
        assertTrue(got(out, "tg2", tabRemoval("tg1")));
        // A second toggle acts like off and kicks.
        assertTrue(got(run("tg1 /adminvanish toggle"), "tg1", KICK));
    }

    @Test
    void fixinvisRestoresStrippedFlagsAndTeam() {
        vanished("fx1", "fx2");
        // strip clears the flags and the team as another command would; fixinvis must put both
        // back and resend the data to fx2.
        run("strip fx1");
        String out = run("fx1 /adminvanish fixinvis");
        assertTrue(out.contains("  fx1" + HIDDEN));
        assertTrue(got(out, "fx2", invisibleData("fx1")));
        assertTrue(out.contains("fx1 <- \"[AdminVanish] Invisibility flags have been force-restored"));
    }

    @Test
    void statusTellsOnAndOff() {
        run("join st1 op", "st1 /adminvanish on");
        assertTrue(got(run("st1 /adminvanish status"), "st1", "\"[AdminVanish] Current status: ON (vanished)\""));
        // off kicks st1, so it must join again before asking.
        run("st1 /adminvanish off", "join st1 op");
        assertTrue(got(run("st1 /adminvanish status"), "st1", "\"[AdminVanish] Current status: OFF (visible)\""));
    }

    @Test
    void onlyOperatorsMayUseTheCommand() {
        run("join pm1 op", "join pm2");
        String out = run("pm2 /adminvanish on");
        // Without permission the node is not usable, so the dispatcher answers as for an unknown
        // word and nothing reaches pm1.
        assertTrue(out.contains("pm2 <- \"Unknown command"));
        assertTrue(out.contains("  pm2" + SHOWN));
        assertFalse(out.contains("pm1 <- "));
    }

    @Test
    void vanishIsRestoredAtLogin() {
        // rs2 joins while rs1 is offline, so it can learn of the hiding only through rs1's login.
        run("join rs1 op", "rs1 /adminvanish on", "leave rs1", "join rs2");
        String out = run("join rs1 op", "tick");
        // rs1 joined last, so its state line ends the report.
        assertTrue(out.endsWith("  rs1" + HIDDEN + ", friendlyFire=true, seeFriendlyInvisibles=true]\n"));
        assertTrue(got(out, "rs1", "\"[AdminVanish] Vanish has been automatically restored after login.\""));
        assertTrue(got(out, "rs2", tabRemoval("rs1")));
    }

    @Test
    void forceVisibleMarkIsUsedUpByOneLogin() {
        vanished("fv1", "fv2");
        // Vanishing again after the visible rejoin must survive the next login, so the visible
        // mark left by off is spent by one login.
        run("fv1 /adminvanish off", "join fv1 op", "fv1 /adminvanish on", "leave fv1");
        assertTrue(run("join fv1 op").contains("  fv1" + HIDDEN));
    }

    @Test
    void aJoinerDoesNotSeeVanishedPlayers() {
        // The hundred ticks let the period of forced flags after vanishing pass, so what jn2
        // receives comes from its own join.
        run("join jn1 op", "jn1 /adminvanish on", "tick 100");
        String out = run("join jn2");
        assertTrue(got(out, "jn2", tabRemoval("jn1")));
        assertTrue(got(out, "jn2", noEquipment("jn1")));
        assertTrue(got(run("tick"), "jn2", invisibleData("jn1")));
    }

    @Test
    void trackingAVanishedPlayerHidesItAgain() {
        vanished("tr1", "tr2");
        run("tick 100");
        // sees posts StartTracking for tr2 watching tr1.
        String out = run("tr2 sees tr1");
        assertTrue(got(out, "tr2", tabRemoval("tr1")));
        assertTrue(got(out, "tr2", noEquipment("tr1")));
        assertTrue(got(out, "tr2", invisibleData("tr1")));
    }

    @Test
    void othersSeeOnlyEmptyEquipmentOfAVanishedPlayer() {
        vanished("eq1", "eq2");
        String out = run("eq1 equip diamond_sword");
        // The packet filter replaces the real update; the equipment handler's set follows it.
        assertEquals(1, count(out, "  eq2 <- " + noEquipment("eq1")));
        // The sword appears once, and only in eq1's own packet.
        assertEquals(1, count(out, "diamond_sword"));
        assertTrue(got(out, "eq1", "ClientboundSetEquipmentPacket[entity=" + id("eq1") + ", slots=[MAINHAND=diamond_sword]]"));
        assertTrue(got(run("tick"), "eq2", noEquipment("eq1")));
    }

    @Test
    void respawnDimensionAndGameModeRestoreVanish() {
        vanished("rd1", "rd2");
        run("tick 100");
        for (String event : List.of("respawn", "dimension", "gamemode")) {
            // Stripped before each event, so the hidden state seen afterwards must come from that
            // event.
            run("strip rd1");
            assertTrue(run("rd1 " + event).contains("  rd1" + HIDDEN), event);
            // All three events restore at once; only respawn and dimension change also remove rd1
            // from rd2's tab list on the following tick.
            assertEquals(!event.equals("gamemode"), got(run("tick"), "rd2", tabRemoval("rd1")), event);
        }
    }

    @Test
    void stormForcesFlagsForAHundredTicksThenTheWatchdogRepairs() {
        vanished("sm1", "sm2");
        // Counted over the hundred ticks after vanishing; the next tick sends none.
        assertEquals(101, count(run("tick 100"), "  sm2 <- " + invisibleData("sm1")));
        assertEquals(0, count(run("tick"), invisibleData("sm1")));
        run("strip sm1");
        // After the forced period is over, a strip is still repaired within one tick.
        String out = run("tick");
        assertTrue(out.contains("  sm1" + HIDDEN));
        assertTrue(got(out, "sm2", invisibleData("sm1")));
        // sm3 runs fixinvis without vanishing, so after a strip it stays shown and is not
        // repaired.
        run("join sm3 op", "sm3 /adminvanish fixinvis", "strip sm3");
        assertTrue(run("tick").contains("  sm3" + SHOWN));
    }

    @Test
    void attacksOnAVanishedPlayerAreCancelled() {
        vanished("at1", "at2");
        // The vanished player cannot be hurt but can still hurt others.
        assertTrue(run("at2 attacks at1").startsWith("attack went through: false"));
        assertTrue(run("at1 attacks at2").startsWith("attack went through: true"));
    }

    @Test
    void mobsCannotTargetAVanishedPlayer() {
        vanished("mb1", "mb2");
        // handle prints false when a listener cancelled the target change.
        assertTrue(run("mob targets mb1").startsWith("mob took the target: false"));
        assertTrue(run("mob targets mb2").startsWith("mob took the target: true"));
    }

    @Test
    void deathMessagesDoNotNameAVanishedKiller() {
        // dm1 hits dm2 while visible, so the first message names dm1.
        run("join dm1 op", "join dm2", "join dm3", "dm1 attacks dm2");
        assertTrue(run("dm2 dies").startsWith("death message: death.attack.player[\"dm2\", \"dm1\"]"));
        run("dm1 /adminvanish on", "dm1 shoots dm3");
        // After dm1 vanishes, the earlier hit no longer names it, and neither does a projectile it
        // owns.
        assertTrue(run("dm2 dies").startsWith("death message: death.attack.generic[\"dm2\"]"));
        assertTrue(run("dm3 dies").startsWith("death message: death.attack.generic[\"dm3\"]"));
    }

    @Test
    void onlyVisiblePlayersLeaveWithAQuitMessage() {
        vanished("qt1", "qt2");
        run("join qt3");
        // qt3 stays visible, and its leaving is announced to qt2.
        assertFalse(run("leave qt1").contains("player.left"));
        assertTrue(got(run("leave qt3"), "qt2", "multiplayer.player.left[\"qt3\"] YELLOW"));
    }

    @Test
    void publicTabCallsReachEveryoneButTheTarget() {
        run("join pb1", "join pb2");
        AdminVanish.addBackToTabForOthers(S.player("pb1"));
        // These calls bypass handle, so report is read directly to collect what they sent.
        String out = S.report();
        assertTrue(got(out, "pb2", "ClientboundPlayerInfoUpdatePacket[actions=[ADD_PLAYER], players=[pb1]]"));
        assertFalse(out.contains("pb1 <- "));
        AdminVanish.hideFromTabForOthers(S.player("pb1"));
        assertTrue(got(S.report(), "pb2", tabRemoval("pb1")));
    }
}
