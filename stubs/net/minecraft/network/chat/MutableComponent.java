// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent extends Component {
    MutableComponent(String key, Object[] args, ChatFormatting style) { super(key, args, style); }

    public MutableComponent withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }
}
