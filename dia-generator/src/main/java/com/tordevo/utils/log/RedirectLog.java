/*
 * Filters messages by type and forwards the allowed ones to another Log, which can be swapped at
 * runtime. open and close pass straight through to the target; with no target every call does
 * nothing and open returns false.
 */
package com.tordevo.utils.log;

/*
 * Implementation acting as a filter for log messages
 * Redirect all messages with allowed message types to different log
 * see Log
 */
public class RedirectLog extends AbstractLog {

    /**
     * A null filter passes every type; an empty array passes none.
     */
    private LogMessageType[] filter = null;
    private Log redirect = null;
    
    public RedirectLog(LogMessageType[] in_filter) {
        this(null, in_filter);        
    }    
    
    public RedirectLog(Log log, LogMessageType[] in_filter) {
        // Passing false means construction never opens the target.
        setRedirect(log, false);
        filter = in_filter;
    }    

    /**
     * With open_close true the old target is closed and the new one opened; with false the caller
     * must open and close them itself.
     */
    public void setRedirect(Log log, boolean open_close) {
        if (redirect != null && open_close) {
            redirect.close();
        }
        redirect = log;
        if (redirect != null && open_close) {
            redirect.open();
        }
    }
    
    // redirect message
    @Override
    public void print(String message) {
        // Untyped messages are tagged None, so they pass only if the filter is null or lists None.
        print(message, LogMessageType.None);   
    }

    // redirect message
    @Override
    public void println(String message) {
        println(message, LogMessageType.None);
    }    
    
    // redirect message
    @Override
    public void print(String message, LogMessageType type) {
        if (redirect != null && allow(type)) {
            redirect.print(message, type);
        }         
    }

    // redirect message
    @Override
    public void println(String message, LogMessageType type) {
        if (redirect != null && allow(type)) {
            redirect.println(message, type);
        }    
    }
        
    /**
     * Linear scan of the filter; e.g. with {Error, Exception}, Warning returns false and Error
     * returns true.
     */
    protected boolean allow(LogMessageType type) {        
        boolean result = false;
        
        if (filter != null) {
            // search for type in filter list
            for (LogMessageType lmt : filter) {
                if (lmt == type) {
                    result = true;
                    break;
                }
            }
        } else {
            result = true;
        }
        
        return result;
    }

    @Override
    public boolean open() {
        boolean result = false;
        if (redirect != null) {
            // The result is whatever the target's open reports.
            result = redirect.open();
        }
        return result;
    }

    @Override
    public void close() {
        if (redirect != null) {
            redirect.close();
        }
    }
}
