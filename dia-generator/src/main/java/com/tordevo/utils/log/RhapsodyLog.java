/*
 * Sends log messages to the Rhapsody output window under "Log" through the application handle; the
 * message type is ignored and no buildMessage formatting is applied.
 */
package com.tordevo.utils.log;

import com.telelogic.rhapsody.core.IRPApplication;

/*
 * Implementation forwarding messages to built in Rhapsody Log
 * see AbstractLog
 */
public class RhapsodyLog extends AbstractLog {

    private IRPApplication app = null;
    
    public RhapsodyLog(IRPApplication rpyApplication) {
        app = rpyApplication;
    }

    @Override
    public boolean open() {
        println(getHeader());
        return true;
    }    
    
    @Override
    public void close() {
        println(getFooter());
        // The footer is written before the handle is dropped; after this every print is ignored.
        app = null;
    }    

    @Override
    public void print(String message, LogMessageType type) {
        if (app != null) {
            app.writeToOutputWindow("Log", message);
        }
    }

    @Override
    public void println(String message, LogMessageType type) {
        print(message + getNewline(), type);
    }
}
