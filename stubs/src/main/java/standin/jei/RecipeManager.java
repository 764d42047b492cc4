// Stand-in host's JEI recipe manager: recipe types and categories by uid, added and hidden recipes per type.
package standin.jei;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.resources.Identifier;

public final class RecipeManager implements IRecipeManager {
    private final Map<Identifier, IRecipeType<?>> types = new LinkedHashMap<>();
    private final Map<Identifier, List<Object>> recipes = new HashMap<>();
    private final Map<Identifier, Set<Object>> hidden = new HashMap<>();

    /** Makes the type known; the first type registered for a uid is kept. */
    public void registerRecipeType(IRecipeType<?> type) {
        types.putIfAbsent(type.getUid(), type);
    }

    @Override
    public Optional<IRecipeType<?>> getRecipeType(Identifier uid) {
        return Optional.ofNullable(types.get(uid));
    }

    /** Adds the recipes (once per instance) and makes hidden ones visible again; the type becomes known. */
    @Override
    public <T> void addRecipes(IRecipeType<T> type, List<T> list) {
        registerRecipeType(type);
        List<Object> all = recipes.computeIfAbsent(type.getUid(), k -> new ArrayList<>());
        Set<Object> hiddenSet = hiddenOf(type);
        for (T recipe : list) {
            hiddenSet.remove(recipe);
            if (all.stream().noneMatch(r -> r == recipe)) {
                all.add(recipe);
            }
        }
    }

    /** Hides these instances (by identity). */
    @Override
    public <T> void hideRecipes(IRecipeType<T> type, Collection<T> list) {
        hiddenOf(type).addAll(list);
    }

    /** Added and not hidden recipes of the type, in order of first addition. */
    @SuppressWarnings("unchecked")
    public <T> List<T> visibleRecipes(IRecipeType<T> type) {
        Set<Object> hiddenSet = hiddenOf(type);
        List<T> visible = new ArrayList<>();
        for (Object recipe : recipes.getOrDefault(type.getUid(), List.of())) {
            if (!hiddenSet.contains(recipe)) {
                visible.add((T) recipe);
            }
        }
        return Collections.unmodifiableList(visible);
    }

    private Set<Object> hiddenOf(IRecipeType<?> type) {
        return hidden.computeIfAbsent(type.getUid(), k -> Collections.newSetFromMap(new IdentityHashMap<>()));
    }
}
