// Stand-in for the game's net.minecraft.network.chat.MutableComponent: a literal, or a key with its arguments, and a colour.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args; // null for a literal
    private ChatFormatting color;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting color) {
        this.color = color;
        return this;
    }

    @Override
    public String toString() {
        String s = args == null ? '"' + text + '"' : text + Arrays.toString(args);
        return color == null ? s : s + " " + color;
    }
}
