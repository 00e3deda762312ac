// Stand-in for the game's net.minecraft.world.entity.LivingEntity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

public abstract class LivingEntity extends Entity {
    private DamageSource lastDamageSource;

    protected LivingEntity(Level level, String name, UUID uuid, CompoundTag persistentData) {
        super(level, name, uuid, persistentData);
    }

    /** Takes the hit unless a LivingAttackEvent handler cancels it; says whether it went through. */
    public boolean hurt(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this))) {
            return false;
        }
        lastDamageSource = source;
        return true;
    }

    /** The last damage source, or null. */
    public DamageSource m_21225_() {
        return lastDamageSource;
    }
}
