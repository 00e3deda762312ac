// Stand-in for the game's net.minecraft.world.level.Level: finds online players by entity id.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class Level {
    private final MinecraftServer server;

    public Level(MinecraftServer server) {
        this.server = server;
    }

    /** The entity with that id, or null. */
    public Entity m_6815_(int id) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_19879_() == id) {
                return player;
            }
        }
        return null;
    }
}
