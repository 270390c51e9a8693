/*
 * Stand-in for the phone's Nokia UI API, which no served package holds: only what the game uses,
 * a Canvas that takes the whole screen, so the soft keys reach keyPressed as -6 and -7.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, whose addCommand throws IllegalStateException, this stub keeps
 * Canvas's addCommand.
 */
public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
