// Stand-in for the game's net.minecraft.server.network.ServerGamePacketListenerImpl: records what the client receives.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class ServerGamePacketListenerImpl {
    public ServerPlayer f_9743_;
    /** Packets, system messages and the kick reason, in the order the client got them. */
    public final List<Object> received = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        f_9743_ = player;
    }

    public void m_9829_(Packet<?> packet) {
        received.add(packet);
    }

    /** Kicks the player; the connection then closes. */
    public void m_9942_(Component reason) {
        received.add("kicked: " + reason);
        m_7026_(reason);
    }

    public void m_7026_(Component reason) {
        PlayerList list = f_9743_.f_8924_.m_6846_();
        list.m_240416_(Component.m_237110_("multiplayer.player.left", f_9743_.m_5446_())
                .m_130940_(ChatFormatting.YELLOW), false);
        list.m_11314_().remove(f_9743_);
    }
}
