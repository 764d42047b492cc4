// Stand-in for Minecraft's Component (chat text); written from the mod's calls, not from Minecraft's source.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent literal(String text) { return new MutableComponent(text); }
}
