// Stand-in for the game's net.minecraft.world.damagesource.CombatTracker.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
    private LivingEntity f_19277_;

    public CombatTracker(LivingEntity mob) {
        f_19277_ = mob;
    }

    /** The death message: names the killer when the last damage source has one. */
    public Component m_19293_() {
        DamageSource source = f_19277_.m_21225_();
        Entity killer = source == null ? null : source.m_7639_();
        if (killer == null) {
            return Component.m_237110_("death.attack.generic", f_19277_.m_5446_());
        }
        return Component.m_237110_("death.attack.player", f_19277_.m_5446_(), killer.m_5446_());
    }
}
