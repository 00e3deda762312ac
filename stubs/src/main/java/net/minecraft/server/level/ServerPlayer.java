// Stand-in for the game's net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, String name, UUID uuid, CompoundTag persistentData) {
        super(server.level, name, uuid, persistentData);
        f_8924_ = server;
        f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    /**
     * Adds the component to received, whereas the game sends it in a system chat packet.
     */
    public void m_213846_(Component message) {
        f_8906_.received.add(message);
    }
}
