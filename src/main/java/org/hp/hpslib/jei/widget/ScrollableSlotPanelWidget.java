/*
 * Builds a JEI recipe widget with a clipped vertical viewport of slots and custom content that
 * scroll, a themed scrollbar at the viewport's right edge, and fixed slots and content drawn
 * outside the scroll. A Builder collects geometry, slot and placement lists matched by index,
 * drawers and a theme supplier. The constructor freezes these, derives the viewport, contents and
 * scrollbar rectangles, and gives each paired slot its unscrolled position. Scroll state is a
 * single fraction from 0 to 1. Wheel, scrollbar click and drag input change it, and drawing and
 * hit testing turn it into a pixel shift applied against the unscrolled slot positions.
 */
package org.hp.hpslib.jei.widget;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.gui.inputs.RecipeSlotUnderMouse;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.ISlottedRecipeWidget;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.util.Mth;

import org.hp.hpslib.render.HpslibUiTheme;
import org.hp.hpslib.render.JeiScrollbarAssets;
import org.hp.hpslib.render.PanelRenderer;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

/**
 * Vertical scroll panel for JEI slots, plus fixed JEI slots drawn outside the scrolled area.
 */
public final class ScrollableSlotPanelWidget implements ISlottedRecipeWidget, IJeiInputHandler {

    /**
     * Slot edge in pixels, used to cull off-screen scrolled slots and as the default wheel step of
     * one row.
     */
    private static final int SLOT_SIZE = 18;

    /**
     * Shared by every instance: once the two-argument draw fails to link, every later draw goes
     * straight to the fallback path.
     */
    private static volatile boolean slotDrawWithHoverSupported = true;

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    /**
     * Viewport coordinates are relative to the widget origin, which is the same space the fixed
     * placements use.
     */
    private final int viewportX;
    private final int viewportY;
    private final int viewportWidth;
    private final int viewportHeight;
    /**
     * Full height of the scrolled content; whatever exceeds viewportHeight becomes the hidden,
     * scrollable amount.
     */
    private final int contentHeight;
    private final int scrollStep;
    private final boolean drawPanelBackground;
    private final boolean alwaysShowScrollbarThumb;

    /**
     * Slot and placement lists are paired by index, and entries beyond the shorter list are never
     * positioned, drawn or hit-tested.
     */
    private final List<IRecipeSlotDrawable> fixedSlots;
    private final List<SlotPlacement> fixedPlacements;
    private final List<IRecipeSlotDrawable> scrollSlots;
    private final List<SlotPlacement> scrollPlacements;

    private final Consumer<GuiGraphicsExtractor> fixedContentDrawer;
    private final ScrollContentDrawer scrollContentDrawer;
    private final Supplier<HpslibUiTheme.PanelTheme> themeSupplier;

    private final ScreenPosition position;
    private final ScreenRectangle area;
    private final ScreenRectangle viewportArea;
    /**
     * The viewport minus the scrollbar's extra width; it is the clip and hit area for scrolled
     * slots.
     */
    private final ScreenRectangle contentsArea;
    private final ScreenRectangle scrollbarArea;

    /**
     * Distance from the thumb top to the grabbed point while dragging; -1 means no drag is active.
     */
    private double dragOriginY = -1.0;
    /**
     * Scroll position as a fraction of the hidden amount, kept within 0 to 1 by every writer.
     */
    private float scrollOffsetY = 0.0F;

