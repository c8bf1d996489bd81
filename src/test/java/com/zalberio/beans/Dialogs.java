package com.zalberio.beans;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds the windows and controls of the dialogs under test and presses them on the event
 * thread, as a user would. Presses go through invokeLater, so a press that opens a modal
 * dialog does not block the test.
 */
public class Dialogs
{
	/** Runs the call on the event thread and returns its result. */
	public static Object edt(Callable c) throws Exception
	{
		FutureTask t = new FutureTask(c);
		SwingUtilities.invokeAndWait(t);
		// get rethrows any exception from the call, wrapped in ExecutionException.
		return t.get();
	}

	/** Presses a button without waiting for what it opens. */
	public static void press(final AbstractButton b) throws Exception
	{
		SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(0); } });
		idle();
	}

	/** Waits until the event queue is empty. */
	public static void idle() throws Exception
	{
		// Each empty invokeAndWait returns only after the events queued before it have run. Three
		// rounds with pauses let events posted by those events run too.
		for (int i = 0; i < 3; i++)
		{
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		}
	}

	/** Waits for a showing window of the type whose title contains the text (or any title). */
	public static Window window(Class type, String title) throws Exception
	{
		// Polls up to 100 times at 50 ms, about five seconds, before failing.
		for (int t = 0; t < 100; t++)
		{
			Window[] ws = Window.getWindows();
			for (int i = ws.length - 1; i >= 0; i--)
			{
				if (ws[i].isShowing() && type.isInstance(ws[i])
					&& (title == null || title(ws[i]).indexOf(title) != -1))
					return ws[i];
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " window titled " + title);
	}

	/** Waits for a showing window that holds a component of the type. */
	public static Window windowWith(Class type) throws Exception
	{
		for (int t = 0; t < 100; t++)
		{
			Window[] ws = Window.getWindows();
			for (int i = ws.length - 1; i >= 0; i--)
				if (ws[i].isShowing() && find(ws[i], type, null) != null)
					return ws[i];
			Thread.sleep(50);
		}
		throw new AssertionError("no window with a " + type.getName());
	}

	/** Closes the message box showing, returning its message. */
	public static String dismissMessage() throws Exception
	{
		final JDialog d = (JDialog) windowWith(JOptionPane.class);
		final JOptionPane op = (JOptionPane) find(d, JOptionPane.class, null);
		// The message is read and the dialog disposed on the event thread.
		Object msg = edt(new Callable() { public Object call() { d.dispose(); return op.getMessage(); } });
		idle();
		return String.valueOf(msg);
	}

	static String title(Window w)
	{
		String t = w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle()
			: w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null;
		// A window that is neither a Dialog nor a Frame has an empty title, so it matches only a
		// null or empty title text.
		return t == null ? "" : t;
	}

	/** The first component of the type under root with the name (or any name), depth first. */
	public static Component find(Container root, Class type, String name)
	{
		// The root itself is never tested, only its descendants.
		Component[] cs = root.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			if (type.isInstance(cs[i]) && (name == null || name.equals(cs[i].getName())))
				return cs[i];
			if (cs[i] instanceof Container)
			{
				Component c = find((Container) cs[i], type, name);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	/** All components of the type under root, depth first. */
	public static java.util.List all(Container root, Class type)
	{
		java.util.List l = new java.util.ArrayList();
		Component[] cs = root.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			if (type.isInstance(cs[i]))
				l.add(cs[i]);
			if (cs[i] instanceof Container)
				l.addAll(all((Container) cs[i], type));
		}
		return l;
	}

	/** The first button under root showing the text. */
	public static AbstractButton button(Container root, String text)
	{
		Component[] cs = root.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			// Returns only a showing button whose text matches exactly.
			if (cs[i] instanceof AbstractButton && cs[i].isShowing() && text.equals(((AbstractButton) cs[i]).getText()))
				return (AbstractButton) cs[i];
			if (cs[i] instanceof Container)
			{
				AbstractButton b = button((Container) cs[i], text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
