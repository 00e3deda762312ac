/*
 * Simulates the server for the tests and for interactive use. The constructor creates AdminVanish,
 * registers its event classes on Forge's bus and posts RegisterCommandsEvent so listeners fill the
 * dispatcher. handle turns one text line into a join, leave, tick, event post, command or attack,
 * and always ends with report, which drains each session's received messages and prints each
 * online player's state. savedData keeps one CompoundTag per name across sessions,
 * permissionLevels is set again at every join, and sessions keeps a player who has left until one
 * report has printed its last messages.
 */
package example;

import com.example.adminvanish.AdminVanish;
import com.example.adminvanish.VanishWatchdog;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Plays the server's part: loads the mod as Forge does, then carries out one action a line and reports what
 * each client received and each online player's state.
 */
public class ExampleServer {
    public final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Player data kept between sessions, by name. */
    private final Map<String, CompoundTag> savedData = new HashMap<>();
    private final Map<String, Integer> permissionLevels = new HashMap<>();
    /** Every player whose client may still hold unreported messages. */
    private final List<ServerPlayer> sessions = new ArrayList<>();

    /**
     * Listeners are registered before the event is posted, since only listeners present at posting
     * see it; otherwise no command would reach the dispatcher.
     */
    public ExampleServer() {
        new AdminVanish();
        MinecraftForge.EVENT_BUS.register(AdminVanish.VanishEvents.class);
        MinecraftForge.EVENT_BUS.register(VanishWatchdog.class);
        post(new RegisterCommandsEvent(dispatcher));
    }

