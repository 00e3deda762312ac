// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingAttackEvent.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingAttackEvent extends LivingEvent {
    /**
     * Forge's also carries the damage source and amount.
     */
    public LivingAttackEvent(LivingEntity entity) {
        super(entity);
    }
}
