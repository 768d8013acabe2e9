package com.tordevo.utils.log;

/*
 * Log message type
 * see Log
 */
public enum LogMessageType {
    None,
    Info,
    Warning,
    Error,
    Other,
    Success,
    Exception
}
