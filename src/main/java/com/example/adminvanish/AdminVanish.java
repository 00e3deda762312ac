/*
 * Keeps a per-player vanish state in persistent data and enforces it through Forge events and the
 * adminvanish command tree. Turning vanish on goes through handleVanishOn, which sets the tag,
 * applies the flags and joins the shared no-collision team. It also sends tab-removal,
 * blank-equipment and entity-data packets to every other online player. Login, respawn, dimension
 * and game-mode handlers replay that work, often after queued execute hops, and reset a 100-tick
 * storm counter that onPlayerTick counts down while reapplying the flags. Turning vanish off only
 * marks the UUID, so onLogin clears everything on the next join, and vanished players ignore
 * attacks and mob targeting.
 */
package com.example.adminvanish;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.datafixers.util.Pair;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * AdminVanish + watchdog-style forced invisibility.
 *
 * Key: EVERY time vanish is ON:
 * - setInvisible(true)
 * - setSilent(true)
 * - fake leave broadcast (when turned on by command)
 * - join no-collision team
 * - remove TAB entry for other players
 * - resend equipment packets (block client-side items)
 * - resend SynchedEntityData with the invisible flag
 * - schedule a TICK STORM for ~5 seconds on login/dim/respawn/gamemode/vanish
 * ON -> every tick re-applies the invisibility state.
 */
@Mod(AdminVanish.MOD_ID)
public class AdminVanish {
    public static final String MOD_ID = "adminvanish";
    /**
     * Key under which the vanish state is kept in the player's Forge persistent data, so onLogin
     * can restore vanish from it after a relog.
     */
    private static final String TAG_VANISH = MOD_ID + ":vanished";

    // who should be visible on next join
    private static final Set<UUID> FORCE_VISIBLE_NEXT_JOIN = ConcurrentHashMap.newKeySet();

    // watchdog tick-storm: uuid -> ticksLeft
    private static final Map<UUID, Integer> VANISH_STORM_TICKS = new ConcurrentHashMap<>();

    // scoreboard team name for no-collision
    private static final String TEAM_NO_COLLISION = "adminvanish_no_collision";

    /**
     * Registers this instance on the Forge bus so the non-static handlers below receive events;
     * the static nested VanishEvents is picked up separately through its own annotation.
     */
    public AdminVanish() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    // ---------- persistence ----------
    public static boolean isVanished(ServerPlayer player) {
        // Reads the value stored under TAG_VANISH; every vanish check in this document,
        // VanishWatchdog included, goes through this method.
        return player.getPersistentData().m_128471_(TAG_VANISH);
    }

    public static void setVanished(ServerPlayer player, boolean vanished) {
        // Writes the tag only; no flags change and no packets go out here, so callers pair it with
        // applyInvisibility and the other steps.
        player.getPersistentData().m_128379_(TAG_VANISH, vanished);
    }

    // ---------- force visible next join ----------
    public static boolean shouldForceVisibleOnJoin(ServerPlayer p) {
        // Membership lives only in this in-memory set, so a mark made by off or toggle is lost if
        // the server stops before the player rejoins, and the persisted tag then restores vanish.
        return FORCE_VISIBLE_NEXT_JOIN.contains(p.m_20148_());
    }

    public static void markForceVisibleNextJoin(UUID id) {
        FORCE_VISIBLE_NEXT_JOIN.add(id);
    }

    public static void clearForceVisibleNextJoin(UUID id) {
        FORCE_VISIBLE_NEXT_JOIN.remove(id);
    }

    public static boolean shouldForceVisibleNextJoin(ServerPlayer p) {
        return shouldForceVisibleOnJoin(p);
    }

    // ---------- team (no-collision) ----------
    private static void ensureNoCollisionTeam(ServerPlayer sp) {
        // Looks the team up by name and creates it only when absent, so later calls reuse the same
        // team and its settings.
        Scoreboard sb = sp.f_8924_.m_129896_();
        PlayerTeam team = sb.m_83489_(TEAM_NO_COLLISION);
        if (team == null) {
            team = sb.m_83492_(TEAM_NO_COLLISION);
            // The NEVER collision rule keeps members from pushing or being pushed by other
            // entities.
            team.m_83344_(Team.CollisionRule.NEVER);
            team.m_83362_(true);
            team.m_83355_(true);
        }
        PlayerTeam current = sb.m_83500_(sp.m_6302_());
        // Skips the reassignment when the player is already a member, so per-tick callers do not
        // redo it every tick.
        if (current != team) {
            sb.m_6546_(sp.m_6302_(), team);
        }
    }

