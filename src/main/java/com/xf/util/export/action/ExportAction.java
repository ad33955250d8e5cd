/*
 * Opens the export dialog for the files or folders selected when the action fires, or shows a
 * warning when nothing is selected. The dialog gets both the event and the selection, and is shown
 * at a fixed starting size centred on screen.
 */
package com.xf.util.export.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.vfs.VirtualFile;
import com.xf.util.export.helper.NotificationHelper;
import com.xf.util.export.ui.FastExportUI;

import java.awt.Dimension;

import org.jetbrains.annotations.NotNull;

public class ExportAction extends AnAction {

	@Override
	public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
		VirtualFile[] files = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
		// A null selection and an empty one are treated the same and both fall through to the
		// warning.
		if (files != null && files.length != 0) {
			FastExportUI ui = new FastExportUI(anActionEvent, files);
			// 设置标题
			ui.setTitle("快速导出");
			// 设置大小
			Dimension size = new Dimension(850, 500);
			// The same 850 by 500 value is used for current, preferred, minimum and maximum size.
			ui.setSize(size);
			ui.setPreferredSize(size);
			ui.setMinimumSize(size);
			ui.setMaximumSize(size);
			// 设置位置
			ui.setLocationRelativeTo(null);
			// 设置可改变大小
			ui.setResizable(true);
			// 设置是否可见
			ui.setVisible(true);
			// 设置是否模态
			ui.setModal(false);
			ui.requestFocus();
			// Returning here keeps the warning from showing once the dialog is open.
			return;
		}
		NotificationHelper.showWarn(anActionEvent.getProject(), "未选中任何需要导出的文件或文件夹");
	}

}
