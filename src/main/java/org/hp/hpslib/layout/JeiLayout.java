/*
 * Computes how tall a recipe layout may be on the recipe-viewer screen and fits heights, viewports
 * and grid rows into that limit. maxRecipeHeight takes the GUI-scaled window height and subtracts
 * a screen margin, which is larger when the client config reports a centered search bar. It then
 * clamps the result between a minimum and a maximum GUI height and removes the header and border.
 * The client config and its getters are found by reflection and cached in static volatile fields,
 * so several method names are accepted. A failed reflective step falls back to the normal margin
 * and the fixed height bounds. fitHeight and fitGridRows build on maxRecipeHeight; the other
 * public helpers are plain arithmetic.
 */
package org.hp.hpslib.layout;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import mezz.jei.common.Internal;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

public final class JeiLayout {
   public static final int DEFAULT_MIN_RECIPE_HEIGHT = 127;
   public static final int STANDARD_SLOT_SIZE = 18;
   public static final int SCROLL_GRID_SCROLLBAR_EXTRA_WIDTH = 16;
   private static final int SCREEN_MARGIN = 58;
   private static final int CENTER_SEARCH_BAR_SCREEN_MARGIN = 76;
   private static final int RECIPE_AREA_HEADER = 40;
   private static final int RECIPE_BORDER = 8;
   private static final int FALLBACK_MIN_GUI_HEIGHT = 175;
   private static final int FALLBACK_MAX_GUI_HEIGHT = 350;
   /**
    * Set after the first lookup of the configs getter, so a missing getter is not searched for
    * again; internalConfigsGetter then stays null.
    */
   private static volatile boolean internalProbed;
   private static volatile Method internalConfigsGetter;
   private static volatile Method clientConfigGetter;
   private static volatile boolean configMethodsProbed;
   /**
    * 0 until probed; 1 means searchBarPosition (wrapped value asked isCentered), 2 means
    * centerSearchBarEnabled (wrapped boolean), 3 means isCenterSearchBarEnabled (plain boolean),
    * and -1 means none was found.
    */
   private static volatile int searchBarMode;
   private static volatile Method searchBarGetter;
   private static volatile Method isCenteredMethod;
   private static volatile Method maxHeightGetter;
   /**
    * True when maxHeightGetter returns a wrapper that must go through unwrapConfigValue before it
    * yields a number.
    */
   private static volatile boolean maxHeightIsConfigValue;
   private static volatile Method configValueGetMethod;

   private JeiLayout() {
   }

   /**
    * Example: with a GUI height of 480 and no centered bar, 480 - 58 = 422 clamps to 350, leaving
    * 350 - 40 - 8 = 302. With a height of 200, 142 is raised to 175, leaving 127, which matches
    * DEFAULT_MIN_RECIPE_HEIGHT.
    */
   public static int maxRecipeHeight() {
      int guiHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();
      Object clientConfig = resolveClientConfig();
      int screenMargin = isCenterSearchBarEnabled(clientConfig)
         ? CENTER_SEARCH_BAR_SCREEN_MARGIN
         : SCREEN_MARGIN;
      int minGuiHeight = resolveMinGuiHeight();
      int maxGuiHeight = resolveMaxGuiHeight(clientConfig);
      guiHeight -= screenMargin;
      // The maximum is applied last, so a configured maximum below 175 wins over the minimum.
      guiHeight = Math.min(Math.max(guiHeight, minGuiHeight), maxGuiHeight);
      return Math.max(1, guiHeight - RECIPE_AREA_HEADER - RECIPE_BORDER);
   }

   /**
    * A preferred height at or below the minimum is returned unchanged without reading the screen.
    * Otherwise the available height is clamped into [minimum, preferred]; for example, preferred
    * 400, minimum 100 and available 302 give 302.
    */
   public static int fitHeight(int preferredHeight, int minimumHeight) {
      if (preferredHeight <= minimumHeight) {
         return preferredHeight;
      } else {
         return Mth.clamp(maxRecipeHeight(), minimumHeight, preferredHeight);
      }
   }

