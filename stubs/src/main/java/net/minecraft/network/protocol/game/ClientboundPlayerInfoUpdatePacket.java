// Stand-in for the game's tab-list update packet.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundPlayerInfoUpdatePacket implements Packet<Object> {
    public enum Action { ADD_PLAYER }

    private final EnumSet<Action> actions;
    private final List<String> players;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
        this.actions = actions;
        // Keeps only names, whereas the game's packet keeps each player's profile, latency and
        // game mode.
        this.players = players.stream().map(ServerPlayer::m_6302_).toList();
    }

    @Override
    public String toString() {
        return "ClientboundPlayerInfoUpdatePacket[actions=" + actions + ", players=" + players + "]";
    }
}
