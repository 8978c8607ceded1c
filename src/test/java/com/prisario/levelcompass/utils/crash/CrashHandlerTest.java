/*
 * Calls the default uncaught-exception handler directly and checks that it tries to end the
 * process and leaves exactly one crash log holding the exception and its stack trace.
 */
package com.prisario.levelcompass.utils.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prisario.levelcompass.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Test
	public void uncaughtExceptionWritesTheCrashLogAndEnds() throws Exception {
		System.setSecurityManager(new TestApp.NoExit());
		try {
			// A SecurityException from this call is read as the handler ending the process;
			// returning normally fails the test.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("dial broke"));
			fail("the process did not end");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		File[] logs = new File(CrashHandler.errorLogDirectory).listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().startsWith("crash-"));
		String log = new String(Files.readAllBytes(logs[0].toPath()));
		assertTrue(log.contains("IllegalStateException: dial broke"));
		// This method's name appears only if the log holds the stack trace, since the exception
		// was created in this method.
		assertTrue(log.contains("uncaughtExceptionWritesTheCrashLogAndEnds"));
	}
}
