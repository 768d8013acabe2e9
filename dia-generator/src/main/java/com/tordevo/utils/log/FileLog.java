/*
 * Writes log messages to a file: open either appends to an existing file or creates (or truncates)
 * one, then writes a header; print writes and flushes each message; close writes a footer and
 * releases the writer. Until open succeeds, and after close, writer is null and every message is
 * dropped.
 */
package com.tordevo.utils.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/*
 * File implementation
 * see AbstractLog
 */
public class FileLog extends AbstractLog {
    
    protected File fout = null;    
    private FileWriter writer = null;    
    
    /**
     * When true, open truncates an existing file instead of appending; the File constructor leaves
     * it false.
     */
    private boolean overwrite;    
    
    public FileLog(String filepath) {
        this(filepath, false);
    }
    
    public FileLog(String filepath, boolean overwrite_mode) {
        fout = new File(filepath);
        overwrite = overwrite_mode;
    }    
    
    public FileLog(File log_file) {
        fout = log_file;
    }    

    // open - either create a new log file or append to existing file
    @Override
    public boolean open() {  
        boolean result = false;
        
        try {  
            // try to create file and to get writer access for it
            boolean append;
            
            // Example: an existing file with overwrite false is appended to; with overwrite true,
            // or when the file is absent, the else branch runs and the FileWriter below starts it
            // empty.
            if (fout.exists() && !overwrite) {
                append = true;
            } else {
                // create file
                File parent = fout.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                fout.createNewFile();
                append = false;
            }
            
            // A read-only file leaves result false and writer null, so later prints are silently
            // ignored.
            if (fout.canWrite()) {
                writer = new FileWriter(fout, append);
                // The writer must be assigned first, or this header would be dropped by print.
                println(getHeader());
                result = true;
            }
        } catch(IOException e) { }
        
        return result; 
    }

    @Override
    public void close() {
        if (writer != null) {
            try {
                println(getFooter());
                writer.close();
            } catch (IOException e) { }
            // Clearing writer makes a repeated close a no-op.
            writer = null;
        }
    }

    @Override
    public void print(String message, LogMessageType type) {
        if (writer != null) {
            try {   
                // write log messages
                writer.write(buildMessage(message, type));
                // Flushing each message keeps the file complete even if close is never called.
                writer.flush();
            } catch (IOException e) { }
        }        
    }

    @Override
    public void println(String message, LogMessageType type) {
        print(message + getNewline(), type);
    }
}