    private ScrollableSlotPanelWidget(Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;
        this.viewportX = builder.viewportX;
        this.viewportY = builder.viewportY;
        this.viewportWidth = builder.viewportWidth;
        this.viewportHeight = builder.viewportHeight;
        // Negative content height becomes 0 and a step below 1 becomes 1, so the wheel can neither
        // stall nor reverse direction.
        this.contentHeight = Math.max(0, builder.contentHeight);
        this.scrollStep = Math.max(1, builder.scrollStep);
        this.drawPanelBackground = builder.drawPanelBackground;
        this.alwaysShowScrollbarThumb = builder.alwaysShowScrollbarThumb;

        // Immutable copies detach the widget from the builder's lists; List.copyOf also rejects
        // null elements.
        this.fixedSlots = List.copyOf(builder.fixedSlots);
        this.fixedPlacements = List.copyOf(builder.fixedPlacements);
        this.scrollSlots = List.copyOf(builder.scrollSlots);
        this.scrollPlacements = List.copyOf(builder.scrollPlacements);

        this.fixedContentDrawer = builder.fixedContentDrawer;
        this.scrollContentDrawer = builder.scrollContentDrawer;
        this.themeSupplier = builder.themeSupplier != null
                ? builder.themeSupplier
                : HpslibUiTheme::current;

        this.position = new ScreenPosition(x, y);
        this.area = new ScreenRectangle(x, y, width, height);
        this.viewportArea = new ScreenRectangle(viewportX, viewportY, viewportWidth, viewportHeight);
        // The contents area drops SCROLLBAR_EXTRA_WIDTH from the right. The SCROLLBAR_WIDTH bar
        // sits flush with the viewport's right edge, and the clamp stops a narrow viewport from
        // pushing it left of viewportX.
        this.contentsArea = new ScreenRectangle(viewportX, viewportY,
                Math.max(0, viewportWidth - JeiScrollbarAssets.SCROLLBAR_EXTRA_WIDTH), viewportHeight);
        this.scrollbarArea = new ScreenRectangle(viewportX + Math.max(0, viewportWidth - JeiScrollbarAssets.SCROLLBAR_WIDTH), viewportY,
                JeiScrollbarAssets.SCROLLBAR_WIDTH, viewportHeight);

        syncFixedSlotPositions();
        syncScrollSlotPositions();
    }

    public static Builder builder(int x, int y, int width, int height) {
        return new Builder(x, y, width, height);
    }

    /**
     * Registers the fixed slots and then the scrolled slots, including any that have no placement.
     */
    public ScrollableSlotPanelWidget register(IRecipeExtrasBuilder extras) {
        List<IRecipeSlotDrawable> slots = new ArrayList<>(fixedSlots.size() + scrollSlots.size());
        slots.addAll(fixedSlots);
        slots.addAll(scrollSlots);
        return register(extras, slots);
    }

    /**
     * Adds this widget as a slotted widget owning jeiSlots and as the input handler for the wheel,
     * click and drag methods below.
     */
    public ScrollableSlotPanelWidget register(IRecipeExtrasBuilder extras,
                                              List<IRecipeSlotDrawable> jeiSlots) {
        extras.addSlottedWidget(this, jeiSlots);
        extras.addInputHandler(this);
        return this;
    }

    @Override
    public ScreenPosition getPosition() {
        return position;
    }

    @Override
    public ScreenRectangle getArea() {
        return area;
    }

    public ScreenRectangle getScreenRectangle() {
        return getArea();
    }

    @Override
    public void drawWidget(GuiGraphicsExtractor guiGraphics, double mouseX, double mouseY) {
        HpslibUiTheme.PanelTheme theme = themeSupplier.get();
        // Draw order is the background, then fixed content and fixed slots, then the scrollbar,
        // and finally the clipped scrolled layer on top.
        if (drawPanelBackground) {
            PanelRenderer.drawPanel(guiGraphics, viewportX, viewportY, viewportWidth, viewportHeight, theme);
        }

        if (fixedContentDrawer != null) {
            fixedContentDrawer.accept(guiGraphics);
        }
        drawFixedSlots(guiGraphics, mouseX, mouseY);

        JeiScrollbarAssets.drawScrollbarTrack(
                guiGraphics,
                scrollbarArea.left(),
                scrollbarArea.top(),
                scrollbarArea.width(),
                scrollbarArea.height(),
                theme
        );
        // With alwaysShowScrollbarThumb off, the thumb is hidden whenever the content fits the
        // viewport.
        if (alwaysShowScrollbarThumb || getHiddenAmount() > 0) {
            ScreenRectangle thumbArea = getScrollbarThumbArea();
            JeiScrollbarAssets.drawScrollbarThumb(
                    guiGraphics,
                    thumbArea.left(),
                    thumbArea.top(),
                    thumbArea.width(),
                    thumbArea.height(),
                    theme
            );
        }

        Matrix3x2fStack pose = guiGraphics.pose();
        int r = contentsArea.right();
        int l = contentsArea.left();
        int t = contentsArea.top();
        // The clip is the contents area inset by one pixel on the left, top and bottom; the right
        // edge stays at the contents boundary.
        int b = contentsArea.bottom() - 1;
        guiGraphics.enableScissor(l + 1, t + 1, r, b);

        int scroll = getScrollPixels();
        if (scrollContentDrawer != null) {
            pose.pushMatrix();
            // The custom drawer works in content coordinates, with (0,0) at the content top, and
            // receives the visible band from scroll to scroll + viewportHeight, e.g. 55 to 145 for
            // a 90-pixel viewport scrolled by 55.
            pose.translate(viewportX, viewportY - scroll);
            scrollContentDrawer.draw(guiGraphics, scroll, scroll + viewportHeight);
            pose.popMatrix();
        }

        pose.pushMatrix();
        // The shift is only -scroll because scrolled slot positions already include the viewport
        // offset.
        pose.translate(0.0F, -scroll);
        drawScrollSlots(guiGraphics, mouseX, mouseY, scroll);
        pose.popMatrix();

        guiGraphics.disableScissor();
    }

