package com.intellij.psi;

/**
 * IntelliJ IDEA 替身(stand-in)：解析过的文件，非java文件不再细分
 */
public class PsiFile {
}
