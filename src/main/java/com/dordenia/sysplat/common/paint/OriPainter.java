/*
 * Static helpers that fill or outline an Area in one colour. Each one draws on a copy of the
 * Graphics and disposes it, so the caller's colour and stroke stay unchanged.
 */
package com.dordenia.sysplat.common.paint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Area;

/**
 * 绘制工具
 */
public class OriPainter {

	//单色填充区域
	public static void fillAreaWithSingleColor(Graphics g, Area area, Color color) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		g2.fill(area);
		g2.dispose();
	}

	//单色绘制区域边框
	public static void drawAreaBorderWithSingleColor(Graphics g, Area area, Color color, int width) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		g2.setStroke(new BasicStroke(width));
		g2.draw(area);
		g2.dispose();
	}
}
