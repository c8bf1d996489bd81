/*
 * Opens two frames on the Swing event thread through Dialogs.edt, makes both disposable with
 * ControlsUtil, and sends a window-closing event to the second. Dialogs.idle is called before
 * checking that only the second frame lost its displayable state.
 */
package com.zalberio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.beans.Dialogs;

import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.junit.Test;

/** Windows made disposable with ControlsUtil, closed by their close button. */
public class ControlsUtilTest
{
	@Test
	public void closingTheSecondDisposableWindowDisposesItAndLeavesTheFirst() throws Exception
	{
		final JFrame first = new JFrame("first"), second = new JFrame("second");
		try
		{
			Dialogs.edt(new Callable() { public Object call() {
				JFrame[] fs = { first, second };
				for (int i = 0; i < fs.length; i++)
				{
					// DO_NOTHING_ON_CLOSE stops Swing from disposing the frame itself, so any
					// disposal must come from what makeWindowDisposable installs.
					fs[i].setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
					ControlsUtil.makeWindowDisposable(fs[i], false);
					fs[i].setSize(200, 100);
					fs[i].setVisible(true);
				}
				// the window's close button
				second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING));
				return null;
			} });
			// Called between the event and the asserts, so the checks run after the edt callable.
			Dialogs.idle();
			assertFalse("the closed window is disposed", second.isDisplayable());
			assertTrue("the other window stays", first.isDisplayable());
		}
		finally
		{
			// Both frames are disposed even if an assertion fails, so no window outlives the test.
			first.dispose();
			second.dispose();
		}
	}
}
