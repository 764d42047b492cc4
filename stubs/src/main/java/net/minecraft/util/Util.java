// Stand-in for Minecraft's Util (memoizing helpers); written from the mod's calls, not from Minecraft's source.
package net.minecraft.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class Util {
    private Util() {}

    /** Thread-safe cache: equal keys get the same result, computed once. */
    public static <T, R> Function<T, R> memoize(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return key -> cache.computeIfAbsent(key, function);
    }

    public static <T, U, R> BiFunction<T, U, R> memoize(BiFunction<T, U, R> function) {
        Map<Pair<T, U>, R> cache = new ConcurrentHashMap<>();
        return (a, b) -> cache.computeIfAbsent(new Pair<>(a, b), p -> function.apply(p.a, p.b));
    }

    private record Pair<A, B>(A a, B b) {}
}
