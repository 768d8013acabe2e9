/*
 * Writes formatted log messages to the console, choosing the stream by message type.
 */
package com.tordevo.utils.log;

/*
 * Implementation forwarding messages to System.out, errors to System.err
 * see AbstractLog
 */
public class StdLog extends AbstractLog {    
    
    public StdLog() { }

    @Override
    public boolean open() {
        // open always reports success, since the console needs no setup.
        println(getHeader());
        return true;
    }    
    
    @Override
    public void close() {
        println(getFooter());
    }    

    @Override
    public void print(String message, LogMessageType type) {
        String out = buildMessage(message, type);
        
        // Error and Exception go to System.err and every other type, None included, to System.out,
        // so the two streams can appear interleaved out of order.
        if (type == LogMessageType.Error || type == LogMessageType.Exception) {
            System.err.print(out);
        } else {
            System.out.print(out);
        }
    }

    @Override
    public void println(String message, LogMessageType type) {
        print(message + getNewline(), type);
    }
}
