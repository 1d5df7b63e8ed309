package com.ralletor.afw;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the desktop program started in the test's JVM and working folder as
 * ApplicationRunner.main does, with the shipped config.
 */
public class ProgramTestHelper
{
	private static final CountDownLatch stopped = new CountDownLatch(1);

	/** Starts the program with the given arguments; returns when its start has ended. */
	public static void start(String... args)
	{
		ApplicationRunner runner = new ApplicationRunner(args)
		{
			public void onFrameworkStopped(boolean restart)
			{
				stopped.countDown(); // instead of System.exit
			}
		};
		runner.init();
		runner.run();
	}

	/** File > Quit; true when the program has stopped within the given seconds. */
	public static boolean quit(int seconds) throws InterruptedException
	{
		Framework.getMainWindow().getMenuBar().getMenu(0).getItem(0).doClick();
		return stopped.await(seconds, TimeUnit.SECONDS);
	}
}
