// Stand-in for JEI's IJeiUserInput (a key or mouse press, first simulated then real); written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.inputs;

import com.mojang.blaze3d.platform.InputConstants;

public interface IJeiUserInput {
    InputConstants.Key getKey();

    boolean isSimulate();
}