    @Override
    public Optional<RecipeSlotUnderMouse> getSlotUnderMouse(double mouseX, double mouseY) {
        // Fixed slots take precedence over scrolled ones and are tested against raw coordinates,
        // without the contents-area check.
        for (int i = 0; i < Math.min(fixedSlots.size(), fixedPlacements.size()); i++) {
            IRecipeSlotDrawable slot = fixedSlots.get(i);
            if (slot.isMouseOver(mouseX, mouseY)) {
                return Optional.of(new RecipeSlotUnderMouse(slot, position));
            }
        }

        // A scrolled slot outside the clip cannot be hovered, even where its unscrolled position
        // would match.
        if (!contains(contentsArea, mouseX, mouseY)) {
            return Optional.empty();
        }

        int scroll = getScrollPixels();
        // Slots keep their unscrolled positions, so the mouse is shifted into content space
        // instead; the returned offset y - scroll reverses that shift.
        double virtualY = mouseY + scroll;
        for (int i = 0; i < Math.min(scrollSlots.size(), scrollPlacements.size()); i++) {
            IRecipeSlotDrawable slot = scrollSlots.get(i);
            if (slot.isMouseOver(mouseX, virtualY)) {
                return Optional.of(new RecipeSlotUnderMouse(
                        slot,
                        new ScreenPosition(x, y - scroll)
                ));
            }
        }

        return Optional.empty();
    }

