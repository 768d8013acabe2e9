package com.tordevo.utils.log;

import com.tordevo.uitls.Utilities;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/*
 * Abstract log with utility functions
 * see Log
 */
public abstract class AbstractLog implements Log {
    
    /**
     * Only None and Exception get no prefix, e.g. (Warning, "disk full") gives "Warning: disk
     * full".
     */
    public String buildMessage(String message, LogMessageType type) {        
        String tmp = "";
        if (type != LogMessageType.None && type != LogMessageType.Exception) {
            tmp = type.name() + ": ";
        }
        return tmp + message;
    }
    
    @Override
    public void print(String message) {
        print(message, LogMessageType.None);
    }    
    
    @Override
    public void println(String message) {
        println(message, LogMessageType.None);
    }    
    
    public static String getTimestamp() {
        return Utilities.getTimestamp("yyyy-MM-dd HH:mm:ss z");
    }    
    
    public static String getFilenameTimestamp() {
        return Utilities.getTimestamp("yyyy-MM-dd_HH-mm-ss");
    }
 
    public static String getNewline() {
        return System.getProperty("line.separator");
    }    
    
    public static String getHeader() {
        return "Log started at " + getTimestamp();
    }
    
    public static String getFooter() {
        return "Log finished";
    }    
    
    // convert log to print stream
    public static PrintStream getPrintStream(final Log log) {
        // redirect stream to log
        PrintStream ps = new PrintStream(new OutputStream() {
                
            @Override
            public void write(int b) throws IOException {
                // write to log or system err if missing
                if (log != null) {
                    log.print(((Character) (char) b).toString(), LogMessageType.Exception);
                } else {                  
                    System.err.print(((Character) (char) b).toString());
                }
            }                
        });
        
        return ps;
    }
}
