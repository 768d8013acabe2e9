package com.tordevo.utils.log;

/*
 * Log interface
 * see AbstractLog
 */
public interface Log {
    /**
     * Returns false when the log cannot take messages.
     */
    boolean open();
    void close();    
    
    // write message
    void print(String message);    
        
    void println(String message);    
        
    // write message for specified type
    void print(String message, LogMessageType type);    
        
    void println(String message, LogMessageType type);        
}
