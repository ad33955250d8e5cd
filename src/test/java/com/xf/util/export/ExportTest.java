/*
 * Exercises the main export path. Selected web files are copied by their path under WebRoot, and
 * files under src go to WEB-INF/classes. A selection that contains Java sources is compiled first,
 * and its classes are taken from out/production/<module>. Other tests cover a selection with
 * nothing to export, a file outside the module and a compile error, each checked through the
 * notification and byte-for-byte copies.
 */
package com.xf.util.export;

import com.xf.util.export.ui.FastExportUI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExportTest extends TestSupport {

    /**
     * 没有java文件：web文件按相对路径导出，源码目录下的文件导出到WEB-INF/classes
     */
    @Test
    void webFilesAndSourceResourcesLandInTheWebApp() throws Exception {
        Path module = webModule("plain");
        Path export = folder("plain-export");
        // Selecting WebRoot plus one source file gives four files: three web files and mapper.xml.
        FastExportUI ui = open(module, module.resolve("WebRoot"), module.resolve("src/com/a/mapper.xml"));
        int mark = mark();
        export(ui, export);
        String line = awaitNotification(mark, "导出成功");
        assertTrue(line.startsWith("[INFORMATION] 快速导出: 导出成功"), line);
        assertTrue(line.contains("选中的源码总数量：4个") && line.contains("导出成功：4个，导出失败：0个"), line);
        assertTrue(line.endsWith("[打开导出的根路径 file://" + export + "]"), line);
        assertEquals(Arrays.asList("WEB-INF/classes/com/a/mapper.xml", "css/site.css", "index.jsp", "js/app.js"), files(export));
        assertSame(module.resolve("src/com/a/mapper.xml"), export.resolve("WEB-INF/classes/com/a/mapper.xml"));
        for (String web : new String[] {"index.jsp", "js/app.js", "css/site.css"}) {
            assertSame(module.resolve("WebRoot").resolve(web), export.resolve(web));
        }
        // A successful export disposes the dialog and adds the export path to the history file.
        assertFalse(ui.isDisplayable());
        assertTrue(history().contains(export.toString()));
    }

    /**
     * 没有可导出的文件时报错；模块外的文件只提示，其它文件照常导出
     */
    @Test
    void harmlessMistakes() throws Exception {
        Path module = webModule("mistakes");
        Path outside = folder("outside", "other.jsp", "<html/>");
        Path export = folder("mistakes-export");
        // Only pom.xml is selected, which counts as nothing to export.
        FastExportUI ui = open(module, module.resolve("pom.xml"));
        int mark = mark();
        export(ui, export);
        awaitNotification(mark, "[ERROR] 快速导出: 请先选中要导出的文件或文件夹！");
        assertEquals(Collections.emptyList(), files(export));
        // The first dialog is disposed so that open finds the second one and not the old one.
        closeAll();

        // The file outside the module is skipped with a warning, while index.jsp is still
        // exported.
        ui = open(module, outside.resolve("other.jsp"), module.resolve("WebRoot/index.jsp"));
        mark = mark();
        export(ui, export);
        awaitNotification(mark, "[WARNING] 快速导出: " + outside.resolve("other.jsp") + "没有找到对应的模块");
        awaitNotification(mark, "导出成功");
        assertEquals(Collections.singletonList("index.jsp"), files(export));
    }

    /**
     * 有java文件：先编译，再从编译输出中导出class(包括内部类和匿名类)和其它文件
     */
    @Test
    void javaIsCompiledAndItsClassesLandUnderWebInf() throws Exception {
        // Foo has a static nested class and an anonymous Runnable, so compiling it yields
        // Foo.class, Foo$Inner.class and Foo$1.class.
        Path module = folder("java", "src/com/a/Foo.java",
                "package com.a;\n\npublic class Foo {\n    public static class Inner {\n    }\n\n    Runnable task = new Runnable() {\n"
                        + "        public void run() {\n        }\n    };\n}\n",
                "src/com/a/Bar.java", "package com.a;\n\npublic class Bar {\n}\n", "src/com/a/mapper.xml", "<mapper/>");
        Path export = folder("java-export");
        FastExportUI ui = open(module, module.resolve("src/com/a"));
        int mark = mark();
        export(ui, export);
        assertTrue(awaitNotification(mark, "导出成功").contains("导出成功：5个，导出失败：0个"));
        String[] names = {"Bar.class", "Foo$1.class", "Foo$Inner.class", "Foo.class", "mapper.xml"};
        // Expects the compiled classes and mapper.xml under out/production/java, named after the
        // module folder.
        assertEquals(Arrays.asList(names), files(module.resolve("out/production/java/com/a")));
        for (String name : names) {
            assertSame(module.resolve("out/production/java/com/a").resolve(name), export.resolve("WEB-INF/classes/com/a").resolve(name));
        }
        // Five files in all, so nothing outside WEB-INF/classes/com/a was exported.
        assertEquals(5, files(export).size());
    }

    @Test
    void aCompileErrorExportsNothing() throws Exception {
        Path module = folder("broken", "src/com/a/Broken.java", "package com.a;\n\nclass Broken {\n    int x = ;\n}\n");
        Path export = folder("broken-export");
        FastExportUI ui = open(module, module.resolve("src/com/a/Broken.java"));
        int mark = mark();
        export(ui, export);
        awaitNotification(mark, "[ERROR] 快速导出: 代码编译时发生错误！");
        // Lets queued event-thread work finish, so the empty check runs after any export would
        // have begun.
        flush();
        assertEquals(Collections.emptyList(), files(export));
    }

    /**
     * Compares contents byte for byte and names the actual path in the failure message.
     */
    private static void assertSame(Path expected, Path actual) throws Exception {
        assertArrayEquals(Files.readAllBytes(expected), Files.readAllBytes(actual), actual.toString());
    }
}
