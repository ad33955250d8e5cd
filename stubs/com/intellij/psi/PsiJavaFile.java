package com.intellij.psi;

/**
 * IntelliJ IDEA 替身(stand-in)：解析过的java文件
 */
public class PsiJavaFile extends PsiFile {

    private final PsiClass[] classes;

    public PsiJavaFile(PsiClass[] classes) {
        this.classes = classes;
    }

    /**
     * 文件中的顶层类
     */
    public PsiClass[] getClasses() {
        return classes;
    }
}
