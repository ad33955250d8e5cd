/*
 * Drives the dialog's ES6-to-ES5 option end to end. Each test opens a web module with app.js and
 * index.jsp selected, fills the conversion settings through convert, exports, and then checks the
 * printed notifications and the export folder. The converted script and its map file are expected
 * in place of the selected original. Incomplete settings, or a conversion that fails, must leave
 * the export folder empty.
 */
package com.xf.util.export;

import com.xf.util.export.ui.FastExportUI;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import cn.hutool.core.io.FileUtil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Es6ToEs5Test extends TestSupport {

    /**
     * 选中的js先复制到转换目录，npm start转换后，导出转换后的js和map，其它文件照常导出
     */
    @Test
    void convertedScriptsAreExported() throws Exception {
        Path module = webModule("es6");
        Path root = folder("es6-root");
        // Copies the es6to5 test resources into the conversion root; the map file compared below
        // is read from its src folder.
        FileUtil.copyContent(Paths.get(getClass().getResource("/es6to5").toURI()).toFile(), root.toFile(), true);
        Path export = folder("es6-export");
        FastExportUI ui = open(module, module.resolve("WebRoot/js/app.js"), module.resolve("WebRoot/index.jsp"));
        convert(ui, root, root.resolve("src"));
        int mark = mark();
        export(ui, export);
        assertTrue(awaitNotification(mark, "导出成功").contains("导出成功：3个，导出失败：0个"));
        // Three files: index.jsp, the converted app.js and its map; site.css is absent because it
        // was not selected.
        assertEquals(Arrays.asList("index.jsp", "js/app.js", "js/app.js.map"), files(export));
        String converted = new String(Files.readAllBytes(export.resolve("js/app.js")), StandardCharsets.UTF_8);
        assertTrue(converted.startsWith("var a = function () { return 1; };"), converted);
        assertArrayEquals(Files.readAllBytes(root.resolve("src/js/app.js.map")), Files.readAllBytes(export.resolve("js/app.js.map")));
        assertArrayEquals(Files.readAllBytes(module.resolve("WebRoot/index.jsp")), Files.readAllBytes(export.resolve("index.jsp")));
    }

    /**
     * 转换配置不完整时报错；转换失败时报错并且什么都不导出
     */
    @Test
    void aFailedConversionExportsNothing() throws Exception {
        Path module = webModule("es6");
        Path root = folder("es6-empty-root");
        Path export = folder("es6-failed-export");
        FastExportUI ui = open(module, module.resolve("WebRoot/js/app.js"), module.resolve("WebRoot/index.jsp"));
        // An empty Path leaves the source-folder field blank, so the first export must be refused
        // as incomplete settings.
        convert(ui, root, Paths.get(""));
        int mark = mark();
        export(ui, export);
        awaitNotification(mark, "[ERROR] 快速导出: 请先填写完整ES6转ES5的配置！");

        convert(ui, root, root.resolve("src"));
        export(ui, export);
        // The same mark is reused, so these waits can also match lines printed by the first
        // export.
        awaitNotification(mark, "[ERROR] ES6转ES5转换失败: ");
        awaitNotification(mark, "package.json");
        // flush lets queued event-thread work finish before the folder is checked.
        flush();
        assertEquals(Collections.emptyList(), files(export));
    }

    /**
     * Turns conversion on and fills both paths in one event-thread task, reaching the private
     * fields by reflection.
     */
    private static void convert(FastExportUI ui, Path root, Path files) throws Exception {
        JRadioButton yes = field(ui, "es6Toes5RadioYesBtn");
        JTextField rootText = field(ui, "es6Toes5RootPathText");
        JTextField filesText = field(ui, "es6Toes5SrcFileRootPathText");
        edt(() -> {
            yes.doClick();
            rootText.setText(root.toString());
            filesText.setText(files.toString());
        });
    }
}
