// Stand-in for the game's net.minecraft.world.entity.projectile.Projectile.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public abstract class Projectile extends Entity {
    private final Entity owner;

    /**
     * The owner is required here; the game's getOwner may return null.
     */
    protected Projectile(Entity owner) {
        super(owner.m_9236_(), "arrow", UUID.randomUUID(), new CompoundTag());
        this.owner = owner;
    }

    public Entity m_19749_() {
        return owner;
    }
}
