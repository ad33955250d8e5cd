package com.intellij.openapi.extensions;

/**
 * IntelliJ IDEA 替身(stand-in)：插件的id
 */
public final class PluginId {

    private final String idString;

    private PluginId(String idString) {
        this.idString = idString;
    }

    /**
     * Each call makes a new id compared by identity, unlike IntelliJ, which reuses one per string.
     */
    public static PluginId getId(String idString) {
        return new PluginId(idString);
    }

    public String getIdString() {
        return idString;
    }
}
