package com.tordevo.uitls;

import java.awt.Desktop;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Utilities {

	public static final String TIME_STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss z";
	public static final String TIME_STAMP_FILENAME_FORMAT = "yyyy-MM-dd_HH-mm-ss";
	public static final String TIME_STAMP_INT_FORMAT = "yyyyMMddHHmmss";
	
	public static String getTimestamp(final String format)
	{
		// A new SimpleDateFormat per call, since instances are not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}

	public static String getFileLastModified(final File file,
			final String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// A missing file reports lastModified 0, which formats as the epoch instant.
		return sdf.format(file.lastModified());
	}

	/**
	 * Appends src to dst in reverse iteration order. src is left unchanged and dst is not cleared.
	 */
	public static <T> void reverseQueue(Queue<T> src, Queue<T> dst)
	{
		List<T> buf = new LinkedList<T>();
		for (T t : src) {
			buf.add(t);
		}
		for (int i = buf.size(); i > 0; i--) {
			dst.add(buf.get(i-1));
		}
	}

	/**
	 * With in_jar, rel_path is a classpath resource and the result is null if it is absent.
	 * Otherwise rel_path is resolved against the parent of this class's code source location.
	 * Checked URL errors become IllegalArgumentException.
	 */
	public static URL getProgramFile(final String rel_path, final boolean in_jar) throws IllegalArgumentException {
		URL url = null;
		if (in_jar) {
			url = Utilities.class.getResource("/" + rel_path);
		} else {
			try {
				CodeSource codeSource = Utilities.class.getProtectionDomain().getCodeSource();
				File jarFile = new File(codeSource.getLocation().toURI().getPath());
				String jarDir = jarFile.getParentFile().getPath();
				String path = new File(jarDir + File.separator + rel_path).getAbsolutePath();
				url = new URL("file:///" + path);
			} catch (MalformedURLException mue) {
				throw new IllegalArgumentException("Illegal URL: " + rel_path + " (" + mue.getMessage() + ")");
			} catch (URISyntaxException use) {
				throw new IllegalArgumentException("Illegal URL: " + rel_path + " (" + use.getMessage() + ")");
			}
		}
		
		return url;
	}
	
	public static boolean openUrl(String url)
	{
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.BROWSE))
			{
				try {
					// java.net.URI rejects backslashes, so Windows-style paths are turned to
					// slashes first.
					url = url.replace("\\", "/");
					URI uri = new URI(url);
					desktop.browse(uri);
					return true;
				} catch (IOException e) {
					return false;
				} catch (URISyntaxException e) {
					return false;
				}
			}
		}
		return false;
	}
	
	static public String[] concat(String[] a, String[] b) {
	   String[] result_obj = new String[a.length + b.length]; 
	   for (int i = 0; i < a.length; i++) {
		   result_obj[i] = a[i];
	   }
	   for (int i = 0; i < b.length; i++) {
		   result_obj[i + a.length] = b[i];
	   }
	   return result_obj;
	}
	
	/**
	 * environment_vars holds NAME=value lines. Each listed name found in input is replaced. Then
	 * the system environment resolves the rest, both $NAME and %NAME%, longer names first.
	 */
	public static String resolveEnvironmentVariables(String input, String environment_vars)
	{
		if (environment_vars != null) {
			String[] lines = environment_vars.split("[\\n]");
			for (String line : lines) {
				// Text after a second '=' is dropped, so "A=x=y" substitutes x. Replacement is
				// plain text, so "$A" also rewrites the start of "$AB".
				String[] tok = line.split("[=]");
				if (tok.length >= 2 && input.indexOf("$" + tok[0]) != -1) {
					input = input.replace("$" + tok[0], tok[1]);
				}
			}
		}

		Map<String, String> envs = System.getenv();
		List<String> keys = new LinkedList<String>(envs.keySet());
		keys.sort(Comparator.comparingInt(String::length).reversed());
		for (String key : keys) {
			String env = envs.get(key);
			input = input.replace("$" + key, env);
			input = input.replace("%" + key + "%", env);
		}

		return input;
	}
	
	public static String getCommaSeparatedList(final List<?> lst) {
		// Resolves to the (Object[], StringRepresentation) overload, so the delimiter is ", " and
		// toString() is used.
		return getCommaSeparatedList(lst.toArray(), null);
	}
	
	public static String getCommaSeparatedList(final List<?> lst, String delimiter) {
		// The delimiter is used as given; StringBuilder appends a null delimiter as "null".
		return getCommaSeparatedList(lst.toArray(), delimiter, null);
	}
	
	public static String getCommaSeparatedList(final List<?> lst, StringRepresentation toStringObject) {
		return getCommaSeparatedList(lst.toArray(), toStringObject);
	}
	
	public static String getCommaSeparatedList(final List<?> lst, String delimiter, StringRepresentation toStringObject) {
		return getCommaSeparatedList(lst.toArray(), delimiter, toStringObject);
	}
	
	public static String getCommaSeparatedList(final Object[] arr, StringRepresentation toStringObject) {
		return getCommaSeparatedList(arr, ", ", toStringObject);
	}
	
	public static String getNewlineSeparatedList(final Object[] arr) {
		return getCommaSeparatedList(arr, System.getProperty("line.separator"), null);
	}
	
	/**
	 * Generates a delimiter separated string list from the given Object array
	 * @param arr
	 * @param delimiter
	 * @param toStringObject Object, who provides a toString (null, if default toString should be used)
	 * @return
	 */
	public static String getCommaSeparatedList(final Object[] arr, String delimiter, StringRepresentation toStringObject) {
		// A delimiter goes before an element only when the previous element produced text. With a
		// converter returning null for "b", ["a","b","c"] gives "a, c".
		boolean first = true;
		StringBuilder sb = new StringBuilder();

		if (arr != null) {
			String str_to_append = null;
			for ( Object o : arr) {
				if (!first && str_to_append != null) {
					sb.append(delimiter);
				}
				str_to_append = null;
				if (o != null) {
					if (toStringObject == null) {
						str_to_append = o.toString();
					} else {
						str_to_append = toStringObject.toStringFromObject(o);
					}
					if (str_to_append != null) {
						sb.append(str_to_append);
					}
				} else {
					str_to_append = "<null>";
					sb.append(str_to_append);
				}
				
				if (first && str_to_append != null) {
					first = false;
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Generates a string with n whitespaces
	 * @param n number of whitespaces
	 * @return
	 */
	public static String getSpaces(final int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * Filters the arrays in objs by comparing their element at index argn with compare_obj
	 * 
	 * @param objs
	 * @param argn
	 * @param compare_obj
	 * @param only_add_equal_objs true keeps the equal arrays, false keeps the unequal ones
	 * @return
	 */
	public static <T> List<T[]> filterArrayEqual(final List<T[]> objs, int argn, final T compare_obj, boolean only_add_equal_objs) {
		// A null array is kept only when compare_obj is null, in either mode. Arrays too short for
		// argn are dropped in both modes.
		List<T[]>result = new LinkedList<T[]>();
		
		if (objs != null) {
			for (T[] t_arr : objs) {
				if (t_arr == null && compare_obj == null) {
					result.add(t_arr);
				} else if (t_arr != null && argn < t_arr.length) {
					boolean they_re_equal = false;
					if (t_arr[argn] == null && compare_obj == null) {
						// both are null -> equal
						they_re_equal = true;
					} else if (t_arr[argn] != null){
						// The element's equals is used. A null element with a non-null compare_obj
						// counts as unequal.
						they_re_equal = t_arr[argn].equals(compare_obj);
					}
					if ((they_re_equal && only_add_equal_objs) || (!they_re_equal && !only_add_equal_objs)) {
						result.add(t_arr);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Gives one ".." per source element past the common prefix, then the rest of target's
	 * elements. The prefix is compared ignoring case. For example, "C:\a\b" to "c:/a/x/y" gives
	 * "..\x\y\" with a backslash separator. The result always ends with a separator and is empty
	 * for equal paths.
	 */
	public static String getWayToPath(String source, String target) {
		List<String> result = new LinkedList<String>();
		List<String> from = getPathElements(source);
		List<String> to = getPathElements(target);
		
		int min = from.size() < to.size() ? from.size() : to.size();
		int p;
		for (p = 0; p < min; p++) {
			if (!from.get(p).equalsIgnoreCase(to.get(p))) {
				break;
			}
		}
		
		for (int i = p; i < from.size(); i++) {
			result.add("..");
		}

		for (int i = p; i < to.size(); i++) {
			result.add(to.get(i));
		}
		return getPathFromElements(result);
	}
	
	public static List<String> getPathElements(String path) {
		List<String> str_result = new LinkedList<String>();
		// Runs of / or \ count as one separator. The empty token left by a leading separator is
		// dropped.
		String[] tok = path.split("[\\\\/]+");
		for (String s : tok) {
			if (!s.isEmpty()) {
				str_result.add(s);
			}
		}
		return str_result;
	}
	
	public static String getPathFromElements(List<String> elements) {
		StringBuilder result = new StringBuilder();
		for (String e : elements) {
			result.append(e + File.separator);
		}
		return result.toString();
	}	

	public static List<String> makeUniqueStrings(String[] lst, final boolean ignoreCase) {
		return makeUnique(lst, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				if (ignoreCase) {
					return o1.compareToIgnoreCase(o2);
				} else {
					return o1.compareTo(o2);
				}
			}
		});
	}
	
	/**
	 * Makes a unique selection of an array with a given comparator
	 * @param lst
	 * @param comparator
	 * @return
	 */
	public static <T> List<T> makeUnique(T[] lst, Comparator<T> comparator) {
		// Keeps the first occurrence of each element, in input order. Each element is compared
		// with all earlier ones, and only a result of 0 matters.
		List<Integer> indices = new ArrayList<Integer>();
		if (lst.length >= 1) {
			indices.add(0);
			for (int i = 1; i < lst.length; i++) {
				boolean is_unique = true;
				for (int j = i - 1; j >= 0 ; j--) {
					if (comparator.compare(lst[i], lst[j]) == 0) {
						is_unique = false;
						break;
					}
				}
				if (is_unique) {
					indices.add(i);
				}
			}
		}
		List<T> result = new LinkedList<T>();
		for (int i = 0; i < indices.size(); i++) {
			result.add(lst[indices.get(i)]);
		}
		return result;
	}
	
	public static interface EqualCheck<L, R> {
		boolean equals(L l, R r);
	}
	
	/**
	 * path must be non-empty, or substring throws. A directory gets one trailing separator if it
	 * lacks one and a file loses one; then one leading separator is removed. On Unix, "/a/b" as a
	 * directory becomes "a/b/".
	 */
	public static String makeUniformPath(String path, boolean is_file) {
        final String separator = File.separator;  // this is system specific
        if (path != null) {
    		String last = path.substring(path.length() - separator.length(), path.length());
            if (!last.equals(separator) && !is_file) {
                path = path + separator;
            }
            else if (last.equals(separator) && is_file) {
                path = path.substring(0, path.length() - separator.length());
            }
            String first = path.substring(0, separator.length());
            if ( first.equals(separator) ) {
                path = path.substring(separator.length(), path.length());    
            }
        }
        else {
            path = null;
        }
        return path;
	}
	
	/**
	 * A null file raises IllegalArgumentException. A missing path or no desktop support raises
	 * IOException.
	 */
	public static void desktopOpen(final File f) throws IOException {
		if (f == null) {
			throw new IllegalArgumentException();
		}
		if(Desktop.isDesktopSupported()) {
			if (f.exists()) {
				Desktop.getDesktop().open(f);
			} else {
				throw new IOException("Path does not exist");
			}
		} else {
			throw new IOException("Open file or directory (via desktop method) not supported");
		}
	}
	
	/**
	 * Pads with spaces to exactly length, on the right when align_left and on the left otherwise,
	 * or cuts from the end. ("abc",5,false) gives "  abc"; ("abcdef",3,...) gives "abc".
	 */
	public static String makeStrLength(final String in, final int length, final boolean align_left) {
		String result = null;
		if (in.length() <= length) {
			StringBuilder sb = new StringBuilder(in);
			for (int i = in.length(); i < length; i++) {
				if (align_left) {
					sb.append(' ');
				} else {
					sb.insert(0, ' ');
				}
			}
			result = sb.toString();
		} else {
			result = in.substring(0, length);
		}
		return result;
	}
	
	public static void setClipboardStr(final String str) {
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		clip.setContents( new StringSelection(str), null );
	}
	
	public static String getClipboardStr() {
		String result = null;
	    Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
	    Transferable transfer = clip.getContents( null );
	    try {
	    	// Returns null when the clipboard holds no text.
	    	result = (String) transfer.getTransferData( DataFlavor.stringFlavor );
	    } catch( UnsupportedFlavorException e ) {
	    	result = null;
	    } catch( IOException e ) {
	    	result = null;
	    }
	    return result;
	}
	
	
	/**
	 * Only builds the argument list and runs nothing. The wait flag is passed as "yes" or "no"
	 * before command.
	 */
	public static List<String> getInvokeCommandLine(final String command, final boolean wait) {
        List<String> cmd_args = new LinkedList<String>();  // temporary command line arguments

        cmd_args.add("cmd");
        cmd_args.add("/C");
        cmd_args.add("start");
        cmd_args.add("invoke");
        cmd_args.add(wait ? "yes" : "no");
        
        cmd_args.add(command);
        
        return cmd_args;
		
	}
	
	/**
	 * Compares two strings which may be null 
	 * @param a first string
	 * @param b second string
	 * @return true, if they are equal. False, if they are not equal
	 */
	public static boolean compareStringCareNull(String a, String b) {
		return compareStringCareNull(a, b, false);
	}
	
	/**
	 * Compares two strings which may be null 
	 * @param a first string
	 * @param b second string
	 * @param null_is_empty is true, then null is handled as empty string
	 * @return true, if they are equal. False, if they are not equal
	 */
	public static boolean compareStringCareNull(String a, String b, boolean null_is_empty) {
		// With null_is_empty, null equals "" and nothing else. Without it, null equals only null.
		boolean result = false;
		if (b == null && a == null) {
			// both are null -> are equal
			result = true;
		} else if (b != null && a != null) {
			// both are not null -> compare
			result = a.equals(b);
		} else {
			// one of both is null -> 
			if (null_is_empty) {
				if (a == null && b != null) {
					result = b.isEmpty();
				} else if (a != null && b == null) {
					result = a.isEmpty();
				}
			}
		}
		return result;
	}

	
	/**
	 * Gets the relation of two collections
	 * Result are the left objects which are not included in the right collection(and vice versa)
	 * The matches contain the pairs of matching left and right objects
	 * 
	 * @param left collection
	 * @param right collection
	 * @param result_left are the elements only found in left list
	 * @param result_right are the elements only found in right list
	 * @param matches contains the match-map from left-list to right list (may be null)
	 * @param eq_check should be the equality function
	 */
	public static <L, R> void diff(final Collection<L> left,
			final Collection<R> right,
			final Collection<L> result_left,
			final Collection<R> result_right,
			Map<L, R> matches,
			EqualCheck<L, R> eq_check) {
		
		// With a null map, the pairs go into a local map, so the caller gets only result_left and
		// result_right. All three outputs are cleared first.
		if (matches == null) {
			matches = new HashMap<L, R>();
		}
		
		result_left.clear();
		result_right.clear();
		matches.clear();
		
		
		// Each left element is paired with the first right element eq_check accepts. Right
		// elements never paired end up in result_right.
		for (L l : left) {
			for (R r : right) {
				if (eq_check.equals(l, r)) {
					// l and r are matching
					matches.put(l, r);
					break;
				}
			}
		}
		
		if (result_left == null || result_right == null) {
			throw new IllegalArgumentException("Left and right results must be objects, not null");
		}
	
		for (L l : left) {
			if (!matches.containsKey(l)) {
				result_left.add(l);
			}
		}
		
		for (R r : right) {
			if (!matches.containsValue(r)) {
				result_right.add(r);
			}
		}
	}
	
	public static String replaceWindowsLFCR(String orig)
	{
		if (orig != null) {
			// Only CRLF pairs become LF; a lone CR is kept.
			return orig.replaceAll("\r\n", "\n");
		}
		return null;
	}

	public boolean near(Point a, Point b, int tolerance) {
		boolean result = false;
		if (a != null && b != null) {
			result = (a.x + tolerance >= b.x && b.x >= a.x - tolerance && a.y + tolerance >= b.y && b.y >= a.y - tolerance);
		}
		return result;
	}
	
	public static String getGUIDInFileNameFormat(final String guid)
	{
		return guid.replace("GUID ", "").replaceAll("-", "");
	}
	
	
	/**
	 * Gets all files from path which matches the given string
	 * @param root root directory
	 * @param endsWith matching filenames must end with this 
	 * @param do_recursive true, if the path should be searched recursively
	 * @return
	 */
	public static List<File> getAllFiles(final File root, final String endsWith, boolean do_recursive) {
		List<File> result = new LinkedList<File>();
		if (root != null) {
			// listFiles returns null for a non-directory or on an I/O error, which gives an empty
			// result. endsWith is matched case-sensitively on the name only.
			File[] files = root.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						if (f.getName().endsWith(endsWith)) {
							result.add(f);
						}
					} else if (f.isDirectory()) {
						if (do_recursive) {
							result.addAll(getAllFiles(f, endsWith, true));
						}
					}
				}
			}
		}
		return result;
	}
	
}
