// Stand-in host's JEI user input: a key or mouse button and whether this pass is simulated.
package standin.jei;

import com.mojang.blaze3d.platform.InputConstants;
import mezz.jei.api.gui.inputs.IJeiUserInput;

public record UserInput(InputConstants.Key key, boolean simulate) implements IJeiUserInput {
    @Override
    public InputConstants.Key getKey() {
        return key;
    }

    @Override
    public boolean isSimulate() {
        return simulate;
    }
}
