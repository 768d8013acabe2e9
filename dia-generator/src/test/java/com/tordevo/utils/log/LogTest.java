/*
 * Checks the log classes on captured standard streams, on files in a temporary folder and on an
 * application's output window. Each log is opened, written and closed in that order. open writes a
 * header starting Log started at, close writes Log finished, and typed messages get a Type:
 * prefix.
 */
package com.tordevo.utils.log;

import static org.junit.jupiter.api.Assertions.*;

import com.telelogic.rhapsody.core.RPApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest
{
	static final String NL = System.lineSeparator();

	@TempDir
	Path dir;

	/** Standard output and standard error while the action runs. */
	static String[] std(Runnable action)
	{
		// The streams are restored in finally, so an action that fails still leaves them as they
		// were.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try
		{
			action.run();
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		return new String[] { o.toString(), e.toString() };
	}

	@Test
	void stdLogWritesErrorsToStandardError()
	{
		String[] std = std(() -> {
			StdLog log = new StdLog();
			assertTrue(log.open());
			log.print("a", LogMessageType.Info);
			log.println("b", LogMessageType.Error);
			log.print("c", LogMessageType.Exception);
			log.close();
			// A null log gives a stream onto standard error, so d follows c.
			AbstractLog.getPrintStream(null).print("d");
		});

		// Info goes to standard output. Error and Exception go to standard error, Exception
		// without a prefix.
		assertTrue(std[0].matches("Log started at .*" + NL + "Info: aLog finished" + NL));
		assertEquals("Error: b" + NL + "cd", std[1]);
	}

	@Test
	void fileLogsWriteHeaderAppendOrOverwriteAndFooter() throws Exception
	{
		File file = dir.resolve("sub/log.txt").toFile();
		FileLog log = new FileLog(file.getPath());
		assertTrue(log.open());
		log.println("one", LogMessageType.Warning);
		log.close();
		// A second FileLog appends, giving five lines; the true flag below overwrites.
		log = new FileLog(file);
		log.open();
		log.print("two");
		log.close();

		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(5, lines.size());
		assertTrue(lines.get(0).startsWith("Log started at "));
		assertEquals(List.of("Warning: one", "Log finished"), lines.subList(1, 3));
		// print without a type adds no prefix and no newline, so the footer joins the line.
		assertEquals("twoLog finished", lines.get(4));

		log = new FileLog(file.getPath(), true);
		log.open();
		log.close();
		assertEquals(2, Files.readAllLines(file.toPath()).size());

		TimestampFileLog stamped = new TimestampFileLog(dir.toString());
		stamped.open();
		stamped.println("three", LogMessageType.Success);
		stamped.close();
		// The timestamped file is named in the form yyyy-MM-dd_HH-mm-ss.txt.
		File[] made = dir.toFile().listFiles((d, name) -> name.matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.txt"));
		assertEquals(1, made.length);
		assertTrue(Files.readString(made[0].toPath()).contains("Success: three" + NL + "Log finished"));
	}

	@Test
	void redirectNullRhapsodyLogsAndTheContainer() throws Exception
	{
		RPApplication app = new RPApplication(null);
		RhapsodyLog rhapsody = new RhapsodyLog(app);
		RedirectLog errors = new RedirectLog(rhapsody, new LogMessageType[] { LogMessageType.Error, LogMessageType.Exception });
		File blocked = dir.resolve("file").toFile();
		blocked.createNewFile();
		// The FileLog's folder is a regular file, so that log fails and open returns false, while
		// the other logs still open.
		LogContainer container = LogContainer.getLogContainer(new NullLog(), errors, new FileLog(new File(blocked, "log.txt").getPath()));

		assertFalse(container.open());
		assertTrue(app.getOutputWindow().startsWith("Log started at "));
		// Only Error and Exception pass the RedirectLog, so dropped never arrives.
		container.print("dropped ", LogMessageType.Info);
		container.println("kept", LogMessageType.Error);
		AbstractLog.getPrintStream(container).print("xy");
		assertTrue(app.getOutputWindow().endsWith(NL + "kept" + NL + "xy"));
		assertFalse(new RedirectLog(null).open());

		container.close();
		// Once closed, the Rhapsody log writes nothing more.
		rhapsody.print("after close");
		assertTrue(app.getOutputWindow().endsWith("Log finished" + NL));
	}
}
