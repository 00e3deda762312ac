package com.example.adminvanish.mixin;

import com.example.adminvanish.AdminVanish;
import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {

    /**
     * The {@code ServerPlayer player} field of ServerGamePacketListenerImpl.
     */
    @Shadow
    public ServerPlayer f_9743_;

    /**
     * Sentinel set while we are sending our replacement empty-equipment packet, so the
     * @Inject below does not re-filter our own replacement. Without this guard the inner
     * send would re-match the predicate (player is still vanished at that moment) and we
     * would keep replacing our own replacement without end.
     */
    @Unique
    private boolean adminvanish$sendingReplacement = false;

    /**
     * Only the broadcast call inside onDisconnect is replaced. A vanished player's quit message
     * goes to nobody; otherwise the call is forwarded with the same message and overlay.
     */
    @Redirect(
            method = "onDisconnect(Lnet/minecraft/network/chat/Component;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/players/PlayerList;broadcastSystemMessage(Lnet/minecraft/network/chat/Component;Z)V")
    )
    private void adminvanish$skipQuitMessageIfVanished(PlayerList self, Component message, boolean overlay,
                                                       Component reason) {
        // The shadowed f_9743_ is the disconnecting player.
        if (AdminVanish.isVanished(f_9743_)) {
            return;
        }
        self.m_240416_(message, overlay);
    }

    /**
     * Intercepts {@link ClientboundSetEquipmentPacket} before it is sent when the
     * equipment's owner is a currently-vanished player. {@code f_9743_} is the receiving
     * player. Self-equipment packets (target == receiver) pass through; for a vanished
     * target the packet is cancelled and an all-empty equipment packet is sent instead.
     */
    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;)V", at = @At("HEAD"), cancellable = true)
    private void adminvanish$filterEquipmentPackets(Packet<?> packet, CallbackInfo ci) {
        if (adminvanish$sendingReplacement) return;
        if (!(packet instanceof ClientboundSetEquipmentPacket eq)) return;

        int targetId = eq.m_133210_();
        if (targetId == f_9743_.m_19879_()) return; // self-equipment is safe to send

        Entity targetEntity = f_9743_.m_9236_().m_6815_(targetId);
        // Ids that m_6815_ does not map to a ServerPlayer pass through untouched.
        if (!(targetEntity instanceof ServerPlayer target)) return;
        if (!AdminVanish.isVanished(target)) return;

        // Replace with an all-empty equipment packet for the target so armour and
        // held items are not exposed while vanished.
        List<Pair<EquipmentSlot, ItemStack>> empty = List.of(
                Pair.of(EquipmentSlot.MAINHAND, ItemStack.f_41583_),
                Pair.of(EquipmentSlot.OFFHAND, ItemStack.f_41583_),
                Pair.of(EquipmentSlot.HEAD, ItemStack.f_41583_),
                Pair.of(EquipmentSlot.CHEST, ItemStack.f_41583_),
                Pair.of(EquipmentSlot.LEGS, ItemStack.f_41583_),
                Pair.of(EquipmentSlot.FEET, ItemStack.f_41583_)
        );
        // The replacement always names all six slots, so a packet that changed only MAINHAND still
        // blanks armour and offhand too. The flag is cleared in finally so an exception cannot
        // leave it set and let later equipment packets through unfiltered.
        adminvanish$sendingReplacement = true;
        try {
            // This send can come back through this HEAD inject, which then returns
            // early because of the sentinel.
            f_9743_.f_8906_.m_9829_(new ClientboundSetEquipmentPacket(targetId, empty));
        } finally {
            adminvanish$sendingReplacement = false;
        }
        // Cancelled only after the replacement is sent, so the original packet with the real items
        // is never delivered.
        ci.cancel();
    }
}