   /**
    * Subtracts the fixed parts from the preferred height and clamps the rest; when the range holds
    * at most one value, maximumHeight is returned as is.
    */
   public static int fitViewport(int preferredHeight, int fixedHeight, int minimumHeight, int maximumHeight) {
      return maximumHeight <= minimumHeight
         ? maximumHeight
         : Mth.clamp(preferredHeight - fixedHeight, minimumHeight, maximumHeight);
   }

   public static int fitGridRows(int fixedHeight, int desiredRows) {
      return fitGridRows(fixedHeight, desiredRows, STANDARD_SLOT_SIZE);
   }

   /**
    * Example: fixed 30, 20 desired rows and slot 18 give desired 390 and minimum 48. fitHeight
    * returns 302, and (302 - 30) / 18 rounds down to 15 rows, so the grid never exceeds the fitted
    * height. One row or fewer, or a non-positive slot size, skips the screen fit and returns at
    * least 1.
    */
   public static int fitGridRows(int fixedHeight, int desiredRows, int slotSize) {
      if (desiredRows > 1 && slotSize > 0) {
         int desiredHeight = fixedHeight + desiredRows * slotSize;
         int minimumHeight = fixedHeight + slotSize;
         int clampedHeight = fitHeight(desiredHeight, minimumHeight);
         return Math.max(1, (clampedHeight - fixedHeight) / slotSize);
      } else {
         return Math.max(1, desiredRows);
      }
   }

   /**
    * Negative column counts count as zero; for example, 9 columns give 162 + 16 = 178.
    */
   public static int scrollGridWidth(int columns) {
      return Math.max(0, columns) * STANDARD_SLOT_SIZE + SCROLL_GRID_SCROLLBAR_EXTRA_WIDTH;
   }

   public static int scrollGridHeight(int rows) {
      return Math.max(0, rows) * STANDARD_SLOT_SIZE;
   }