    /**
     * Reads standard input to its end, skips blank lines, and echoes each line after "> " ahead of
     * its output.
     */
    public static void main(String[] args) throws IOException {
        ExampleServer example = new ExampleServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                System.out.print("> " + line + "\n" + example.handle(line));
            }
        }
    }

    /**
     * A name-based (type 3) UUID from "OfflinePlayer:" plus the name, so the same name always gets
     * the same id, and tests can compute it while the player is offline.
     */
    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Takes the first online player with that name; otherwise it throws IllegalArgumentException,
     * which handle turns into an "error:" line.
     */
    public ServerPlayer player(String name) {
        return online().stream().filter(p -> p.m_6302_().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
    }

    /** Carries out one line and returns what it printed, followed by the report. */
    public String handle(String line) {
        // Splits on runs of whitespace; a line missing its argument, such as "join" alone, throws
        // ArrayIndexOutOfBoundsException, and the catch below reports it.
        String[] w = line.trim().split("\\s+");
        String out = "";
        try {
            switch (w[0]) {
                case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
                // leave disconnects through the player's connection instead of removing the player
                // here.
                case "leave" -> player(w[1]).f_8906_.m_7026_(Component.m_237113_("Disconnected"));
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "strip" -> strip(player(w[1]));
                // post returns true when a listener cancelled the event, so this prints false when
                // the mob was refused. A new anonymous zombie is made each time.
                case "mob" -> out = "mob took the target: " + !post(new LivingChangeTargetEvent(
                        new LivingEntity(server.level, "zombie", UUID.randomUUID(), new CompoundTag()) { },
                        player(w[2])));
                // Any other first word names an acting player; player throws if that name is not
                // online.
                default -> out = act(player(w[0]), w, line);
            }
        } catch (RuntimeException e) {
            // Failures become an "error:" line, and the report still follows so effects made
            // before the failure are printed.
            out = "error: " + e.getMessage();
        }
        // An empty out adds no blank line, so only the report is returned.
        return (out.isEmpty() ? "" : out + "\n") + report();
    }

    private String act(ServerPlayer p, String[] w, String line) {
        if (w[1].startsWith("/")) {
            // Everything after the first slash is the command with its spaces kept; for example "a
            // /adminvanish on" gives "adminvanish on".
            command(p, line.substring(line.indexOf('/') + 1));
            return "";
        }
        switch (w[1]) {
            case "respawn" -> post(new PlayerEvent.PlayerRespawnEvent(p));
            case "dimension" -> post(new PlayerEvent.PlayerChangedDimensionEvent(p));
            case "gamemode" -> post(new PlayerEvent.PlayerChangeGameModeEvent(p));
            case "equip" -> equip(p, w[2]);
            case "sees" -> post(new PlayerEvent.StartTracking(p, player(w[2])));
            case "attacks" -> {
                // p is both the direct and the causing entity; hurt's boolean is printed.
                return "attack went through: " + player(w[2]).hurt(new DamageSource(p, p));
            }
            case "shoots" -> {
                // The projectile owned by p is the direct entity, and p is the cause.
                return "attack went through: " + player(w[2]).hurt(new DamageSource(new Projectile(p) { }, p));
            }
            case "dies" -> {
                return "death message: " + new CombatTracker(p).m_19293_();
            }
            default -> throw new IllegalArgumentException("unknown action " + w[1]);
        }
        return "";
    }

    private void join(String name, boolean op) {
        // computeIfAbsent gives a rejoining player the same tag object, so anything stored in it
        // survives leaving.
        ServerPlayer p = new ServerPlayer(server, name, uuid(name), savedData.computeIfAbsent(name, n -> new CompoundTag()));
        // op gives level 4 and anyone else 0, set again at each join.
        permissionLevels.put(name, op ? 4 : 0);
        // The player is online and has a session before the login event, so listeners can already
        // find it and message it.
        online().add(p);
        sessions.add(p);
        post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    private void command(ServerPlayer p, String input) {
        try {
            dispatcher.execute(input, new CommandSourceStack(p, permissionLevels.get(p.m_6302_())));
        } catch (CommandSyntaxException e) {
            p.m_213846_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            p.m_213846_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
    }

    /** Each server tick runs the queued tasks, then ticks every online player. */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.runTasks();
            // Copied so listeners may change the online list during the tick.
            for (ServerPlayer p : List.copyOf(online())) {
                post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            }
        }
    }

    /** The main hand changes: the server tells the mods, then sends the new equipment to every client. */
    private void equip(ServerPlayer p, String item) {
        // The event is posted before any packet, so whatever listeners send reaches clients ahead
        // of the new equipment.
        post(new LivingEquipmentChangeEvent(p));
        for (ServerPlayer viewer : List.copyOf(online())) {
            viewer.f_8906_.m_9829_(new ClientboundSetEquipmentPacket(p.m_19879_(),
                    List.of(Pair.of(EquipmentSlot.MAINHAND, new ItemStack(item)))));
        }
    }

    /** What another command would do: clears the flags and takes the player out of its team. */
    private void strip(ServerPlayer p) {
        p.m_6842_(false);
        p.m_20225_(false);
        Scoreboard scoreboard = server.m_129896_();
        PlayerTeam team = scoreboard.m_83500_(p.m_6302_());
        // Only a player who has a team is removed from it.
        if (team != null) {
            scoreboard.m_6519_(p.m_6302_(), team);
        }
    }

    /** What each client received since the last report, then each online player's state. */
    public String report() {
        StringBuilder out = new StringBuilder();
        for (ServerPlayer p : sessions) {
            for (Object item : p.f_8906_.received) {
                out.append("  ").append(p.m_6302_()).append(" <- ").append(item).append('\n');
            }
            // Clearing after printing means each message appears in exactly one report.
            p.f_8906_.received.clear();
        }
        // Players who left are dropped only now, after their last messages, such as a kick, were
        // printed.
        sessions.retainAll(online());
        for (ServerPlayer p : online()) {
            out.append("  ").append(p.m_6302_()).append(": invisible=").append(p.m_20145_())
                    .append(" silent=").append(p.m_20067_()).append(" team=")
                    .append(Objects.toString(server.m_129896_().m_83500_(p.m_6302_()), "none")).append('\n');
        }
        return out.toString();
    }

    private List<ServerPlayer> online() {
        return server.m_6846_().m_11314_();
    }

    /**
     * Returns true when a listener cancelled the event.
     */
    private static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }
}
