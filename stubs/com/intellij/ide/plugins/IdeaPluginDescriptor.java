/*
 * Holds only the name, unlike IntelliJ's fuller descriptor.
 */
package com.intellij.ide.plugins;

/**
 * IntelliJ IDEA 替身(stand-in)：从plugin.xml读取的插件信息
 */
public class IdeaPluginDescriptor {

    private final String name;

    public IdeaPluginDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
