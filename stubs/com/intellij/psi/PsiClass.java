package com.intellij.psi;

import com.sun.source.tree.ClassTree;

/**
 * IntelliJ IDEA 替身(stand-in)：java文件中声明的一个类
 */
public class PsiClass {

    private final ClassTree tree;

    public PsiClass(ClassTree tree) {
        this.tree = tree;
    }

    public String getName() {
        return tree.getSimpleName().toString();
    }

    /**
     * 成员内部类
     */
    public PsiClass[] getInnerClasses() {
        return tree.getMembers().stream().filter(ClassTree.class::isInstance).map(member -> new PsiClass((ClassTree) member)).toArray(PsiClass[]::new);
    }
}
