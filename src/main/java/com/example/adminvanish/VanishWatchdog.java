/*
 * Re-enforces vanish from a second set of static Forge handlers, all through
 * AdminVanish.fixInvisibility. Login, dimension change and respawn call it at once for a vanished
 * player, ahead of the queued work AdminVanish schedules for those events. Each END-phase tick
 * checks two player states and membership in the no-collision team. It calls fixInvisibility at
 * most once when any check fails, for as long as the tag is set, not only during a storm.
 */
package com.example.adminvanish;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Secondary defense layer:
 * - When vanished player logs in / changes dim / respawns,
 * we immediately force-restore invisibility, silence, and no-collision team.
 * - Per-tick enforcement re-applies the flags if they were stripped.
 */
@Mod.EventBusSubscriber(modid = AdminVanish.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VanishWatchdog {

    /**
     * Must equal the team name AdminVanish creates, or every tick would find the player outside
     * the team and call fixInvisibility again.
     */
    private static final String TEAM_NO_COLLISION = "adminvanish_no_collision";

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (AdminVanish.isVanished(sp)) {
            AdminVanish.fixInvisibility(sp);
        }
    }

    @SubscribeEvent
    public static void onDimChange(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (AdminVanish.isVanished(sp)) {
            AdminVanish.fixInvisibility(sp);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (AdminVanish.isVanished(sp)) {
            AdminVanish.fixInvisibility(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (!(e.player instanceof ServerPlayer sp)) return;
        if (e.phase != TickEvent.Phase.END) return;

        if (!AdminVanish.isVanished(sp)) return;

        boolean needsFix = false;

        // 1. invisible flag
        if (!sp.m_20145_()) {
            needsFix = true;
        }
        // 2. silent flag
        if (!sp.m_20067_()) {
            needsFix = true;
        }
        // 3. in no-collision team
        if (!isInNoCollisionTeam(sp)) {
            needsFix = true;
        }

        // 4. need to reapply? do it once.
        if (needsFix) {
            AdminVanish.fixInvisibility(sp);
        }
    }

    private static boolean isInNoCollisionTeam(ServerPlayer sp) {
        Scoreboard sb = sp.f_8924_.m_129896_();
        PlayerTeam current = sb.m_83500_(sp.m_6302_());
        // A player on no team yields null and counts as outside it; otherwise the result of
        // m_5758_ is compared with the constant.
        return current != null && TEAM_NO_COLLISION.equals(current.m_5758_());
    }
}
