// Stand-in for the game's net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /**
     * Name and UUID are passed here; the game's uses a GameProfile.
     */
    protected Player(Level level, String name, UUID uuid, CompoundTag persistentData) {
        super(level, name, uuid, persistentData);
    }
}
