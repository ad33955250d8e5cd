/*
 * Checks that the dialog's settings survive closing it. Cancel saves the export path, both
 * ES6-to-ES5 paths and the SSH fields to the history file without the plain password, and
 * reopening the dialog restores all of them. A second test reads the oldest history format, a
 * plain JSON array of paths.
 */
package com.xf.util.export;

import com.xf.util.export.helper.Constants;
import com.xf.util.export.ui.FastExportUI;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class HistoryTest extends TestSupport {

    private static final String[] SSH_FIELDS = {"sshPathText", "sshBashPath", "sshHostText", "sshPortText", "sshUserText"};

    /**
     * 取消时保存路径、SSH配置(密码加密)和ES6转ES5的路径，再次打开时全部显示出来
     */
    @Test
    void savedSettingsComeBackWhenTheDialogOpensAgain() throws Exception {
        // With no history file, opening the dialog writes an empty JSON object, and the combo
        // shows only the desktop path.
        deleteHistory();
        Path module = webModule("history");
        Path export = folder("history-export");
        Path es6Root = folder("history-es6-root");
        Path es6Files = folder("history-es6-files");
        FastExportUI ui = open(module, module.resolve("WebRoot"));
        assertEquals("{}", history());
        assertEquals(Constants.DESKTOP_PATH, items(ui));

        choose(field(ui, "chooseTomcatWebPath"), export);
        choose(field(ui, "es6Toes5RootPathChooseBtn"), es6Root);
        choose(field(ui, "es6Toes5SrcFileRootPathChooseBtn"), es6Files);
        for (String name : SSH_FIELDS) {
            JTextField text = field(ui, name);
            // Each SSH text field gets its own name behind a slash as its value, except the port,
            // which gets 2222.
            edt(() -> text.setText(name.equals("sshPortText") ? "2222" : "/" + name));
        }
        JPasswordField password = field(ui, "sshPasswordText");
        edt(() -> password.setText("secret-pw"));
        JButton cancel = field(ui, "buttonCancel");
        // Cancelling, not exporting, is what saves the settings here.
        edt(cancel::doClick);

        assertFalse(ui.isDisplayable());
        assertFalse(history().contains("secret-pw"));
        ui = open(module, module.resolve("WebRoot"));
        // The chosen export path now comes before the desktop entry, because newer paths are
        // listed first.
        assertEquals(export + " " + Constants.DESKTOP_PATH, items(ui));
        assertEquals(export.toString(), text(ui, "tomcatWebPath"));
        assertEquals(es6Root.toString(), text(ui, "es6Toes5RootPathText"));
        assertEquals(es6Files.toString(), text(ui, "es6Toes5SrcFileRootPathText"));
        for (String name : SSH_FIELDS) {
            assertEquals(name.equals("sshPortText") ? "2222" : "/" + name, text(ui, name));
        }
        assertEquals("secret-pw", new String(((JPasswordField) field(ui, "sshPasswordText")).getPassword()));
    }

    /**
     * 最早的格式是路径字符串数组，后面的路径较新
     */
    @Test
    void oldestFormatListsTheLastPathFirst() throws Exception {
        // In the array format later entries count as newer, so /p/b is listed first and fills the
        // export path.
        Files.write(Constants.HISTORY_CONFIG_PATH, "[\"/p/a\",\"/p/b\"]".getBytes());
        FastExportUI ui = open(webModule("history"), WORK.resolve("history/WebRoot"));
        assertEquals("/p/b /p/a", items(ui));
        assertEquals("/p/b", text(ui, "tomcatWebPath"));
    }
}
