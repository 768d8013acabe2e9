package com.tordevo.utils.log;

import com.tordevo.uitls.UtilitiesCommon;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Base class for a log implementation.
 */
public abstract class AbstractLog implements Log {
   public String buildMessage(String message, LogMessageType type) {
      String prefix = "";

      // None and Exception messages are returned unchanged; any other type is prefixed with its
      // enum name, so "x" as Exception stays "x".
      if (type != LogMessageType.None && type != LogMessageType.Exception) {
         prefix = type.name() + ": ";
      }

      return prefix + message;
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
      return UtilitiesCommon.getTimestamp("yyyy-MM-dd HH:mm:ss z");
   }

   public static String getFilenameTimestamp() {
      return UtilitiesCommon.getTimestamp("yyyy-MM-dd_HH-mm-ss");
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

   /**
    * Create a {@link PrintStream} with the specified log.
    * 
    * @param log      the logger to use. Optional. If not specified standard error is used.
    * @return a newly created instance of {@link PrintStream}.
    */
   public static PrintStream getPrintStream(final Log log) {
      // Each run of bytes the stream writes is decoded with the charset it was encoded with and
      // sent as one print call of type Exception; with no log, the text goes to standard error.
      return new PrintStream(new OutputStream() {
         @Override
         public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
         }

         @Override
         public void write(byte[] b, int off, int len) throws IOException {
            if (log != null) {
               log.print(new String(b, off, len), LogMessageType.Exception);
            } else {
               System.err.print(new String(b, off, len));
            }
         }
      });
   }
}
