// Stand-in for the game's equipment packet.
package net.minecraft.network.protocol.game;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class ClientboundSetEquipmentPacket implements Packet<Object> {
    private final int entity;
    private final List<Pair<EquipmentSlot, ItemStack>> slots;

    public ClientboundSetEquipmentPacket(int entity, List<Pair<EquipmentSlot, ItemStack>> slots) {
        this.entity = entity;
        this.slots = slots;
    }

    public int m_133210_() {
        return entity;
    }

    /**
     * The game's packet has no such toString; the tests match this text.
     */
    @Override
    public String toString() {
        return "ClientboundSetEquipmentPacket[entity=" + entity + ", slots=" + slots + "]";
    }
}
