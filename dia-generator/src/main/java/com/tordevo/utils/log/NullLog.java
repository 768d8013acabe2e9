package com.tordevo.utils.log;

/*
 * Implementation of an empty log that drops all written messages
 * see AbstractLog
 */
public class NullLog extends AbstractLog {

    public NullLog() { }        

    @Override
    public boolean open() {
        return true;
    }

    @Override
    public void close() { }

    // drop message
    @Override
    public void print(String message, LogMessageType type) { }

    // drop message
    @Override
    public void println(String message, LogMessageType type) { }
}
