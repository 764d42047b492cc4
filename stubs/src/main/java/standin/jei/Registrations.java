// Stand-in host's JEI plugin registrations (recipes, catalysts, lookup plugins) recorded per recipe type; recipes also go to the manager.
package standin.jei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class Registrations implements IRecipeRegistration, IRecipeCatalystRegistration, IAdvancedRegistration {
    private final RecipeManager manager;
    private final Map<Identifier, List<Object>> recipes = new HashMap<>();
    private final Map<Identifier, List<ItemStack>> catalysts = new HashMap<>();
    private final Map<Identifier, List<Object>> plugins = new HashMap<>();

    public Registrations(RecipeManager manager) {
        this.manager = manager;
    }

    @Override
    public <T> void addRecipes(IRecipeType<T> type, List<T> list) {
        add(recipes, type).addAll(list);
        manager.addRecipes(type, list);
    }

    @Override
    public void addCraftingStation(IRecipeType<?> type, ItemStack stack) {
        add(catalysts, type).add(stack);
    }

    @Override
    public <T> void addSimpleRecipeManagerPlugin(IRecipeType<T> type, ISimpleRecipeManagerPlugin<T> plugin) {
        add(plugins, type).add(plugin);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(IRecipeType<T> type) {
        return (List<T>) read(recipes, type);
    }

    public List<ItemStack> catalysts(IRecipeType<?> type) {
        return read(catalysts, type);
    }

    @SuppressWarnings("unchecked")
    public <T> List<ISimpleRecipeManagerPlugin<T>> plugins(IRecipeType<T> type) {
        return (List<ISimpleRecipeManagerPlugin<T>>) (List<?>) read(plugins, type);
    }

    private static <V> List<V> add(Map<Identifier, List<V>> map, IRecipeType<?> type) {
        return map.computeIfAbsent(type.getUid(), k -> new ArrayList<>());
    }

    private static <V> List<V> read(Map<Identifier, List<V>> map, IRecipeType<?> type) {
        return Collections.unmodifiableList(map.getOrDefault(type.getUid(), List.of()));
    }
}