   /**
    * Tries two static getter names on Internal and caches the result, even null, after the first
    * probe. It then calls getClientConfig on the returned object. Returns null when any step is
    * missing or throws.
    */
   private static Object resolveClientConfig() {
      try {
         if (!internalProbed) {
            Method getter = findPublicMethod(Internal.class, "getClientConfigs");
            if (getter == null) {
               getter = findPublicMethod(Internal.class, "getJeiClientConfigs");
            }

            internalConfigsGetter = getter;
            internalProbed = true;
         }

         Method configsGetter = internalConfigsGetter;
         if (configsGetter == null) {
            return null;
         } else {
            Object configs = configsGetter.invoke(null);
            if (configs == null) {
               return null;
            } else {
               Method clientGetter = clientConfigGetter;
               // Unlike the Internal getter, this lookup is retried on every call while it stays
               // null.
               if (clientGetter == null) {
                  clientGetter = findPublicMethod(configs.getClass(), "getClientConfig");
                  clientConfigGetter = clientGetter;
               }

               return clientGetter == null ? null : clientGetter.invoke(configs);
            }
         }
      } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
         return null;
      }
   }

   /**
    * Probes only once, using the runtime class of the first non-null config; the search-bar names
    * are tried in the order of modes 1, 2 and 3.
    */
   private static void ensureConfigMethods(Object clientConfig) {
      if (!configMethodsProbed && clientConfig != null) {
         Class<?> type = clientConfig.getClass();
         Method getter = findPublicMethod(type, "searchBarPosition");
         if (getter != null) {
            searchBarGetter = getter;
            searchBarMode = 1;
         } else {
            getter = findPublicMethod(type, "centerSearchBarEnabled");
            if (getter != null) {
               searchBarGetter = getter;
               searchBarMode = 2;
            } else {
               getter = findPublicMethod(type, "isCenterSearchBarEnabled");
               if (getter != null) {
                  searchBarGetter = getter;
                  searchBarMode = 3;
               } else {
                  searchBarMode = -1;
               }
            }
         }

         // The maxRecipeGuiHeight form is treated as a wrapped value, while getMaxRecipeGuiHeight
         // is expected to return the number itself.
         getter = findPublicMethod(type, "maxRecipeGuiHeight");
         if (getter != null) {
            maxHeightGetter = getter;
            maxHeightIsConfigValue = true;
         } else {
            maxHeightGetter = findPublicMethod(type, "getMaxRecipeGuiHeight");
            maxHeightIsConfigValue = false;
         }

         configMethodsProbed = true;
      }
   }

   private static boolean isCenterSearchBarEnabled(Object clientConfig) {
      if (clientConfig == null) {
         return false;
      } else {
         ensureConfigMethods(clientConfig);
         Method getter = searchBarGetter;
         int mode = searchBarMode;
         if (getter != null && mode > 0) {
            try {
               Object value = getter.invoke(clientConfig);
               // Mode 3 returns a plain boolean, so it is compared before any unwrapping.
               if (mode == 3) {
                  return Boolean.TRUE.equals(value);
               }

               value = unwrapConfigValue(value);
               if (value == null) {
                  return false;
               }

               if (mode == 2) {
                  return Boolean.TRUE.equals(value);
               }

               // Mode 1: the unwrapped position object is asked isCentered, and that method is
               // cached from the first value's class.
               Method centered = isCenteredMethod;
               if (centered == null) {
                  centered = findPublicMethod(value.getClass(), "isCentered");
                  isCenteredMethod = centered;
               }

               return centered != null && Boolean.TRUE.equals(centered.invoke(value));
            } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
               return false;
            }
         } else {
            return false;
         }
      }
   }

   private static int resolveMinGuiHeight() {
      return FALLBACK_MIN_GUI_HEIGHT;
   }

   private static int resolveMaxGuiHeight(Object clientConfig) {
      if (clientConfig == null) {
         return FALLBACK_MAX_GUI_HEIGHT;
      } else {
         ensureConfigMethods(clientConfig);
         Method getter = maxHeightGetter;
         if (getter == null) {
            return FALLBACK_MAX_GUI_HEIGHT;
         } else {
            try {
               Object value = getter.invoke(clientConfig);
               if (maxHeightIsConfigValue) {
                  value = unwrapConfigValue(value);
               }

               // A value that is not a Number falls back to 350; a Number is truncated by
               // intValue.
               if (!(value instanceof Number num)) {
                  return FALLBACK_MAX_GUI_HEIGHT;
               } else {
                  return num.intValue();
               }
            } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
               return FALLBACK_MAX_GUI_HEIGHT;
            }
         }
      }
   }

   /**
    * Calls a public no-argument get on the value. The cached method is reused only while the value
    * is an instance of its declaring class, because one cache serves both the search-bar and the
    * max-height values.
    */
   private static Object unwrapConfigValue(Object value) throws ReflectiveOperationException {
      if (value == null) {
         return null;
      } else {
         Method getter = configValueGetMethod;
         if (getter == null || !getter.getDeclaringClass().isInstance(value)) {
            getter = findPublicMethod(value.getClass(), "get");
            configValueGetMethod = getter;
         }

         return getter == null ? null : getter.invoke(value);
      }
   }

   /**
    * Only returns a method whose declaring class is public, since invoking a public method
    * declared in a non-public class from outside its package throws IllegalAccessException.
    * Otherwise it searches interfaces depth-first, then the superclass chain, and returns null at
    * the top.
    */
   private static Method findPublicMethod(Class<?> type, String name) {
      if (type == null) {
         return null;
      } else {
         if (Modifier.isPublic(type.getModifiers())) {
            try {
               Method method = type.getMethod(name);
               if (Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
                  return method;
               }
            } catch (NoSuchMethodException ignored) {
            }
         }

         for (Class<?> iface : type.getInterfaces()) {
            Method method = findPublicMethod(iface, name);
            if (method != null) {
               return method;
            }
         }

         return findPublicMethod(type.getSuperclass(), name);
      }
   }
}
