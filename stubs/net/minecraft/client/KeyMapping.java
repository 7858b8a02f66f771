package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashSet;
import java.util.Set;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** Stand-in for Minecraft's KeyMapping: a press of its key on a registered mapping counts a click. */
public class KeyMapping {
    /** The mappings registered through RegisterKeyMappingsEvent. */
    public static final Set<KeyMapping> REGISTERED = new LinkedHashSet<>();

    private final InputConstants.Key key;
    private int clickCount;

    /**
     * Name, conflict context and category are dropped in this stub, unlike Minecraft's KeyMapping,
     * which keeps them.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Key key, Category category) {
        this.key = key;
    }

    /** The host's part: a key press. */
    public static void click(InputConstants.Key pressed) {
        for (KeyMapping mapping : REGISTERED) {
            if (mapping.key.equals(pressed)) mapping.clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public enum Category {
        MISC
    }
}
