/*
 * A tool pane that hosts a PdfPane: openTool checks the path, then loads the file later on the
 * event dispatch thread and shows either the pane or an error message, while closeTool closes the
 * document.
 */
package com.dordenia.tool.pdf;

import com.dordenia.framework.tool.toolmanager.OBaseToolPane;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

/**
 * pdf工具pane
 *
 */
public class OPdfToolPane extends OBaseToolPane {
	// 编辑器控件
	private PdfPane editor;	
	
	public OPdfToolPane() {
		editor = new PdfPane();
		this.setLayout(new BorderLayout());
	}	
	
	/**
	 * 更新ui显示该pdf文件
	 * @param path pdf文件路径
	 */
	public void openTool(String path) {
		if (path == null || path.equals("")) {
			logger.error(adapter.getLocalString("FilePath_NULL"));
			return;
		}
		
		if (editor == null) {
			logger.error(adapter.getLocalString("Tool_Init_Fail"));
			showErrorMsgPane(adapter.getLocalString("Tool_Init_Fail"));
			return;
		}
		
		// The queued task reads this field when it runs, so if openTool is called again before
		// then, the later path is the one loaded.
		filePath = path;
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				
				boolean loadPdf = editor.loadPdf(filePath);
				if (loadPdf) {
					showToolPane(editor);
				} else {
					showErrorMsgPane(adapter.getLocalString("File_Open_Fail"));
					logger.error("PdfEditor Load Failed:not a PDF file or file is corrupt！");
				}
				
			}
			
		});
		
	}
	
	/**
	 * 关闭该pdf文件
	 */
	public void closeTool() {
		editor.close();
	}
}
