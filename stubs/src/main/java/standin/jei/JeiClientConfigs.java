// Stand-in host's JEI client configs; JeiLayout reads them by reflection (getClientConfig, isCenterSearchBarEnabled, getMaxRecipeGuiHeight).
package standin.jei;

public final class JeiClientConfigs {
    private final ClientConfig clientConfig;

    /**
     * Values are fixed at construction here; JEI's client config reads them from its config file.
     */
    public JeiClientConfigs(boolean centerSearchBar, int maxRecipeGuiHeight) {
        clientConfig = new ClientConfig(centerSearchBar, maxRecipeGuiHeight);
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public static final class ClientConfig {
        private final boolean centerSearchBar;
        private final int maxRecipeGuiHeight;

        ClientConfig(boolean centerSearchBar, int maxRecipeGuiHeight) {
            this.centerSearchBar = centerSearchBar;
            this.maxRecipeGuiHeight = maxRecipeGuiHeight;
        }

        public boolean isCenterSearchBarEnabled() {
            return centerSearchBar;
        }

        public int getMaxRecipeGuiHeight() {
            return maxRecipeGuiHeight;
        }
    }
}
