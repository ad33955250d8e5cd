package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.stream.Stream;

/**
 * IntelliJ IDEA 替身(stand-in)：模块的源码根目录。
 * 存在 src/main/java 时为 src/main/java 和 src/main/resources，否则为 src，只取存在的目录
 */
public class ModuleRootManager {

    private final Module module;

    private ModuleRootManager(Module module) {
        this.module = module;
    }

    public static ModuleRootManager getInstance(Module module) {
        return new ModuleRootManager(module);
    }

    /**
     * includingTests is ignored here, so test roots never appear; IntelliJ adds them when it is
     * true.
     */
    public VirtualFile[] getSourceRoots(boolean includingTests) {
        File folder = new File(module.getFolder().getPath());
        File java = new File(folder, "src/main/java");
        Stream<File> roots = java.isDirectory() ? Stream.of(java, new File(folder, "src/main/resources")) : Stream.of(new File(folder, "src"));
        return roots.filter(File::isDirectory).map(VirtualFile::new).toArray(VirtualFile[]::new);
    }

    public String[] getSourceRootUrls(boolean includingTests) {
        return Stream.of(getSourceRoots(includingTests)).map(VirtualFile::getUrl).toArray(String[]::new);
    }
}
