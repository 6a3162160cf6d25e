/*
 * Standalone entry point. On the event thread it puts an OPdfToolPane in a 900 x 700 frame and
 * opens the first argument, or an empty path when there is none. When the window is closing it
 * calls closeTool before the frame exits.
 */
package com.dordenia.tool.pdf;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * 启动: does the tool manager's part, a window holding an OPdfToolPane opened on args[0].
 */
public class PdfToolLauncher {

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				final OPdfToolPane pane = new OPdfToolPane();
				JFrame frame = new JFrame("PDF");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {

					@Override
					public void windowClosing(WindowEvent e) {
						pane.closeTool();
					}
				});
				frame.add(pane);
				frame.setSize(900, 700);
				frame.setVisible(true);
				pane.openTool(args.length > 0 ? args[0] : "");
			}
		});
	}
}
