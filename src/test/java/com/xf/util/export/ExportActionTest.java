/*
 * Checks what the action does when it is launched. With nothing selected it only warns; with a
 * selection it opens the dialog, and the history combo lists the saved paths newest first.
 */
package com.xf.util.export;

import com.intellij.idea.Launcher;
import com.xf.util.export.helper.Constants;
import com.xf.util.export.ui.FastExportUI;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ExportActionTest extends TestSupport {

    /**
     * 没有选中文件时只提示，不打开对话框
     */
    @Test
    void nothingSelectedWarnsAndOpensNoDialog() throws Exception {
        Path module = webModule("action");
        int mark = mark();
        // Only the module folder is passed, so the event carries no file array.
        Launcher.start(module.toString());
        assertEquals("[WARNING] 快速导出: 未选中任何需要导出的文件或文件夹", awaitNotification(mark, "未选中"));
        flush();
        assertFalse(dialog().isPresent());
    }

    /**
     * 选中文件时打开对话框，历史记录按时间从新到旧列出
     */
    @Test
    void selectedFilesOpenTheDialogWithHistoryNewestFirst() throws Exception {
        Path module = webModule("action");
        Files.write(Constants.HISTORY_CONFIG_PATH,
                "{\"data\":[{\"path\":\"/p/old\",\"timestamp\":1},{\"path\":\"/p/new\",\"timestamp\":3},{\"path\":\"/p/mid\",\"timestamp\":2}]}".getBytes());
        FastExportUI ui = open(module, module.resolve("WebRoot"));
        assertEquals("快速导出", ui.getTitle());
        // Timestamps 3, 2 and 1 order the entries new, mid, old, and the newest one fills the
        // export path field.
        assertEquals("/p/new /p/mid /p/old", items(ui));
        assertEquals("/p/new", text(ui, "tomcatWebPath"));
    }
}
