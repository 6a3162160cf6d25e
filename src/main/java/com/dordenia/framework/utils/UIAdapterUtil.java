/*
 * Lazily built singleton that reads two UTF-8 property files from the classpath once, in its
 * constructor, and turns their values into ints, colours, fonts, strings and images for the UI. It
 * also registers the viewer's UI delegate class with UIManager. getInstance is synchronized, so
 * concurrent first calls still build one instance. Numeric, colour and font values are trimmed
 * before parsing, so stray spaces in the files are tolerated.
 */
package com.dordenia.framework.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * 界面资源: sizes, colours and fonts from global.properties, strings and local sizes from
 * local.properties, both UTF-8 on the classpath.
 */
public class UIAdapterUtil {
	private static UIAdapterUtil instance;

	private Properties global;
	private Properties local;

	private UIAdapterUtil() {
		// Loaded here, not in loadDefaultResource, so panes built before any viewer find them.
		global = load("/global.properties");
		local = load("/local.properties");
	}

	public static synchronized UIAdapterUtil getInstance() {
		if (instance == null) {
			instance = new UIAdapterUtil();
		}
		return instance;
	}

	private Properties load(String path) {
		Properties props = new Properties();
		// An explicit UTF-8 reader is used because Properties.load(InputStream) assumes ISO-8859-1
		// and would garble non-Latin strings.
		try (Reader in = new InputStreamReader(getClass().getResourceAsStream(path), StandardCharsets.UTF_8)) {
			props.load(in);
		} catch (IOException e) {
			// A read failure aborts construction, so no instance is stored and the next
			// getInstance tries again.
			throw new IllegalStateException("cannot read " + path, e);
		}
		return props;
	}

	//注册UI代理
	public void loadDefaultResource() {
		// UIManager looks this class name up for components whose UI class ID is EBookViewerUI.
		UIManager.put("EBookViewerUI", "com.dordenia.tool.pdf.plaf.EBookViewerUI");
	}

	public int getGlobalBaseSize(String key) {
		// The key must be present, since trim is called on the looked-up value.
		return Integer.parseInt(global.getProperty(key).trim());
	}

	public int getLocalBaseSize(String key) {
		return Integer.parseInt(local.getProperty(key).trim());
	}

	// "#RRGGBB"
	public Color getGlobalColor(String key) {
		return Color.decode(global.getProperty(key).trim());
	}

	// "name-STYLE-size", as Font.decode reads it
	public Font getGlobalFont(String key) {
		return Font.decode(global.getProperty(key).trim());
	}

	public String getLocalString(String key) {
		return local.getProperty(key);
	}

	//取classpath下的图片
	public Image getGlobalImage(String path) {
		return new ImageIcon(getClass().getResource(path)).getImage();
	}

	//字符串宽度(像素)
	public int getStringW(Font font, String text) {
		// Width is measured with antialiasing and fractional metrics on and then rounded up, so
		// 12.1 pixels reports 13.
		return (int) Math.ceil(font.getStringBounds(text, new FontRenderContext(null, true, true)).getWidth());
	}
}
