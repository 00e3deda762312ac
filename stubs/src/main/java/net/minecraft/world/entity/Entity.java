// Stand-in for the game's net.minecraft.world.entity.Entity, with Forge's persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private static final int FLAG_INVISIBLE = 0x20;
    private static int lastId;

    private final int id = ++lastId;
    private final Level level;
    private final String name;
    private final UUID uuid;
    private final CompoundTag persistentData;
    private final SynchedEntityData entityData = new SynchedEntityData();
    private boolean silent;

    protected Entity(Level level, String name, UUID uuid, CompoundTag persistentData) {
        this.level = level;
        this.name = name;
        this.uuid = uuid;
        this.persistentData = persistentData;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_6842_(boolean invisible) {
        entityData.setFlag(FLAG_INVISIBLE, invisible);
    }

    public boolean m_20145_() {
        return entityData.getFlag(FLAG_INVISIBLE);
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public boolean m_20067_() {
        return silent;
    }

    public String m_6302_() {
        return name;
    }

    /**
     * Literal name; the game adds team styling and hover text.
     */
    public Component m_5446_() {
        return Component.m_237113_(name);
    }

    public int m_19879_() {
        return id;
    }

    public SynchedEntityData m_20088_() {
        return entityData;
    }

    public Level m_9236_() {
        return level;
    }

    /**
     * May return null here; Forge's creates an empty tag when absent.
     */
    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
