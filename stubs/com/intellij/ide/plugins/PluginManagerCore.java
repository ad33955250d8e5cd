/*
 * Each call re-reads every META-INF/plugin.xml on the classpath, where IntelliJ looks the id up
 * among the plugins it has already loaded.
 */
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * IntelliJ IDEA 替身(stand-in)：查找类路径上 META-INF/plugin.xml 中注册的插件
 */
public class PluginManagerCore {

    /**
     * 没有该id的插件时返回null
     */
    public static IdeaPluginDescriptor getPlugin(PluginId id) {
        try {
            Enumeration<URL> xmls = PluginManagerCore.class.getClassLoader().getResources("META-INF/plugin.xml");
            while (xmls.hasMoreElements()) {
                try (InputStream in = xmls.nextElement().openStream()) {
                    Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                    if (id.getIdString().equals(text(xml, "id"))) {
                        return new IdeaPluginDescriptor(text(xml, "name"));
                    }
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("读取plugin.xml失败", e);
        }
    }

    private static String text(Document xml, String tag) {
        return xml.getElementsByTagName(tag).getLength() == 0 ? null : xml.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