    private static void leaveNoCollisionTeam(ServerPlayer sp) {
        Scoreboard sb = sp.f_8924_.m_129896_();
        PlayerTeam team = sb.m_83489_(TEAM_NO_COLLISION);
        // Nothing to leave when the team was never created; this method never creates it.
        if (team != null) {
            sb.m_6519_(sp.m_6302_(), team);
        }
    }

    // ---------- invisibility / hard flags ----------
    /**
     * Apply or strip the vanish flags:
     * - invisible flag
     * - silent
     */
    private static void applyInvisibility(ServerPlayer p, boolean on) {
        // standard / visual
        p.m_6842_(on);

        p.m_20225_(on); // add/strip silence (stops step / possible sound cues)
    }

    // ---------- tab suppression ----------
    public static void hideFromTabForOthers(ServerPlayer target) {
        PlayerList list = target.f_8924_.m_6846_();
        for (ServerPlayer viewer : list.m_11314_()) {
            // The target is skipped so its own tab list keeps its entry; each other online player
            // gets a removal packet for the target's UUID.
            if (viewer.m_20148_().equals(target.m_20148_()))
                continue;
            viewer.f_8906_.m_9829_(
                    new ClientboundPlayerInfoRemovePacket(List.of(target.m_20148_()))
            );
        }
    }

