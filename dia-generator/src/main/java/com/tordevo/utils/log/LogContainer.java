package com.tordevo.utils.log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The {@link LogContainer} maintains a list of logs and prints out to all logs stored in the container.
 */
public class LogContainer implements Log, Iterable<Log> {

	/**
	 * Container for sub-logs.
	 */
	private List<Log> logs = new LinkedList<Log>();

	/**
	 * Adds a sub-log to the container.
	 * 
	 * @param log the log to add
	 */
	public void add(Log log) {
		this.logs.add(log);
	}

	/**
	 * Removes a sub-log from the container.
	 * 
	 * @param log the log to remove
	 */
	public void remove(Log log) {
		this.logs.remove(log);
	}

	@Override
	public boolean open() {
		// Every sub-log is opened even after one fails; the result is true only if all opened, and
		// true for an empty container.
		boolean result = true;

		for (Log l : logs) {
			if (!l.open()) {
				result = false;
			}
		}

		return result;
	}

	@Override
	public void close() {
		for (Log l : logs) {
			l.close();
		}
	}

	@Override
	public void print(String message) {
		print(message, LogMessageType.None);
	}

	@Override
	public void println(String message) {
		println(message, LogMessageType.None);
	}

	@Override
	public void print(String message, LogMessageType type) {
		// Any exception from a sub-log or a list change stops the loop and is only reported to
		// standard output; println does not catch it.
		try {
			for (Log log : logs) {
				log.print(message, type);
			}
		} catch (Exception e) {
			System.out.println( " Concurrent Exception handled " + e );
		}
	}

	@Override
	public void println(String message, LogMessageType type) {
		for (Log l : logs) {
			l.println(message, type);
		}
	}

	@Override
	public Iterator<Log> iterator() {
		// Removing through this iterator removes from the container itself.
		return logs.iterator();
	}

	/**
	 * Convenience method for creating a new instance of the LogContainer class.
	 * 
	 * @param logs sub-logs
	 * @return a new instance of the LogContainer class.
	 */
	public static LogContainer getLogContainer(Log... logs) {
		LogContainer container = new LogContainer();
		
		for (Log l: logs) {
			container.add(l);
		}
		
		return container;
	}
}
