package com.intellij.openapi.vfs;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

/**
 * IntelliJ IDEA 替身(stand-in)：本地文件系统上的一个文件或文件夹
 */
public class VirtualFile {

    private final File file;

    public VirtualFile(File file) {
        this.file = file.getAbsoluteFile().toPath().normalize().toFile();
    }

    /**
     * 绝对路径，分隔符为 /
     */
    public String getPath() {
        return file.getPath().replace(File.separatorChar, '/');
    }

    public String getUrl() {
        return "file://" + getPath();
    }

    public String getName() {
        return file.getName();
    }

    /**
     * Gives the normalized path without resolving symbolic links, unlike IntelliJ, which resolves
     * them.
     */
    public String getCanonicalPath() {
        return getPath();
    }

    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new VirtualFile(parent);
    }

    public VirtualFile[] getChildren() {
        File[] children = file.listFiles();
        return children == null ? new VirtualFile[0] : Arrays.stream(children).sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean exists() {
        return file.exists();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VirtualFile && file.equals(((VirtualFile) o).file);
    }

    @Override
    public int hashCode() {
        return Objects.hash(file);
    }

    @Override
    public String toString() {
        return getPath();
    }
}