    public static void addBackToTabForViewer(ServerPlayer target, ServerPlayer viewer) {
        // Only the ADD_PLAYER action is requested, so this packet re-adds the entry without any
        // other info updates.
        viewer.f_8906_.m_9829_(new ClientboundPlayerInfoUpdatePacket(
                EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER),
                List.of(target)
        ));
    }

    public static void addBackToTabForOthers(ServerPlayer target) {
        PlayerList list = target.f_8924_.m_6846_();
        for (ServerPlayer viewer : list.m_11314_()) {
            if (viewer.m_20148_().equals(target.m_20148_()))
                continue;
            addBackToTabForViewer(target, viewer);
        }
    }

    // ---------- equipment suppression ----------
    /**
     * Send blank equipment to viewer for target.
     * This prevents the client from rendering item in hand / armor.
     */
    private static void sendEmptyEquipmentToViewer(ServerPlayer target, ServerPlayer viewer) {
        // One pair for each of the six slots, each with ItemStack.f_41583_; the packet changes
        // only what the viewer's client shows, not the target's real inventory on the server.
        List<Pair<EquipmentSlot, ItemStack>> empty = List.of(
                Pair.of(EquipmentSlot.MAINHAND, ItemStack.f_41583_),
                Pair.of(EquipmentSlot.OFFHAND, ItemStack.f_41583_),
                Pair.of(EquipmentSlot.HEAD, ItemStack.f_41583_),
                Pair.of(EquipmentSlot.CHEST, ItemStack.f_41583_),
                Pair.of(EquipmentSlot.LEGS, ItemStack.f_41583_),
                Pair.of(EquipmentSlot.FEET, ItemStack.f_41583_)
        );
        viewer.f_8906_.m_9829_(new ClientboundSetEquipmentPacket(target.m_19879_(), empty));
    }

    private static void sendEmptyEquipmentToOthers(ServerPlayer target) {
        PlayerList list = target.f_8924_.m_6846_();
        for (ServerPlayer viewer : list.m_11314_()) {
            if (viewer.m_20148_().equals(target.m_20148_()))
                continue;
            sendEmptyEquipmentToViewer(target, viewer);
        }
    }

    // ---------- invisibility entity data ----------
    /**
     * Resend the target's SynchedEntityData (which carries the invisible flag)
     * to the viewer, if there is anything to send.
     */
    private static void resendInvisibilityToViewer(ServerPlayer target, ServerPlayer viewer) {
        // Takes the list from m_20088_().m_252804_() and sends nothing when it is null or empty,
        // so a call may produce no packet at all.
        List<SynchedEntityData.DataValue<?>> packed = target.m_20088_().m_252804_();
        if (packed != null && !packed.isEmpty()) {
            viewer.f_8906_.m_9829_(new ClientboundSetEntityDataPacket(target.m_19879_(), packed));
        }
    }

    private static void resendInvisibilityToOthers(ServerPlayer target) {
        PlayerList list = target.f_8924_.m_6846_();
        for (ServerPlayer viewer : list.m_11314_()) {
            if (viewer.m_20148_().equals(target.m_20148_()))
                continue;
            resendInvisibilityToViewer(target, viewer);
        }
    }

    // ---------- WATCHDOG TICK STORM ----------
    /**
     * When vanish turns ON:
     * - apply invisibility now
     * - start watchdog storm: for ~5 seconds every tick we force:
     * * invisibility flags + silent
     * * resend SynchedEntityData
     */
    private static void handleVanishOn(ServerPlayer sp, boolean first) {
        // The tag is set first so the event handlers and the tick storm, which all check
        // isVanished, treat the player as vanished from here on.
        setVanished(sp, true);

        applyInvisibility(sp, true);

        ensureNoCollisionTeam(sp);

        if (first) {
            // Only the on and toggle commands pass first=true; login restores skip the fake leave
            // message.
            sendFakeLeaveToOthers(sp);
        }

        hideFromTabForOthers(sp);
        sendEmptyEquipmentToOthers(sp);

        // Two nested execute hops make the entity-data resend run later than the packets sent
        // directly above.
        sp.f_8924_.execute(() -> {
            sp.f_8924_.execute(() -> resendInvisibilityToOthers(sp));
        });

        // Starts or restarts the storm: onPlayerTick reapplies the flags at the end of each of the
        // next 100 ticks, about 5 seconds at 20 ticks per second.
        VANISH_STORM_TICKS.put(sp.m_20148_(), 100);
    }

    // ---------- fake leave broadcast ----------
    private static void sendSystemToOthers(ServerPlayer target, Component message) {
        PlayerList list = target.f_8924_.m_6846_();
        for (ServerPlayer viewer : list.m_11314_()) {
            if (viewer.m_20148_().equals(target.m_20148_()))
                continue;
            viewer.m_213846_(message);
        }
    }

    private static void sendFakeLeaveToOthers(ServerPlayer target) {
        // Builds a message from the translation key multiplayer.player.left and the result of
        // m_5446_, colored yellow, and sends it to every online player except the target.
        Component fake = Component.m_237110_("multiplayer.player.left", target.m_5446_())
                .m_130940_(ChatFormatting.YELLOW);
        sendSystemToOthers(target, fake);
    }

    // ---------- LOGIN ----------
    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Only server players are handled; any other entity ends the handler.
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;

        // Case A: we previously disabled vanish then rejoined: force visible, no storm.
        if (shouldForceVisibleOnJoin(sp)) {
            // Clearing the mark first makes Case A run once; later logins without a new off
            // command follow the persisted tag again.
            clearForceVisibleNextJoin(sp.m_20148_());
            setVanished(sp, false);

            applyInvisibility(sp, false);
            leaveNoCollisionTeam(sp);

            // The flag is now clear, so both vanish restores are skipped; the loop below still hides
            // other vanished players from this joiner.
            sp.f_8924_.execute(() -> resendInvisibilityToOthers(sp));
        }

        // Case B: vanished before -> restore + storm
        if (isVanished(sp)) {
            // Five nested hops run handleVanishOn plus one more entity-data resend later than the
            // two-hop restore below; each handleVanishOn call resets the storm to 100, so the
            // count restarts from the last one.
            sp.f_8924_.execute(() ->
                    sp.f_8924_.execute(() ->
                            sp.f_8924_.execute(() ->
                                    sp.f_8924_.execute(() ->
                                            sp.f_8924_.execute(() -> {
                                                handleVanishOn(sp, /*first=*/false);
                                                resendInvisibilityToOthers(sp);
                                            })
                                    )
                            )
                    )
            );
        }

        // Still sees the tag set, so its two-hop handleVanishOn fires before the five-hop one, and
        // the storm is set right away so it starts without waiting for either hop.
        if (isVanished(sp)) {
            sp.f_8924_.execute(() ->
                    sp.f_8924_.execute(() -> {
                        handleVanishOn(sp, false);
                    })
            );

            sp.m_213846_(Component.m_237113_("[AdminVanish] Vanish has been automatically restored after login."));
            VANISH_STORM_TICKS.put(sp.m_20148_(), 100);
        }

        // For each already vanished guy, resend tab-remove + equipment + invis to me.
        PlayerList list = sp.f_8924_.m_6846_();
        // Brings the joiner's view in line for every other vanished player: tab entry removed and
        // equipment blanked at once, entity data resent one hop later.
        for (ServerPlayer p : list.m_11314_()) {
            if (p == sp) continue;
            if (!isVanished(p)) continue;

            sp.f_8906_.m_9829_(
                    new ClientboundPlayerInfoRemovePacket(List.of(p.m_20148_()))
            );
            sendEmptyEquipmentToViewer(p, sp);
            sp.f_8924_.execute(() -> resendInvisibilityToViewer(p, sp));
        }
    }

    // ---------- TRACKING SYNC ----------
    @SubscribeEvent
    public void onStartTracking(PlayerEvent.StartTracking e) {
        // Both sides must be server players; the viewer is the one that begins tracking the
        // target.
        if (!(e.getTarget() instanceof ServerPlayer target)) return;
        if (!(e.getEntity() instanceof ServerPlayer viewer)) return;

        // All three corrections go out directly, without queued hops, each time a vanished target
        // enters a viewer's tracking.
        if (isVanished(target)) {
            viewer.f_8906_.m_9829_(
                    new ClientboundPlayerInfoRemovePacket(List.of(target.m_20148_()))
            );
            sendEmptyEquipmentToViewer(target, viewer);
            resendInvisibilityToViewer(target, viewer);
        }
    }

    // ---------- EQUIP CHANGE ----------
    @SubscribeEvent
    public void onEquipChange(LivingEquipmentChangeEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        // Any real equipment change would reveal items to others, so the blank set is resent after
        // it; the engine sends the real update after this event, hence the queued hop.
        if (isVanished(sp)) {
            sp.f_8924_.execute(() -> sendEmptyEquipmentToOthers(sp));
        }
    }

    // ---------- RESPAWN / DIM CHANGE ----------
    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        // Only vanished players are touched; the two-hop block reapplies every handleVanishOn step
        // except the tag write and fake leave, and the storm starts at once.
        if (!isVanished(sp)) return;

        sp.f_8924_.execute(() ->
                sp.f_8924_.execute(() -> {
                    applyInvisibility(sp, true);
                    ensureNoCollisionTeam(sp);
                    resendInvisibilityToOthers(sp);
                    hideFromTabForOthers(sp);
                    sendEmptyEquipmentToOthers(sp);
                })
        );

        VANISH_STORM_TICKS.put(sp.m_20148_(), 100);
    }

    @SubscribeEvent
    public void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        // Same steps and timing as onRespawn, for a dimension change.
        if (!isVanished(sp)) return;

        sp.f_8924_.execute(() ->
                sp.f_8924_.execute(() -> {
                    applyInvisibility(sp, true);
                    ensureNoCollisionTeam(sp);
                    resendInvisibilityToOthers(sp);
                    hideFromTabForOthers(sp);
                    sendEmptyEquipmentToOthers(sp);
                })
        );

        VANISH_STORM_TICKS.put(sp.m_20148_(), 100);
    }

    // ---------- WATCHDOG STORM TICK ----------
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Filtering to server players at the END phase makes each player's counter drop at most
        // once per tick.
        if (!(e.player instanceof ServerPlayer sp)) return;
        if (e.phase != TickEvent.Phase.END) return;

        UUID id = sp.m_20148_();
        Integer left = VANISH_STORM_TICKS.get(id);
        // No entry or a non-positive count means no storm, so nothing is applied.
        if (left == null || left <= 0) {
            return;
        }

        // If the tag is cleared mid-storm the counter still runs down, but no flags are applied.
        if (isVanished(sp)) {
            sp.m_6842_(true);
            sp.m_20225_(true);
            ensureNoCollisionTeam(sp);
            resendInvisibilityToOthers(sp);
        }

        // Example: after put with 100 the first tick sees 100 and stores 99; the tick that sees 1
        // gets next 0 and removes the entry, giving 100 applications in all.
        int next = left - 1;
        if (next <= 0) {
            VANISH_STORM_TICKS.remove(id);
        } else {
            VANISH_STORM_TICKS.put(id, next);
        }
    }

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (isVanished(sp)) {
            // Canceling stops every attack aimed at a vanished player, whatever its source.
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onLivingChangeTarget(LivingChangeTargetEvent e) {
        // Only target changes whose new target is a vanished server player are canceled; others,
        // including a null new target, pass through.
        if (!(e.getNewTarget() instanceof ServerPlayer sp)) return;
        if (isVanished(sp)) {
            e.setCanceled(true);
        }
    }

    // ---------- COMMANDS ----------
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent e) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("adminvanish")
                .requires(src -> src.m_6761_(4)) // gate by OP level 4+

                // /adminvanish on
                .then(Commands.m_82127_("on").executes(ctx -> {
                    // requireNonNull throws when m_230896_ yields null, so the command fails
                    // instead of acting.
                    ServerPlayer sp = Objects.requireNonNull(ctx.getSource().m_230896_());
                    if (isVanished(sp)) {
                        ctx.getSource().m_288197_(() -> Component.m_237113_("You are already vanished."), false);
                        return 1;
                    }
                    // first=true adds the fake leave broadcast to the usual restore steps.
                    handleVanishOn(sp, /*first=*/true);
                    ctx.getSource().m_288197_(
                            () -> Component.m_237113_("Vanish enabled: player is invisible, silent, and non-collidable; faked as offline and hidden from others' tab list and equipment view."),
                            false
                    );
                    return 1;
                }))

                // /adminvanish off
                .then(Commands.m_82127_("off").executes(ctx -> {
                    ServerPlayer sp = Objects.requireNonNull(ctx.getSource().m_230896_());
                    if (!isVanished(sp)) {
                        ctx.getSource().m_288197_(() -> Component.m_237113_("You are already visible."), false);
                        return 1;
                    }

                    // The tag is not cleared here; the mark makes the next onLogin clear it, so
                    // the player stays vanished until rejoining.
                    markForceVisibleNextJoin(sp.m_20148_());
                    sp.f_8906_.m_9942_(Component.m_237113_("[AdminVanish] Vanish has been disabled. Please rejoin."));
                    return 1;
                }))

                // /adminvanish toggle
                .then(Commands.m_82127_("toggle").executes(ctx -> {
                    ServerPlayer sp = Objects.requireNonNull(ctx.getSource().m_230896_());
                    // to is the requested state; for OFF the reply below says OFF although the tag
                    // stays set until the rejoin.
                    boolean to = !isVanished(sp);

                    if (to) {
                        handleVanishOn(sp, /*first=*/true);
                    } else {
                        markForceVisibleNextJoin(sp.m_20148_());
                        sp.f_8906_.m_9942_(Component.m_237113_("[AdminVanish] Vanish has been disabled. Please rejoin."));
                    }

                    ctx.getSource().m_288197_(
                            () -> Component.m_237113_("Vanish status: " + (to ? "ON" : "OFF")),
                            false
                    );
                    return 1;
                }))

                // /adminvanish fixinvis
                .then(Commands.m_82127_("fixinvis").executes(ctx -> {
                    ServerPlayer sp = Objects.requireNonNull(ctx.getSource().m_230896_());
                    // A visible player is left as is, as off does for one.
                    if (!isVanished(sp)) {
                        ctx.getSource().m_288197_(() -> Component.m_237113_("You are already visible."), false);
                        return 1;
                    }
                    // Runs the same steps as fixInvisibility without its null guard, then restarts
                    // the storm after replying.
                    sp.m_6842_(true);
                    sp.m_20225_(true);
                    ensureNoCollisionTeam(sp);
                    resendInvisibilityToOthers(sp);

                    ctx.getSource().m_288197_(
                            () -> Component.m_237113_("[AdminVanish] Invisibility flags have been force-restored (including no-collision and no-target protection)."),
                            false
                    );
                    VANISH_STORM_TICKS.put(sp.m_20148_(), 100);
                    return 1;
                }))

                // /adminvanish status
                .then(Commands.m_82127_("status").executes(ctx -> {
                    ServerPlayer sp = Objects.requireNonNull(ctx.getSource().m_230896_());
                    // Reports only the persisted tag, so after off it still reads ON until the
                    // player rejoins.
                    boolean vanished = isVanished(sp);
                    ctx.getSource().m_288197_(
                            () -> Component.m_237113_("[AdminVanish] Current status: " + (vanished ? "ON (vanished)" : "OFF (visible)")),
                            false
                    );
                    return 1;
                }));

        e.getDispatcher().register(root);
    }

    /**
     * Registered on the Forge bus through this annotation, apart from the instance handlers above.
     */
    @Mod.EventBusSubscriber(modid = AdminVanish.MOD_ID)
    public static class VanishEvents {

        @SubscribeEvent
        public static void onGameModeChange(PlayerEvent.PlayerChangeGameModeEvent event) {
            if (!(event.getEntity() instanceof ServerPlayer sp)) return;

            // fixInvisibility reapplies flags, team and entity data at once; the storm then
            // repeats those steps for 100 ticks.
            if (AdminVanish.isVanished(sp)) {
                AdminVanish.fixInvisibility(sp);
                AdminVanish.VANISH_STORM_TICKS.put(sp.m_20148_(), 100);
            }
        }
    }
    public static void fixInvisibility(ServerPlayer sp) {
        // Returns without effect for a null player, a null f_8924_ or a non-vanished player;
        // unlike handleVanishOn it never writes the tag and sends no tab, equipment or leave
        // packets.
        if (sp == null || sp.f_8924_ == null) return;
        if (!isVanished(sp)) return;

        sp.m_6842_(true);
        sp.m_20225_(true);
        ensureNoCollisionTeam(sp);
        resendInvisibilityToOthers(sp);
    }
}
