// Stand-in for Minecraft's InputConstants (input keys); written from the mod's calls, not from Minecraft's source.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int MOUSE_BUTTON_LEFT = 0, MOUSE_BUTTON_RIGHT = 1;

    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }

        public int getValue() { return value; }

        @Override
        public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }

        @Override
        public int hashCode() { return type.hashCode() * 31 + value; }
    }
}
