package com.intellij.openapi.actionSystem;

/**
 * IntelliJ IDEA 替身(stand-in)：上下文数据的键
 */
public final class DataKey<T> {

    private final String name;

    private DataKey(String name) {
        this.name = name;
    }

    /**
     * Each call makes a new key compared by identity, unlike IntelliJ, which reuses one key per
     * name.
     */
    public static <T> DataKey<T> create(String name) {
        return new DataKey<>(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
