// Stand-in for JEI's IDrawable (a category icon); written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