    @Override
    public boolean handleInput(double mouseX, double mouseY, IJeiUserInput input) {
        // Only the left mouse button is handled. Every other input is passed on.
        if (input.getKey().getValue() != InputConstants.MOUSE_BUTTON_LEFT) {
            return false;
        }

        // Any non-simulated left input ends the current drag, even over the scrollbar, because the
        // reset runs before the scrollbar test.
        if (!input.isSimulate()) {
            dragOriginY = -1.0;
        }

        // The scrollbar claims the click only when there is hidden content, and both the simulated
        // and the real pass then return true.
        if (contains(scrollbarArea, mouseX, mouseY) && getHiddenAmount() > 0) {
            // On the simulated pass, a click off the thumb first moves the thumb's center to the
            // mouse; the grab offset is then measured from the moved thumb, giving half its
            // height.
            if (input.isSimulate()) {
                ScreenRectangle thumbArea = getScrollbarThumbArea();
                if (!contains(thumbArea, mouseX, mouseY)) {
                    moveScrollbarCenterTo(thumbArea, mouseY);
                    thumbArea = getScrollbarThumbArea();
                }
                dragOriginY = mouseY - thumbArea.top();
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean handleMouseScrolled(double mouseX, double mouseY, double scrollDeltaX, double scrollDeltaY) {
        int hiddenAmount = getHiddenAmount();
        if (hiddenAmount > 0 && contains(viewportArea, mouseX, mouseY)) {
            // The step becomes a fraction of the hidden amount: delta 1, step 18 and hidden 110
            // move the offset by about 0.164, and a positive delta scrolls toward the top.
            float amount = (float) (scrollDeltaY * scrollStep / hiddenAmount);
            scrollOffsetY = Mth.clamp(scrollOffsetY - amount, 0.0F, 1.0F);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMouseDragged(double mouseX, double mouseY, InputConstants.Key mouseKey,
                                      double dragX, double dragY) {
        // A drag counts only after a simulated press on the scrollbar has set dragOriginY.
        if (dragOriginY < 0.0 || mouseKey.getValue() != InputConstants.MOUSE_BUTTON_LEFT) {
            return false;
        }

        ScreenRectangle thumbArea = getScrollbarThumbArea();
        // Subtracting the grab offset keeps the grabbed point of the thumb under the cursor.
        moveScrollbarTo(thumbArea, mouseY - dragOriginY);
        return true;
    }

    public int getScrollPixels() {
        // Content 200 with viewport 90 leaves 110 hidden; an offset of 0.5 gives 55 pixels.
        return Math.round(getHiddenAmount() * scrollOffsetY);
    }

    public int getHiddenAmount() {
        return Math.max(0, contentHeight - viewportHeight);
    }

    private void syncFixedSlotPositions() {
        int count = Math.min(fixedSlots.size(), fixedPlacements.size());
        for (int i = 0; i < count; i++) {
            SlotPlacement placement = fixedPlacements.get(i);
            fixedSlots.get(i).setPosition(placement.x(), placement.y());
        }
    }

    private void syncScrollSlotPositions() {
        int count = Math.min(scrollSlots.size(), scrollPlacements.size());
        for (int i = 0; i < count; i++) {
            SlotPlacement placement = scrollPlacements.get(i);
            scrollSlots.get(i).setPosition(viewportX + placement.x(), viewportY + placement.y());
        }
    }

    private void drawFixedSlots(GuiGraphicsExtractor guiGraphics, double mouseX, double mouseY) {
        int count = Math.min(fixedSlots.size(), fixedPlacements.size());
        for (int i = 0; i < count; i++) {
            IRecipeSlotDrawable slot = fixedSlots.get(i);
            SlotPlacement placement = fixedPlacements.get(i);
            slot.setPosition(placement.x(), placement.y());
            drawSlot(slot, guiGraphics, slot.isMouseOver(mouseX, mouseY));
        }
    }

    private void drawScrollSlots(GuiGraphicsExtractor guiGraphics, double mouseX, double mouseY, int scroll) {
        boolean insideContents = contains(contentsArea, mouseX, mouseY);
        double virtualY = mouseY + scroll;
        int count = Math.min(scrollSlots.size(), scrollPlacements.size());
        for (int i = 0; i < count; i++) {
            IRecipeSlotDrawable slot = scrollSlots.get(i);
            SlotPlacement placement = scrollPlacements.get(i);
            int slotY = viewportY + placement.y();
            // The unscrolled position is restored every frame, and the pose translation supplies
            // the visual shift.
            slot.setPosition(viewportX + placement.x(), slotY);

            int drawY = slotY - scroll;
            // Skips slots lying wholly above or below the viewport: with viewportY 4 and scroll
            // 55, a slot at placement y 20 draws at -31, and -31 + 18 <= 4 culls it.
            if (drawY + SLOT_SIZE <= viewportY || drawY >= viewportY + viewportHeight) {
                continue;
            }

            // Hover requires the mouse to be inside the contents area, so slots hidden by the clip
            // never highlight.
            boolean hovered = insideContents && slot.isMouseOver(mouseX, virtualY);
            drawSlot(slot, guiGraphics, hovered);
        }
    }

    private static void drawSlot(IRecipeSlotDrawable slot, GuiGraphicsExtractor guiGraphics, boolean hovered) {
        // The two-argument draw is tried first. If that method is missing at runtime, the JVM
        // throws NoSuchMethodError, and from then on the plain draw followed by hover overlays is
        // used.
        if (slotDrawWithHoverSupported) {
            try {
                slot.draw(guiGraphics, hovered);
                return;
            } catch (NoSuchMethodError ignored) {
                slotDrawWithHoverSupported = false;
            }
        }

        slot.draw(guiGraphics);
        if (hovered) {
            slot.drawHoverOverlays(guiGraphics);
        }
    }

    /**
     * Thumb height and Y come from JeiScrollbarAssets, based on the viewport-to-content ratio and
     * the current offset; the thumb is inset one pixel on each side of the track.
     */
    private ScreenRectangle getScrollbarThumbArea() {
        int scaledHeight = JeiScrollbarAssets.computeThumbHeight(
                scrollbarArea.height(),
                viewportHeight,
                contentHeight
        );
        int scaledY = JeiScrollbarAssets.computeThumbY(
                scrollbarArea.top(),
                scrollbarArea.height(),
                scaledHeight,
                scrollOffsetY
        );
        return new ScreenRectangle(
                scrollbarArea.left() + 1,
                scaledY,
                Math.max(0, scrollbarArea.width() - 2),
                scaledHeight
        );
    }

    private void moveScrollbarCenterTo(ScreenRectangle thumbArea, double centerY) {
        // Converts a center to a top edge: center 50 with a 30-pixel thumb gives top 35.
        moveScrollbarTo(thumbArea, centerY - thumbArea.height() / 2.0);
    }

    private void moveScrollbarTo(ScreenRectangle thumbArea, double y) {
        // The thumb travels from one pixel below the track top to one pixel above the bottom minus
        // its height. A track from 0 to 90 with a 30-pixel thumb gives min 1, max 59 and range 58,
        // so top 30 maps to 29/58 = 0.5.
        int min = scrollbarArea.top() + 1;
        int max = scrollbarArea.bottom() - 1 - thumbArea.height();
        int range = max - min;
        // A thumb that fills the track has no travel, so the offset resets to the top instead of
        // dividing by a zero or negative range.
        if (range <= 0) {
            scrollOffsetY = 0.0F;
            return;
        }
        scrollOffsetY = Mth.clamp((float) ((y - min) / range), 0.0F, 1.0F);
    }

    private static boolean contains(ScreenRectangle rect, double x, double y) {
        // Half-open test, so the right and bottom edges count as outside.
        return x >= rect.left()
                && x < rect.right()
                && y >= rect.top()
                && y < rect.bottom();
    }

    /**
     * Collects settings for one widget. By default the viewport is the whole widget and the
     * content height equals it, so nothing scrolls until viewportBounds or contentHeight changes
     * that; the default step is one slot row, with panel and thumb shown.
     */
    public static final class Builder {
        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private int viewportX;
        private int viewportY;
        private int viewportWidth;
        private int viewportHeight;
        private int contentHeight;
        private int scrollStep = SLOT_SIZE;
        private boolean drawPanelBackground = true;
        private boolean alwaysShowScrollbarThumb = true;

        private List<IRecipeSlotDrawable> fixedSlots = new ArrayList<>();
        private List<SlotPlacement> fixedPlacements = new ArrayList<>();
        private List<IRecipeSlotDrawable> scrollSlots = new ArrayList<>();
        private List<SlotPlacement> scrollPlacements = new ArrayList<>();

        private Consumer<GuiGraphicsExtractor> fixedContentDrawer;
        private ScrollContentDrawer scrollContentDrawer;
        private Supplier<HpslibUiTheme.PanelTheme> themeSupplier = HpslibUiTheme::current;

        private Builder(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;

            this.viewportX = 0;
            this.viewportY = 0;
            this.viewportWidth = width;
            this.viewportHeight = height;
            this.contentHeight = height;
        }

        /**
         * The viewport position is relative to the widget origin; contentHeight is left unchanged.
         */
        public Builder viewportBounds(int viewportRelativeX,
                                      int viewportRelativeY,
                                      int width,
                                      int height) {
            this.viewportX = viewportRelativeX;
            this.viewportY = viewportRelativeY;
            this.viewportWidth = width;
            this.viewportHeight = height;
            return this;
        }

        public Builder contentHeight(int contentHeight) {
            this.contentHeight = contentHeight;
            return this;
        }

        public Builder scrollStep(int pixels) {
            this.scrollStep = pixels;
            return this;
        }

        public Builder drawPanel(boolean drawPanelBackground) {
            this.drawPanelBackground = drawPanelBackground;
            return this;
        }

        public Builder alwaysShowScrollbarThumb(boolean value) {
            this.alwaysShowScrollbarThumb = value;
            return this;
        }

        /**
         * Both lists are copied; fixed placements are widget-local and are matched to slots by
         * index.
         */
        public Builder fixedSlots(List<IRecipeSlotDrawable> slots,
                                  List<SlotPlacement> placements) {
            this.fixedSlots = new ArrayList<>(Objects.requireNonNull(slots, "slots"));
            this.fixedPlacements = new ArrayList<>(Objects.requireNonNull(placements, "placements"));
            return this;
        }

        /**
         * Scrolled placements are relative to the viewport origin before scrolling; a null list
         * throws NullPointerException.
         */
        public Builder slots(List<IRecipeSlotDrawable> slots,
                                      List<SlotPlacement> placements) {
            this.scrollSlots = new ArrayList<>(Objects.requireNonNull(slots, "slots"));
            this.scrollPlacements = new ArrayList<>(Objects.requireNonNull(placements, "placements"));
            return this;
        }

        public Builder fixedContentDrawer(Consumer<GuiGraphicsExtractor> fixedContentDrawer) {
            this.fixedContentDrawer = fixedContentDrawer;
            return this;
        }

        public Builder contentDrawer(ScrollContentDrawer contentDrawer) {
            this.scrollContentDrawer = contentDrawer;
            return this;
        }

        public Builder theme(@Nullable Supplier<HpslibUiTheme.PanelTheme> themeSupplier) {
            this.themeSupplier = themeSupplier != null ? themeSupplier : HpslibUiTheme::current;
            return this;
        }

        public ScrollableSlotPanelWidget build() {
            return new ScrollableSlotPanelWidget(this);
        }
    }
}
