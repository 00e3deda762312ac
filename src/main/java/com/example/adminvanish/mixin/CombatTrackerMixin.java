/*
 * Replaces the death message at the start of CombatTracker's getDeathMessage. It reads a
 * DamageSource through the shadowed entity field. If that source's m_7639_ entity is a vanished
 * ServerPlayer, or its m_7640_ entity is a Projectile whose m_19749_ entity is one, it returns the
 * generic death text instead. Otherwise the original method builds its normal message.
 */
package com.example.adminvanish.mixin;

import com.example.adminvanish.AdminVanish;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CombatTracker.class)
public abstract class CombatTrackerMixin {

    @Shadow
    private LivingEntity f_19277_;

    /**
     * Suppress "<Player> was killed by <Admin>" when the killer, directly or through a
     * projectile, is a vanished player, so the death message doesn't leak the admin's name.
     * Returns the generic death message instead.
     */
    @Inject(method = "getDeathMessage", at = @At("HEAD"), cancellable = true)
    private void adminvanish$hideAttacker(CallbackInfoReturnable<Component> cir) {
        DamageSource source = f_19277_.m_21225_();
        // A null source leaves nothing to check, so the original method runs unchanged.
        if (source == null) {
            return;
        }
        if (isVanishedPlayer(source.m_7639_())) {
            cir.setReturnValue(Component.m_237110_("death.attack.generic", f_19277_.m_5446_()));
            // Returning here skips the projectile check, which could only set the same value
            // again.
            return;
        }
        Entity direct = source.m_7640_();
        // Only a Projectile direct entity is checked; any other direct entity falls through and
        // keeps the normal message.
        if (direct instanceof Projectile proj) {
            if (isVanishedPlayer(proj.m_19749_())) {
                cir.setReturnValue(Component.m_237110_("death.attack.generic", f_19277_.m_5446_()));
            }
        }
    }

    private static boolean isVanishedPlayer(@Nullable Entity e) {
        // Null and non-player entities both fail this instanceof test, so they count as not
        // vanished.
        if (e instanceof ServerPlayer sp) {
            return AdminVanish.isVanished(sp);
        }
        return false;
    }
}
