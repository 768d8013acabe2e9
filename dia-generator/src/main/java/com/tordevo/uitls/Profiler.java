/*
 * Records wall-clock millisecond times: start() marks the beginning and refills a fixed array of
 * up to 100 checkpoints, checkpoint() stores named times in order, and stop() marks the end.
 * toString formats the start-to-stop span as hh:mm:ss, and getRelativeCheckpoints gives each
 * checkpoint's offset from start.
 */
package com.tordevo.uitls;

public class Profiler {

	public static final int MAX_CHECKPOINTS = 100;
	
	class Checkpoint {
		String name;
		long timestamp;
		
		public Checkpoint() {
			name = "";
			timestamp = 0;
		}
	}
	
	private long start;
	private long stop;
	
	private int current_checkpoint_idx;
	
	private Checkpoint[] checkpoints;

	public Profiler() {
		start = 0;
		stop = 0;
		current_checkpoint_idx = 0;
		checkpoints = new Checkpoint[MAX_CHECKPOINTS];
	}
	
	/**
	 * Must run before checkpoint(): until then the array holds only nulls. Each call resets the
	 * index and replaces every slot with a fresh Checkpoint.
	 */
	public void start() {
		start = System.currentTimeMillis();
		current_checkpoint_idx = 0;
		for (int i = 0; i < checkpoints.length; i++) {
			checkpoints[i] = new Checkpoint();
		}
	}
	
	public void stop() {
		stop = System.currentTimeMillis();
	}
	
	public final void checkpoint(final String name) {
		// Throws once 100 checkpoints have been recorded since the last start(), since the index
		// only resets there.
		if (current_checkpoint_idx < 0 || current_checkpoint_idx >= checkpoints.length) {
			throw new IllegalStateException("Checkpoint limit exceeds bounds");
		}
		checkpoints[current_checkpoint_idx].name = name;
		checkpoints[current_checkpoint_idx].timestamp = System.currentTimeMillis();
		current_checkpoint_idx++;
	}
	
	public int getMeasuredCheckpointsCount() {
		return current_checkpoint_idx;
	}
	
	public Checkpoint getCheckpoint(final int idx) {
		Checkpoint result = null;
		// An out-of-range index gives null. An in-range index past the recorded count gives the
		// reset Checkpoint with an empty name and timestamp 0, or null before start().
		if (idx >= 0 && idx < checkpoints.length) {
			result = checkpoints[idx];
		}
		return result;
	}
	
	@Override
	public String toString() {
		return getRangeString(start, stop);
	}
	
	/**
	 * Hours wrap at 24, so a span of 3723000 ms gives "01:02:03".
	 */
	public static String getRangeString(final long from, final long to) {
		long diff = to - from;
		int s = (int) (diff / 1000) % 60;
		int m = (int) (diff / (1000 * 60) % 60);
		int h = (int) (diff / (1000 * 60 * 60) % 24);
		return String.format("%02d:%02d:%02d", h, m, s);
	}
	
	public String getRelativeCheckpoints() {
		StringBuilder result = new StringBuilder();
		
		for (int i = 0; i < getMeasuredCheckpointsCount(); i++) {
			Checkpoint c = getCheckpoint(i);
			// Entries are joined with no separator, each like "load: -00:00:02".
			result.append(c.name + ": " + "-" + getRangeString(start, c.timestamp));
		}
		
		return result.toString();
	}
}
