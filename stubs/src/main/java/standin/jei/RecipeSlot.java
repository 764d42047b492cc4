// Stand-in host's JEI recipe slot: name, role, item stacks and position; draws by recording fills.
package standin.jei;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/** The slot area is the 18x18 square from its position; the 16x16 item sits 1 px inside it. */
public final class RecipeSlot implements IRecipeSlotDrawable {
    public static final int SIZE = 18;
    public static final int BACKGROUND_COLOR = 0xFF8B8B8B;
    public static final int ITEM_COLOR = 0xFF3F76E4;
    public static final int HOVER_COLOR = 0x80FFFFFF;

    private final RecipeIngredientRole role;
    private final @Nullable String name;
    private final List<ItemStack> stacks;
    private int x;
    private int y;

    public RecipeSlot(RecipeIngredientRole role, int x, int y, @Nullable String name, List<ItemStack> stacks) {
        this.role = role;
        this.x = x;
        this.y = y;
        this.name = name;
        this.stacks = List.copyOf(stacks);
    }

    public RecipeIngredientRole getRole() {
        return role;
    }

    public List<ItemStack> getItemStacks() {
        return stacks;
    }

    public ScreenPosition getPosition() {
        return new ScreenPosition(x, y);
    }

    @Override
    public Optional<String> getSlotName() {
        return Optional.ofNullable(name);
    }

    @Override
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + SIZE && mouseY >= y && mouseY < y + SIZE;
    }

    /** Background fill over the slot, then an item fill when the slot shows a non-empty stack. */
    @Override
    public void draw(GuiGraphicsExtractor guiGraphics) {
        guiGraphics.fill(x, y, x + SIZE, y + SIZE, BACKGROUND_COLOR);
        if (stacks.stream().anyMatch(s -> !s.isEmpty())) {
            guiGraphics.fill(x + 1, y + 1, x + SIZE - 1, y + SIZE - 1, ITEM_COLOR);
        }
    }

    @Override
    public void drawHoverOverlays(GuiGraphicsExtractor guiGraphics) {
        guiGraphics.fill(x + 1, y + 1, x + SIZE - 1, y + SIZE - 1, HOVER_COLOR);
    }
}
