/*
 * Wraps a FileLog whose file is named by a timestamp inside the given directory, forwarding open,
 * close and print to it.
 */
package com.tordevo.utils.log;

import java.io.File;

/*
 * File implementation with different naming scheme
 * see FileLog
 */
public class TimestampFileLog extends AbstractLog {    
    
    private FileLog file_log = null;    
    
    public TimestampFileLog(String ts_loc_path) {
        // The name is fixed at construction, so reopening this instance appends to the same file.
        file_log = new FileLog(ts_loc_path 
            + File.separator 
            + getFilenameTimestamp()
            + ".txt");
    }
    
    @Override
    public boolean open() {
        return file_log.open();
    }

    @Override
    public void close() {
        file_log.close();
    }

    @Override
    public void print(String message, LogMessageType type) {
        file_log.print(message, type);
    }

    @Override
    public void println(String message, LogMessageType type) {
        // The newline is added here and passed to print, not file_log.println, so it is added
        // once.
        print(message + getNewline(), type);
    }    
}
