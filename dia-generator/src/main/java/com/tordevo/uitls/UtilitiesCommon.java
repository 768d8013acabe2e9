package com.tordevo.uitls;

import com.tordevo.cnr.apps.dia_generator.DiagramGeneratorUtils;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPAttribute;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPGraphElement;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPort;
import com.telelogic.rhapsody.core.IRPTag;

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
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class UtilitiesCommon {

    public final static String TIME_STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss z";
    public final static String TIME_STAMP_FILENAME_FORMAT = "yyyy-MM-dd_HH-mm-ss";
    public final static String TIME_STAMP_INT_FORMAT = "yyyyMMddHHmmss";
    
    public static String getTimestamp(String format) {
        // A new SimpleDateFormat is built per call because instances are not thread-safe; default
        // locale and time zone apply. TIME_STAMP_INT_FORMAT yields 14 digits, which exceeds int
        // range and needs a long.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    public static String getFileLastModified(File file, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // File.lastModified() returns 0 for a missing file, which formats as the epoch start in
        // the local time zone.
        return sdf.format(file.lastModified());
    }

    /**
     * copies all elements of src into dst in reverse order
     * @param src
     * @param dst
     */
    public static <T> void reverseQueue(Queue<T> src, Queue<T> dst) {
        List<T> buf = new LinkedList<T>();
        for (T t : src) {
            buf.add(t);
        }
        // Indexes the buffered copy from last to first, so src [a,b,c] appends c,b,a to dst; src
        // is only iterated, never emptied.
        for (int i = buf.size(); i > 0; i--) {
            dst.add(buf.get(i-1));
        }
    }
    
    /** loads a URL to a file that is part of the application package (either as a stand-alone executable .jar or
     * as the source program directly. */
    public static URL getProgramFile(String rel_path, final boolean in_jar) throws IllegalArgumentException {

        URL url = null;

        if (in_jar) {
            // The leading "/" makes getResource resolve rel_path from the classpath root instead
            // of relative to this class's package.
            url = UtilitiesCommon.class.getResource("/" + rel_path);
        } else {
            try {
                CodeSource codeSource = UtilitiesCommon.class.getProtectionDomain().getCodeSource();
                // toURI().getPath() decodes escapes such as %20, so directories with spaces
                // resolve to real file names.
                File jarFile = new File(codeSource.getLocation().toURI().getPath());
                // rel_path is resolved in the directory that contains the jar or class directory,
                // not inside it.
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
    
    /** open an URL in the system's default browser */
    public static boolean openUrl(String url) {

        // In a headless environment this reports false instead of throwing.
        if(Desktop.isDesktopSupported()) {

            Desktop desktop = Desktop.getDesktop();

            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                try {
                    // java.net.URI rejects "\" as an illegal character, so Windows paths are
                    // converted to "/" first.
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
    
    /** joins two string arrays */
    public static String[] concat(String[] first, String[] second) {
        // Only references are copied; a null array throws before anything is allocated.
        String[] result_obj = new String[first.length + second.length];
        for (int i = 0; i < first.length; i++) {
            result_obj[i] = first[i];
        }
        for (int i = 0; i < second.length; i++) {
            result_obj[i + first.length] = second[i];
        }
        return result_obj;
    }

    /** 
     * Takes a line of text and replaces the variables in the name $EXE or %EXE% 
     * with variables found in env-variables (if they exist) 
     *  
     * @param String: a string that contains variable names as $VARIABLE or %VARIABLE%
     * @return String: the resolved string from the input.
     */
    public static String resolveEnvironmentVariables(String input, String environment_vars) {
        if (environment_vars != null) {
            // Each line is split at every "=", so only the text between the first and second "="
            // becomes the value, and only the "$NAME" form is looked up here; every line whose
            // name occurs in input is applied.
            String[] lines = environment_vars.split("[\\n]");
            for (String line : lines) {
                String[] tok = line.split("[=]");
                if (tok.length >= 2 && input.indexOf("$" + tok[0]) != -1) {
                    input = input.replace("$" + tok[0], tok[1]);
                } 
            }
        }

        // The process environment then resolves what the given lines left.
        Map<String, String> envs = System.getenv();
        List<String> keys = new LinkedList<String>(envs.keySet());
        // Longer names first, so "$AB" is not read as "$A" followed by "B".
        keys.sort(Comparator.comparingInt(String::length).reversed());

        // replace all variables from environment
        for (String key : keys) {
            String env = envs.get(key);
            input = input.replace("$" +     key, env);
            input = input.replace("%" + key + "%", env);
        }
        return input;
    }
    
    public static String getCommaSeparatedList(List<?> lst) {
        // The null here is the StringRepresentation, so this resolves to the overload that uses
        // the ", " delimiter with plain toString().
        return getCommaSeparatedList(lst.toArray(), null);
    }

    public static String getCommaSeparatedList(List<?> lst, String delimiter) {
        return getCommaSeparatedList(lst.toArray(), delimiter, null);
    }

    public static String getCommaSeparatedList(List<?> lst, StringRepresentation toStringObject) {
        return getCommaSeparatedList(lst.toArray(), toStringObject);
    }

    public static String getCommaSeparatedList(List<?> lst, String delimiter, StringRepresentation toStringObject) {
        return getCommaSeparatedList(lst.toArray(), delimiter, toStringObject);
    }

    public static String getCommaSeparatedList(Object[] arr, StringRepresentation toStringObject) {
        return getCommaSeparatedList(arr, ", ", toStringObject);
    }

    public static String getNewlineSeparatedList(Object[] arr) {
        // line.separator is platform-dependent: "\r\n" on Windows, "\n" elsewhere.
        return getCommaSeparatedList(arr, System.getProperty("line.separator"), null);
    }    
    
    public static String getCommaSeparatedList(Object[] arr, String delimiter, StringRepresentation toStringObject) {
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        if (arr != null) {
            String str_to_append = null;
            for (Object o : arr) {
                // The delimiter goes before an item only when the previous item produced a string,
                // so an item whose StringRepresentation returns null adds neither text nor
                // delimiter; ["a","b"] with ", " gives "a, b".
                if (!first && str_to_append != null) sb.append(delimiter);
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
                    // A null element is written as the literal "<null>" and never passed to
                    // toStringFromObject.
                    str_to_append = "<null>";
                    sb.append(str_to_append);
                }
                if (first && str_to_append != null) first = false;
            }
        }
        return sb.toString();
    }

    /**
     * n of zero or less yields an empty string.
     */
    public static String getSpaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }
    /**
     * filters a list of generic object arrays by comparing the element at a particular position.
     * 
     * @param objs: the list of arrays that should be filtered
     * @param argn: the position to be checked in the arrays
     * @param compare_obj: the object of type T that should be checked
     * @param only_add_equal_objs: if true, only returns arrays whose argn-th element equals compare_obj.
     * If false, returns only arrays whose argn-th element is different to compare_obj
     * @return A list of filtered objects
     */
    public static <T> List<T[]> filterArrayEqual(List<T[]> objs, int argn, T compare_obj, boolean only_add_equal_objs) {

        List<T[]> result = new LinkedList<T[]>();

        if (objs != null) {

            for (T[] t_arr : objs) {

                // A null array is kept only when compare_obj is null, in both modes; non-null
                // arrays too short for argn are dropped in both modes.
                if (t_arr == null && compare_obj == null) {

                    result.add(t_arr);

                } else if (t_arr != null && argn < t_arr.length) {

                    boolean they_re_equal = false;

                    // Null-safe equality: a null element equals only a null compare_obj.
                    if (t_arr[argn] == null && compare_obj == null) they_re_equal = true;
                    else if (t_arr[argn] != null) they_re_equal = t_arr[argn].equals(compare_obj);

                    if (((they_re_equal && only_add_equal_objs) || (!they_re_equal && !only_add_equal_objs))) {

                        result.add(t_arr);
                    }
                }
            }
        }
        return result;
    }

    /** 
     * returns a "way" to get from one path-component to another.
     * e.g. "C:\a\b\c\d" and "C:\a" produces "..\..\..\"
     */
    public static String getWayToPath(String source, String target) {
        List<String> result = new LinkedList<String>();
        
        List<String> from = getPathElements(source);
        List<String> to = getPathElements(target);
        
        int p = 0, i;
        int min = (from.size() < to.size() ? from.size() : to.size());
        // Leading elements are compared ignoring case; for "C:\a\b\c\d" and "C:\a" the common
        // prefix is 2 elements, leaving 3 elements of source, hence "..\..\..\". Identical paths
        // give "".
        for (p = 0; p < min && from.get(p).equalsIgnoreCase(to.get(p)); p++) {}

        for (i = p; i < from.size(); i++) {
            result.add("..");
        }
        for (i = p; i < to.size(); i++) {
            result.add(to.get(i));
        }
        
        return getPathFromElements(result);
    }
    
    /** splits a path into it's constituting elements, for example "C:\abc\def\ghi" is split to C:, abc, def and ghi */
    public static List<String> getPathElements(String path) {
        List<String> str_result = new LinkedList<String>();
        
        // Runs of "/" or "\" count as one separator, and the empty token that a leading separator
        // produces is dropped, so "\\srv\x" gives srv and x.
        String[] tok = path.split("[\\\\/]+");
        for (String s : tok) {
            if (!s.isEmpty()) {
                str_result.add(s);
            }
        }

        return str_result;
    }

    /** the opposite of getPathElements: appends a File.separator to each element of a list of strings and concatenates them */
    public static String getPathFromElements(List<String> elements) {
        StringBuilder result = new StringBuilder();
        for (String e : elements) {
            // Every element gets a trailing separator, so any non-empty result ends with
            // File.separator.
            result.append(e + File.separator);
        }
        return result.toString();
    }
    
    /** returns a list of strings with all entries unique (uses String.compareTo(), or compareToIgnoreCase() depending on ignoreCase) */
    public static List<String> makeUniqueStrings(String[] lst, boolean ignoreCase) {
        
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
    
    /** returns a list of unique occurences of a generic list of type T using a comparator */
    public static <T> List<T> makeUnique(T[] lst, Comparator<T> comparator) {
        
        List<Integer> indices = new ArrayList<Integer>();

        if (lst.length >= 1) {
            
            indices.add(0);
            for (int i = 1; i < lst.length; i++) { // for each value
    
                boolean is_unique = true;
                
                // Compares against all earlier entries, so the first occurrence is kept and the
                // original order is preserved; cost is O(n²) comparator calls, and an empty array
                // gives an empty list.
                for (int j = i - 1; j >= 0; j--) {
    
                    if (comparator.compare(lst[i], lst[j]) == 0) {
                        is_unique = false;
                        break;
                    }
                }
                if (is_unique) indices.add(i);
            }
        }
        List<T> result = new LinkedList<T>();
        for (int i = 0; i < indices.size(); i++) {
            result.add(lst[indices.get(i)]);
        }
        
        return result;
    }
    
    /** makes sure that a path ends with a file separator, if is_file is false.
     * Makes sure that a path does NOT end with a file separator if is_file is true.
     * A leading file separator is removed. */
    public static String makeUniformPath(String path, boolean is_file) {
        
        String separator = File.separator;

        if (path != null) {
            // path must be at least as long as the separator, otherwise substring throws; on
            // Windows "\a\b" with is_file false becomes "a\b\".
            String last = path.substring(path.length() - separator.length(), path.length());
            if (!last.equals(separator) && !is_file) {
                path = path + separator;
            } else if (last.equals(separator) && is_file) {
                path = path.substring(0, path.length() - separator.length());
            }
            
            String first = path.substring(0, separator.length());
            if (first.equals(separator)) {
                path = path.substring(separator.length(), path.length());
            }
            
            return path;
        }
        return null;
    }
    
    /** open a File (can be a file or a directory) using the Desktop interface. */
    public static void desktopOpen (File f) throws IOException {

        if (f == null) {
            throw new IllegalArgumentException();
        }

        if (Desktop.isDesktopSupported()) {

            // Existence is checked only when the desktop is supported; otherwise the unsupported
            // error is reported instead.
            if (f.exists() == false) {
                throw new IOException("Path does not exist");
            }

            Desktop.getDesktop().open(f);

        } else {
            throw new IOException("Open file or directory (via desktop method) not supported");
        }
    }
    
    /** returns a string which is extended with spaces or cut at the end so it matches a particular length */
    public static String makeStrLength(String in, int length, boolean align_left) {
        // Shorter input is padded with spaces; align_left false pads at the front, so ("ab", 4,
        // false) gives "  ab". Longer input keeps its first length characters.
        if (in.length() <= length) {
            StringBuilder sb = new StringBuilder (in);
            for (int i = in.length(); i < length; i++) {
                if (align_left) {
                    sb.append(' ');
                } else {
                    sb.insert(0, ' ');
                }
            }
            return sb.toString();
        } else {
            return in.substring(0, length);
        }
    }

    /** copies a text to the clipboard */
    public static void setClipboardStr(String str) {
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        clip.setContents(new StringSelection(str), null);
    }

    /** copies a text from the clipboard */
    public static String getClipboardStr() {
        String result = null;
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable transfer = clip.getContents(null);
        try {
            // Non-text clipboard contents raise UnsupportedFlavorException and yield null.
            result = (String) transfer.getTransferData(DataFlavor.stringFlavor);
        } catch (UnsupportedFlavorException e) {
            result = null;
        } catch (IOException e) {
            result = null;
        }
        return result;
    }

    /**
     * Prepares a command line argument
     * @param command: The command
     * @param wait: Whether to wait for the command to finish (true) or not (false)
     * @return A list of individual arguments.
     */
    public static List<String> getInvokeCommandLine(String command, boolean wait) {

        List<String> cmd_args = new LinkedList<String>();
        // The list is an argument vector for the Windows command interpreter; /C makes cmd exit
        // after start returns, and the wait flag is passed as literal "yes" or "no" before the
        // command.
        cmd_args.add("cmd");
        cmd_args.add("/C");
        cmd_args.add("start");
        cmd_args.add("invoke");
        cmd_args.add(wait ? "yes" : "no"); 
        // The command stays one list element, so it is not split into separate arguments here.
        cmd_args.add(command);
        return cmd_args;            
    }
 
    /**
     * Compares two strings. Returns true if both are null or both are equal strings, and false else.
     * 
     * @param str1
     * @param str2
     * @return
     */
    public static boolean compareStringCareNull(String str1, String str2) {
        return compareStringCareNull(str1, str2, false);
    }

    /**
     * Compares two strings for equality, but cares for null.
     * @param str1
     * @param str2
     * @param null_is_empty if true, then null is seen as "" (empty string).
     * @return
     */
    public static boolean compareStringCareNull(String str1, String str2, boolean null_is_empty) {
        boolean result = false;
        if (str2 == null && str1 == null) {
            result = true;
        } else if (str2 == null || str1 == null) {
            // With null_is_empty, null equals only ""; without it null never equals a non-null
            // string.
            if (null_is_empty) {
                if (str1 == null && str2 != null) {
                    result = str2.isEmpty();
                } else if (str1 != null && str2 == null) {
                    result = str1.isEmpty();
                }
            }
        } else {
            result = str1.equals(str2);
        }
        return result;
    }
    
    /** returns the value of 'tag_name' in model element 'me', or null if not found */
    public static String getTagValue(IRPModelElement me, String tag_name) {
        String result = null;
        if (me != null && tag_name != null) {
            IRPTag tag = me.getTag(tag_name);
            if (tag != null) {
                result = tag.getValue();
            }
        }
        return result;
    }

    /** A function that is used to compare if two elements are equal */
    public static interface EqualCheck<L, R> {
        public boolean equals(L left, R right);
    }
    
    /** 
     * builds a diff of two generic lists. The EqualCheck-callback is used to find out if a L-object and R-object are equal. 
     * 
     * The resulting collections are:
     * <ul>
     * <li>result_left: all left-objects what are not equal to any right-object
     * <li>result_right: all right-objects what are not equal to any left-object
     * <li>matches: left-objects mapped to the first corresponding right-object
     */
    public static <L, R> void diff(Collection<L> left, Collection<R> right, 
            Collection<L> result_left, Collection<R> result_right, Map<L, R> matches, EqualCheck<L, R> eq_check) {
        
        // When no map is supplied a local one is used only to build result_left and result_right
        // and is then dropped.
        if (matches == null) matches = new HashMap<L, R>(); // if matches is not provided, create a map. 
        
        result_left.clear();
        result_right.clear();
        matches.clear();

        // Each left object maps to the first equal right object in right's iteration order;
        // several left objects may map to the same right object.
        for (L l : left) {
            
            for (R r : right) {
                if (eq_check.equals(l, r)) {
                    matches.put(l, r);
                    break;
                }
            }   
        }
        
        if (result_left != null && result_right != null) {

            for (L l : left) {
                // Lookup uses L's equals/hashCode, so equal left objects share one key in matches.
                if (!matches.containsKey(l)) {
                    result_left.add(l);
                }
            }
            
            for (R r : right) {
                // containsValue scans the whole map for each right object, so this pass costs
                // O(|left|·|right|), like the matching loop above.
                if (!matches.containsValue(r)) {
                    result_right.add(r);
                }
            }
        } else {
            throw new IllegalArgumentException("Left and right results must be objects, not null");
        }
    }
    
    /**
     * replaces windows-\\r\\n by \\n
     */
    public static String replaceWindowsLFCR(String orig) {
        if (orig != null) {
            // Only "\r\n" pairs are converted; a lone "\r" is left as it is.
            return orig.replaceAll("\r\n", "\n");
        }
        return null;
    }
    
    public boolean near(Point a, Point b, int dist) {
        boolean result = false;
        if (a != null && b != null) {
            result = (a.x + dist >= b.x && b.x >= a.x - dist && a.y + dist >= b.y && b.y >= a.y - dist);
        } 
        return result;
    }

    public static enum PortDirection {

        /** port has one required and one provided interface*/
        InOut, 

        /** port has only a required interface */
        In, 

        /** port has only a provided interface */
        Out, 

        /** port-direction could not be identified*/
        Unspecified
    }

    public static enum PortType {

        /** port has one provided interface */
        Provided, 

        /** port has one required interface */
        Required, 

        /** port has one provided interface delegated from a provided port of a sub-component */
        ProvidedDelegate, 

        /** port has on required interface delegated from a required port of a sub-component */
        RequiredDelegate,

        /** port-type could not be identified*/
        Unspecified
    }

    /**
     * returns a string representing a GUID in a file-name format
     * @param guid: GUID
     * @return
     */
    public static String getGUIDInFileNameFormat(String guid) {
        // Removes the "GUID " prefix and every hyphen, so "GUID 12ab-34cd" becomes "12ab34cd".
        return guid.replace("GUID ", "").replaceAll("-", "");
    }
    
    /** returns a list of all files ending on "endsWith", in a directory "root" */
    static public List<File> getAllFiles(File root, String endsWith, boolean recursive) {
        List<File> result = new LinkedList<File>();
        if (root != null) {
            // listFiles returns null for a non-directory or on an I/O error, which yields an empty
            // list; the order follows listFiles and is unspecified.
            File[] files = root.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        // The suffix test is case-sensitive, and an empty suffix matches every
                        // file.
                        if (f.getName().endsWith(endsWith)) {
                            result.add(f);
                        }
                    } else if (f.isDirectory() && recursive) {
                        
                        result.addAll(getAllFiles(f, endsWith, true));
                        
                    }
                }
            }
        }
        return result;
    }    
    
    /** determines the port type */    
    static public PortType getPortType(IRPPort port) {
        PortType result = PortType.Unspecified;

        String udmc = port.getUserDefinedMetaClass();
        String name = port.getName();
        IRPModelElement owner = port.getOwner();
        String owner_udmc = owner.getUserDefinedMetaClass();

        // A "FullPort" is Provided whatever its owner; a "ProxyPort" under an owner that is
        // neither "SubComponent" nor "SwComponent", or any other metaclass, stays Unspecified.
        if (udmc.equals("FullPort")) {
            // define the type as a provided interface
            result = PortType.Provided;  

        } else if (udmc.equals("ProxyPort")) {

            if (owner_udmc.equals("SubComponent")) {
                // define the type as a required interface
                result = PortType.Required;

            } else if (owner_udmc.equals("SwComponent")) {
                // find sub-component properties
                IRPModelElement sub = getPortOfSubIfAvailable(owner, name);
                // The kind of the same-named port inside a sub-component decides whether this port
                // is a delegate; with no such port it is treated as a plain required port.
                if (sub != null) {
                    if (sub.getUserDefinedMetaClass().equals("FullPort")) {
                        result = PortType.ProvidedDelegate;
                    } else if (sub.getUserDefinedMetaClass().equals("ProxyPort")) {
                        result = PortType.RequiredDelegate;
                    } else {
                        result = PortType.Required;
                    }
                } else {
                    result = PortType.Required;
                }
            }
        }            
        return result;
    }

    /** returns the port-direction for a given port */
    static public PortDirection getPortDirection(IRPPort port) {
        PortDirection result = PortDirection.Unspecified;
        
        boolean reversed = port.getIsReversed() > 0;
        IRPClass contract = port.getContract();

        if (contract != null) {
            IRPCollection co_operations = contract.getOperations();
            IRPCollection co_attributes = contract.getAttributes();

            // Any operation on the contract makes the port InOut, and attributes are then not
            // examined; only the first item's type is checked.
            if (co_operations.getCount() > 0) {

                Object op = co_operations.getItem(1);
                if (op instanceof IRPOperation) {

                    result = PortDirection.InOut;
                }
            
            } else if (co_attributes.getCount() > 0) {
    
                boolean in = false, out = false, in_out = false;
    
                for (Object attr_obj : co_attributes.toList()) {
    
                    if (attr_obj instanceof IRPAttribute) {
                        
                        IRPAttribute attribute = (IRPAttribute)attr_obj;
                        
                        String dir = getTagValue(attribute, "direction");
                        // An attribute without a direction tag sets no flag.
                        if (dir == null) continue;
                        if (dir.equalsIgnoreCase("in")) {
                            in = true;
                        } else if (dir.equalsIgnoreCase("out")) {
                            out = true;
                        } else if (dir.equalsIgnoreCase("bidirectional")) {
                            in_out = true;
                        } else if (dir.equalsIgnoreCase("unspecified")) {
                            // An "unspecified" flow property is only logged and sets no flag, so a
                            // contract of only such properties stays Unspecified.
                            System.err.println("Unspecified flow-property found at " + attribute.getFullPathName());
                        }
                    }
                }
    
                if (in_out || (in && out)) {
                    result = PortDirection.InOut;
                } else if (in) {
                    // A reversed port swaps In and Out; InOut is unaffected by reversal.
                    if (!reversed) result = PortDirection.In; else result = PortDirection.Out;
                } else if (out) {
                    if (!reversed) result = PortDirection.Out; else result = PortDirection.In;
                }
    
            }
            
        }
        
        return result;
    }

    /** 
     * returns the first port named 'name' found in a subcomponent of 'owner', or null if there is none.
     */ 
    private static IRPPort getPortOfSubIfAvailable(IRPModelElement owner, String name) {
        IRPPort result = null;
        for (Object o : owner.getNestedElementsByMetaClass("Class", 0).toList()) {
            if (o instanceof IRPModelElement) {
                IRPModelElement me = (IRPModelElement) o;
                if (me.getUserDefinedMetaClass().equals("SubComponent")) {
                    // The first sub-component holding a port of this name wins; later
                    // sub-components are not searched.
                    result = (IRPPort) me.findNestedElement(name, "Port");
                    if (result != null) break;
                }
            }
        }
        return result;
    }
    
    /** functon to get list of elements of a diagram */
    
    public static List<String> collectAllElementsFromDiagram(IRPDiagram diagram) {
        List<String> diagramElements = new ArrayList<String>();
        IRPCollection col = diagram.getElementsInDiagram();
        // IRPCollection is indexed from 1 to getCount(); items that are not model elements are
        // skipped, and names may repeat in the result.
        for (int i = 1; i <= col.getCount(); i++) {
            Object o = col.getItem(i);
            if (o instanceof IRPModelElement) {
                IRPModelElement element = (IRPModelElement) o;
                diagramElements.add(element.getName());
            }
        }
        
        return diagramElements;
    }
    
    @SuppressWarnings("unchecked")
    public static boolean recreateImplDiagram(IRPModelElement me, IRPApplication app, IRPModelElement rpyDiaObj) {
        // get artifacts and assemblies
        boolean recreateDiagram = false;
        List<String> totalValidElements = new ArrayList<String>();
        List<IRPModelElement> artifacts = DiagramGeneratorUtils.getSubElementsByStereotype(app, me, "Class", "Artifact");
        List<IRPModelElement> dependencies = getDependencyElements(me);
        artifacts.add(me); // add the current component too
        artifacts.addAll(dependencies); // add the dependency element
        
        for (IRPModelElement irpModelElement : artifacts) {
            totalValidElements.add(irpModelElement.getName());
        }
        List<String> diaElements = collectAllElementsFromDiagram((IRPDiagram)rpyDiaObj);
        
        // true means at least one expected name is absent from the diagram; extra elements in the
        // diagram do not count.
        recreateDiagram = listsAreEquivelent(totalValidElements, diaElements);
        
        return recreateDiagram;
        
    }
    
 

    /*
     * function to retrieve list of IRPModelElements only with stereotype dependencies
     */
    private static List<IRPModelElement> getDependencyElements(IRPModelElement me) {
        List<IRPModelElement> dependencyList = new ArrayList<IRPModelElement>();
        List<IRPModelElement> tempList = me.getNestedElementsByMetaClass("Dependency", 0).toList();
        for (IRPModelElement dependElement : tempList) {
            // Only nested elements whose user-defined metaclass is "Dependency" are kept.
            if (dependElement.getUserDefinedMetaClass().equals("Dependency")) {
                dependencyList.add(dependElement);
            }
        }
        return dependencyList;
    }

    /*
     * removes every element of b from a; returns true if elements remain in a,
     * i.e. the diagram is to be re generated
     */
    
    public static boolean listsAreEquivelent(List<String> a, List<String> b) {
        boolean recreate = false;
        
        for (String str : b) {
            if (b.contains(str)) {
                // List.remove(Object) drops one occurrence per call, and a is modified in place,
                // so callers must pass a list they can give up.
                a.remove(str);
            }
            
        }
        
        if (a.size() > 0) {
            recreate = true;
        }
        return recreate;
    }
    
    
    /** 
     * Compares the sub items of 'location' (and 'location' itself) with the model elements shown in the
     * internal view diagram. Returns true if any of these elements is missing in the diagram.
     */
    @SuppressWarnings("unchecked")
    public static boolean recreateInternalViewDiagram(IRPModelElement location, IRPApplication app, IRPModelElement rpyDiaObj) {
        boolean recreateDiagram = false;
        List<IRPModelElement> subs = DiagramGeneratorUtils.retrieveSubItems(app, location);
        subs.add(location);
        Set<String> diaElements = UtilitiesCommon.collectAllInternalDiagramElements((IRPDiagram)rpyDiaObj);
        
        List<IRPModelElement> left  = new LinkedList<IRPModelElement>();
        List<String> right          = new LinkedList<String>();
        Map<IRPModelElement, String> matches = new HashMap<IRPModelElement, String>();
        
        // Elements are matched by exact, case-sensitive name; because the diagram side is a set of
        // names, two sub-items with the same name both match one diagram entry.
        UtilitiesCommon.diff(subs, diaElements, left, right, matches, new UtilitiesCommon.EqualCheck<IRPModelElement, String>() {

            @Override
            public boolean equals(IRPModelElement left, String right) {
                boolean result = false;
                if (left != null && right != null) {
                    result = UtilitiesCommon.compareStringCareNull(left.getName(), right);
                }
                return result;
            }});
        
        // Only model elements missing from the diagram trigger recreation; diagram entries with no
        // matching model element are ignored.
        for (IRPModelElement dia_ele : left) {            
            System.out.println(" Remaining items : "  + dia_ele.getName());
            recreateDiagram = true;
        }
        

        return recreateDiagram;
        
    }
    
    /** routine that collects all elements in a diagram, but only concrete model elements, not actual representations */
    static public Set<String> collectAllInternalDiagramElements(IRPDiagram diagramObj) {
        Set<String> diagramElements = new HashSet<String>();
        IRPGraphElement gele;
        IRPCollection diagcoll = diagramObj.getGraphicalElements();

        for (int i = 1; i <= diagcoll.getCount(); i++) {
            Object o = diagcoll.getItem(i);
            if (o instanceof IRPGraphElement) {
                gele = (IRPGraphElement) o;
                // Graphical elements without a model object contribute nothing; the set collapses
                // elements that share a name.
                if (gele.getModelObject() != null) {
                    diagramElements.add(gele.getModelObject().getName());
                }
            }
        }
        return diagramElements;
    }
}
