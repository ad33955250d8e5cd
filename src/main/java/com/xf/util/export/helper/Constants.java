/*
 * Fixed identifiers, names and paths shared across the plugin, all resolved once when the class
 * loads.
 */
package com.xf.util.export.helper;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginId;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

public class Constants {
	public static final String	PLUGIN_ID_NAME		= "com.xf.idea-export-web2";
	public static final PluginId PLUGIN_ID = PluginId.getId(PLUGIN_ID_NAME);
	/**
	 * The name is looked up through the plugin manager at class load. requireNonNull throws if no
	 * plugin with this id is registered, so the class fails to initialize.
	 */
	public static final String PLUGIN_NAME = Objects.requireNonNull(PluginManagerCore.getPlugin(PLUGIN_ID)).getName();
	public static final String CONFIG_FILE_NAME = "idea-export-web-history.txt";
	public static final String SSH_EXPORT_TEMP_PATH = "ssh_temp_path";
	public static final String USER_HOME_PATH = System.getProperty("user.home");
	public static final String DESKTOP_PATH = Paths.get(USER_HOME_PATH, "Desktop").toString();
	/**
	 * The history file and the SSH temp folder sit directly in the user's home directory, not in
	 * the project.
	 */
	public static final Path HISTORY_CONFIG_PATH = Paths.get(USER_HOME_PATH, CONFIG_FILE_NAME);
	public static final Path SSH_TEMP_PATH = Paths.get(USER_HOME_PATH, SSH_EXPORT_TEMP_PATH);
	/**
	 * Folder names treated as possible web roots.
	 */
	public static final String[] WEB_PATH = new String[] { "WebRoot", "webapp", "WebContent" };
}
