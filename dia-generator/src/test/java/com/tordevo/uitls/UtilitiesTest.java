/*
 * Each parameterized test receives one of the two classes and reaches its static methods
 * reflectively through call, so one test body serves both. call chooses a public method by name,
 * argument count and argument types, using takes for the type check, and rethrows the method's own
 * exception so that assertThrows sees it. The other tests call their classes directly. The only
 * state the tests share is the temporary folder dir.
 */
package com.tordevo.uitls;

import static org.junit.jupiter.api.Assertions.*;

import com.telelogic.rhapsody.core.RPModelElement;
import com.tordevo.utils.common.CommonData;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BinaryOperator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Utilities (001) and UtilitiesCommon (002) are one class under two names: each test checks both. */
class UtilitiesTest
{
	static final String S = File.separator;

	@TempDir
	Path dir;

	/** Calls the static method of that name whose parameters take the arguments. */
	static Object call(Class<?> c, String name, Object... args) throws Exception
	{
		// getMethods lists only public methods, in unspecified order, so if two overloads both
		// accept the arguments either may be chosen.
		for (Method m : c.getMethods())
		{
			// The count is checked first so that takes never indexes past the parameter array.
			if (m.getName().equals(name) && m.getParameterCount() == args.length && takes(m.getParameterTypes(), args))
			{
				try
				{
					return m.invoke(null, args);
				}
				catch (InvocationTargetException e)
				{
					throw (Exception) e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	static boolean takes(Class<?>[] types, Object[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			// wrap boxes a primitive type, for example int to Integer. Without it no int or
			// boolean parameter could match, because isInstance is always false for a primitive
			// Class.
			Class<?> type = MethodType.methodType(types[i]).wrap().returnType();
			if (args[i] != null && !type.isInstance(args[i]))
			{
				return false;
			}
		}
		return true;
	}

	@ParameterizedTest
	@ValueSource(classes = { Utilities.class, UtilitiesCommon.class })
	void pathsAndStrings(Class<?> u) throws Exception
	{
		// Builds a relative path between the two folders, ignoring case and slash kind. From
		// C:\a\b\c\d to C:\a is three steps up, each followed by a separator.
		assertEquals(".." + S + ".." + S + ".." + S, call(u, "getWayToPath", "C:\\a\\b\\c\\d", "c:/A"));
		// The common prefix is C:\a, then one step up out of b and down into x and y.
		assertEquals(".." + S + "x" + S + "y" + S, call(u, "getWayToPath", "C:\\a\\b", "C:/a/x/y"));
		assertEquals("", call(u, "getWayToPath", "C:\\a", "C:\\a"));
		assertEquals(List.of("srv", "x", "y"), call(u, "getPathElements", "\\\\srv\\x//y"));
		// With false the leading separator is dropped and a trailing one added; with true the
		// trailing separator is removed.
		assertEquals("a" + S + "b" + S, call(u, "makeUniformPath", S + "a" + S + "b", false));
		assertEquals("a" + S + "b", call(u, "makeUniformPath", "a" + S + "b" + S, true));
		assertNull(call(u, "makeUniformPath", null, true));
		// Padding to 5 puts the two spaces before the text when the flag is false and after it
		// when true. Longer text is cut, keeping its start.
		assertEquals("  abc", call(u, "makeStrLength", "abc", 5, false));
		assertEquals("abc  ", call(u, "makeStrLength", "abc", 5, true));
		assertEquals("abc", call(u, "makeStrLength", "abcdef", 3, true));
		assertEquals("a\nb\r", call(u, "replaceWindowsLFCR", "a\r\nb\r"));
		assertEquals("12ab34cd", call(u, "getGUIDInFileNameFormat", "GUID 12ab-34cd"));
		assertArrayEquals(new String[] { "a", "b", "c" }, (String[]) call(u, "concat", new String[] { "a" }, new String[] { "b", "c" }));
		assertEquals(List.of("cmd", "/C", "start", "invoke", "yes", "run.bat"), call(u, "getInvokeCommandLine", "run.bat", true));
		assertEquals("no", ((List<?>) call(u, "getInvokeCommandLine", "run.bat", false)).get(4));

		// Two nulls are equal, but null and empty are not. With a third argument of true, null
		// counts as empty, so empty against null is equal.
		assertEquals(true, call(u, "compareStringCareNull", null, null));
		assertEquals(false, call(u, "compareStringCareNull", null, ""));
		assertEquals(true, call(u, "compareStringCareNull", "", null, true));
		assertEquals(false, call(u, "compareStringCareNull", "a", null, true));
		assertEquals(true, call(u, "compareStringCareNull", "a", "a"));
		assertEquals(false, call(u, "compareStringCareNull", "a", "b", true));

		// near is an instance method, which call cannot invoke, so it is fetched by exact
		// signature and called on a new instance.
		Method near = u.getMethod("near", Point.class, Point.class, int.class);
		Object instance = u.getDeclaredConstructor().newInstance();
		assertEquals(true, near.invoke(instance, new Point(0, 0), new Point(10, -10), 40));
		assertEquals(true, near.invoke(instance, new Point(10, -10), new Point(0, 0), 40));
		// (30,-30) is about 42.4 apart in a straight line and 60 by summed axes, yet counts as
		// near for 40, so a plain check of either distance against 40 would fail this case.
		assertEquals(true, near.invoke(instance, new Point(0, 0), new Point(30, -30), 40));
		assertEquals(false, near.invoke(instance, new Point(0, 0), new Point(0, 1000), 40));
		assertEquals(false, near.invoke(instance, new Point(0, 0), new Point(-1000, -1000), 40));
	}

	@ParameterizedTest
	@ValueSource(classes = { Utilities.class, UtilitiesCommon.class })
	void listsAndCollections(Class<?> u) throws Exception
	{
		// A representation that returns null leaves that item out of the result, here b.
		StringRepresentation skipB = o -> o.equals("b") ? null : o + "!";
		assertEquals("a!, c!", call(u, "getCommaSeparatedList", List.of("a", "b", "c"), skipB));
		// In the array form a null item is written as <null>.
		assertEquals("a, <null>, b", call(u, "getCommaSeparatedList", new Object[] { "a", null, "b" }, ", ", null));
		assertEquals("1, 2", call(u, "getCommaSeparatedList", List.of(1, 2)));
		assertEquals("1; 2", call(u, "getCommaSeparatedList", List.of(1, 2), "; "));
		// The cast passes the array as a single argument instead of spreading it over the varargs
		// of call.
		assertEquals("a" + System.lineSeparator() + "b", call(u, "getNewlineSeparatedList", (Object) new Object[] { "a", "b" }));
		assertEquals("   ", call(u, "getSpaces", 3));

		String[] letters = { "b", "a", "B", "a" };
		// First occurrences are kept in order. With true, case is folded, so B is dropped.
		assertEquals(List.of("b", "a"), call(u, "makeUniqueStrings", letters, true));
		assertEquals(List.of("b", "a", "B"), call(u, "makeUniqueStrings", letters, false));
		assertEquals(List.of(1, 2), call(u, "makeUnique", new Integer[] { 1, 2, 1 }, Comparator.naturalOrder()));

		String[] ax = { "a", "x" }, by = { "b", "y" }, nul = { "c", null }, shorter = { "d" };
		List<String[]> rows = Arrays.asList(ax, by, nul, shorter, null);
		assertEquals(List.<String[]>of(ax), call(u, "filterArrayEqual", rows, 1, "x", true));
		// Rows with another value, even null, are kept, but never the row too short for index 1 or
		// the null row.
		assertEquals(List.of(by, nul), call(u, "filterArrayEqual", rows, 1, "x", false));
		// Searching for null matches the null cell and the null row, but still not the short row.
		assertEquals(Arrays.asList(nul, null), call(u, "filterArrayEqual", rows, 1, null, true));

		LinkedList<String> reversed = new LinkedList<String>(List.of("z"));
		call(u, "reverseQueue", new LinkedList<String>(List.of("a", "b", "c")), reversed);
		assertEquals(List.of("z", "c", "b", "a"), reversed);

		List<String> left = new ArrayList<String>(), right = new ArrayList<String>(List.of("stale"));
		Map<String, Integer> matches = new HashMap<String, Integer>();
		// Each class declares its own EqualCheck, so the lambda is cast to the one that takes will
		// accept for u.
		Object lengthCheck = u == Utilities.class ? (Utilities.EqualCheck<String, Integer>) (l, r) -> l.length() == r
				: (UtilitiesCommon.EqualCheck<String, Integer>) (l, r) -> l.length() == r;
		// Pairs by length: a with 1, bb with 2. ccc and 4 are left over, and right loses its stale
		// entry.
		call(u, "diff", List.of("a", "bb", "ccc"), List.of(1, 2, 4), left, right, matches, lengthCheck);
		assertEquals(List.of("ccc"), left);
		assertEquals(List.of(4), right);
		assertEquals(Map.of("a", 1, "bb", 2), matches);
	}

	@Test
	void environmentVariablesGivenLinesBeforeTheEnvironment()
	{
		String home = System.getenv("HOME");
		List<BinaryOperator<String>> resolvers = List.of(Utilities::resolveEnvironmentVariables, UtilitiesCommon::resolveEnvironmentVariables,
				CommonData::resolveEnvironmentVariables, CommonData::resolveEnvironmentVariables1);
		for (BinaryOperator<String> resolve : resolvers)
		{
			// B=z applies over the empty B=, A=x=y yields only x, and HOME comes from the
			// environment.
			assertEquals("x/z/" + home, resolve.apply("$A/$B/$HOME", "B=\nA=x=y\nB=z"));
			// Names not in the lines fall back to the environment, in both the $NAME and %NAME%
			// forms.
			assertEquals(home + "/" + home + "!", resolve.apply("$HOME/%HOME%!", "NONE=1"));
			assertEquals(home, resolve.apply("$HOME", null));
		}
	}

	@ParameterizedTest
	@ValueSource(classes = { Utilities.class, UtilitiesCommon.class })
	void filesAndProgramFiles(Class<?> u) throws Exception
	{
		File a = dir.resolve("a.txt").toFile(), sub = dir.resolve("sub").toFile(), c = new File(sub, "c.txt");
		sub.mkdir();
		for (File f : new File[] { a, c, dir.resolve("b.log").toFile() })
		{
			f.createNewFile();
		}
		// The recursive search finds both .txt files in no fixed order, hence the set. b.log is
		// excluded by its suffix.
		assertEquals(Set.of(a, c), new HashSet<Object>((List<?>) call(u, "getAllFiles", dir.toFile(), ".txt", true)));
		assertEquals(List.of(a), call(u, "getAllFiles", dir.toFile(), ".txt", false));
		assertEquals(List.of(), call(u, "getAllFiles", null, ".txt", true));

		// 3650 days after 1970-01-01 is 1979-12-30 because of two leap days, so any time zone
		// still gives 1979.
		a.setLastModified(86400000L * 365 * 10);
		assertEquals("1979", call(u, "getFileLastModified", a, "yyyy"));

		// A missing resource gives null. With false, a file URL under target is expected.
		assertTrue(((URL) call(u, "getProgramFile", "members.tsv", true)).getPath().endsWith("/members.tsv"));
		assertNull(call(u, "getProgramFile", "no-such.file", true));
		assertTrue(call(u, "getProgramFile", "x.txt", false).toString().matches("file:///.*/target/x\\.txt"));
	}

	@ParameterizedTest
	@ValueSource(classes = { Utilities.class, UtilitiesCommon.class })
	void clipboardRoundTripAndDesktopOpenRefusals(Class<?> u) throws Exception
	{
		call(u, "setClipboardStr", "copied by " + u.getSimpleName());
		assertEquals("copied by " + u.getSimpleName(), call(u, "getClipboardStr"));

		// The cast sends one null argument rather than a null varargs array.
		assertThrows(IllegalArgumentException.class, () -> call(u, "desktopOpen", (Object) null));
		String message = assertThrows(IOException.class, () -> call(u, "desktopOpen", new File("/no/such/path"))).getMessage();
		// Which message appears depends on whether this machine supports opening files through
		// Desktop.
		assertTrue(Set.of("Path does not exist", "Open file or directory (via desktop method) not supported").contains(message));
	}

	@Test
	void profilerCheckpointsLimitAndRanges()
	{
		Profiler p = new Profiler();
		p.start();
		p.checkpoint("a");
		p.checkpoint("b");
		assertEquals(2, p.getMeasuredCheckpointsCount());
		assertEquals("b", p.getCheckpoint(1).name);
		assertNull(p.getCheckpoint(Profiler.MAX_CHECKPOINTS));
		assertEquals("a: -00:00:00b: -00:00:00", p.getRelativeCheckpoints());
		while (p.getMeasuredCheckpointsCount() < Profiler.MAX_CHECKPOINTS)
		{
			p.checkpoint("c");
		}
		assertEquals("c", p.getCheckpoint(Profiler.MAX_CHECKPOINTS - 1).name);
		assertThrows(IllegalStateException.class, () -> p.checkpoint("last"));
		p.stop();
		assertEquals("00:00:00", p.toString());
		// 3724000 minus 1000 ms is 3723 s, that is 1 h 2 min 3 s.
		assertEquals("01:02:03", Profiler.getRangeString(1000, 3724000));
		// One day and five seconds prints as 00:00:05, so whole days are dropped.
		assertEquals("00:00:05", Profiler.getRangeString(0, 86405000));
	}

	@Test
	void environmentCommonCidlAndMatlabReportPaths()
	{
		RPModelElement ebs = new RPModelElement("Package", "EBS"), net = new RPModelElement("Package", "Net");
		ebs.setCurrentDirectory("/m/EBS");
		net.setCurrentDirectory("/m/Net");

		// The .cidl of EBS is expected beside its folder, that of Net inside it. A null element
		// gives empty strings.
		assertEquals("/m/EBS.cidl", EnvironmentCommon.getCidlFilepath(ebs));
		assertEquals("/m/Net/Net.cidl", EnvironmentCommon.getCidlFilepath(net));
		assertEquals("", EnvironmentCommon.getCidlFilepath(null));
		assertEquals("/m/Net_module_matlab_report.zip", EnvironmentCommon.getMatlabReportPath(net));
		assertEquals("", EnvironmentCommon.getMatlabReportPath(null));
	}
}
