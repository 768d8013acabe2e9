package com.tordevo.utils.log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/*
 * Implementation acting as a container for log objects
 * see Log
 */
public class LogContainer implements Log, Iterable<Log> {

    private List<Log> logs = new LinkedList<Log>();    
    
    public LogContainer() { }    
    
    // register appender
    public void add(Log log) {
        logs.add(log);
    }    
    
    // unregister appender
    public void remove(Log log) {
        logs.remove(log);
    }

    // open appender
    @Override
    public boolean open() {
        boolean result = true;
        for (Log l : logs) {
            if (!l.open()) result = false;
        }
        return result;
    }

    // close appender
    @Override
    public void close() {
        for (Log l : logs) {
            l.close();
        }        
    }

    // forward message to all contained appenders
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
        for (Log l : logs) {
            l.print(message, type);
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
        return logs.iterator();
    }  
    
    /**
     * An empty argument list gives an empty container whose open returns true.
     */
    public static LogContainer getLogContainer(Log... logs) {
        LogContainer container = new LogContainer();
        
        for (Log l : logs) {
            container.add(l);
        }
        
        return container;
    }    
}
