// Stand-in for JEI's IPlaceable; written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS extends IPlaceable<THIS>> {
    THIS setPosition(int x, int y);
}
