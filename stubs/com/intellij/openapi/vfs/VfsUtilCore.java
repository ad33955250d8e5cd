package com.intellij.openapi.vfs;

/**
 * IntelliJ IDEA 替身(stand-in)：文件系统的工具方法
 */
public class VfsUtilCore {

    /**
     * 访问文件夹本身和它下面的所有文件，visitFile返回true时才进入子文件夹
     */
    public static void visitChildrenRecursively(VirtualFile file, VirtualFileVisitor<?> visitor) {
        // No afterChildrenVisited callback, unlike IntelliJ.
        if (visitor.visitFile(file) && file.isDirectory()) {
            for (VirtualFile child : file.getChildren()) {
                visitChildrenRecursively(child, visitor);
            }
        }
    }
}
