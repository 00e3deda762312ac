// Stand-in for the game's net.minecraft.network.syncher.SynchedEntityData: the shared-flags byte (id 0) only.
package net.minecraft.network.syncher;

import java.util.List;

public class SynchedEntityData {
    public record DataValue<T>(int id, T value) {
    }

    private byte sharedFlags;

    public boolean getFlag(int bit) {
        return (sharedFlags & bit) != 0;
    }

    public void setFlag(int bit, boolean on) {
        sharedFlags = (byte) (on ? sharedFlags | bit : sharedFlags & ~bit);
    }

    /** The values that differ from their defaults, or null when none does. */
    public List<DataValue<?>> m_252804_() {
        return sharedFlags == 0 ? null : List.of(new DataValue<>(0, sharedFlags));
    }
}
