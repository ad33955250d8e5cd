package com.intellij.openapi.vfs;

import java.io.File;

/**
 * IntelliJ IDEA 替身(stand-in)：本地文件系统
 */
public class LocalFileSystem {

    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    /**
     * 文件不存在时返回null
     */
    public VirtualFile findFileByPath(String path) {
        File file = new File(path);
        // Checks disk directly; IntelliJ consults its cached VFS.
        return file.exists() ? new VirtualFile(file) : null;
    }
}
