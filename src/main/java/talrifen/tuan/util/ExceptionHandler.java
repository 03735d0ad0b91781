/*
 * Records uncaught exceptions to a crash log file before passing them on. uncaughtException builds
 * a text report from device build fields, the current time, the cause, the message and the stack
 * frames, and writes it through writeToFile. It then hands the same thread and throwable to the
 * wrapped handler, so the previous crash behaviour still runs after the log is written.
 */
package talrifen.tuan.util;

import android.os.Build;

import java.util.Date;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

  public static final String EXCEPTION_FILE_NAME = "crash.log";
  /**
   * Previous handler to chain to; when it is null, nothing runs after the log is written.
   */
  private Thread.UncaughtExceptionHandler exceptionHandler;

  public ExceptionHandler(Thread.UncaughtExceptionHandler exceptionHandler) {
    this.exceptionHandler = exceptionHandler;
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    String content = getExceptionContent(e);
    writeToFile(content);
    if (exceptionHandler != null) {
      exceptionHandler.uncaughtException(t, e);
    }
  }

  private String getExceptionContent(final Throwable ex) {
    final String systemInfo =
        "Context : 2.5.4 | 118 Android device version " + Build.MANUFACTURER + " | " + Build.MODEL
            + " | " + Build.VERSION.RELEASE;
    final String timeInfo = "time : " + DateUtil.dateToString(new Date());
    final String causeInfo = "cause : " + ((ex.getCause() == null) ? "" : ex.getCause().toString());
    final String messageInfo = "message : " + ex.getMessage();
    String errorInfo = "";
    final StackTraceElement[] stackTraceElements = ex.getStackTrace();
    if (stackTraceElements != null) {
      for (int i = 0; i < stackTraceElements.length; i++) {
        errorInfo += "\tat ";
        errorInfo += stackTraceElements[i].toString();
        errorInfo += "\n";
      }
    }
    return systemInfo + "\n" + timeInfo + "\n" + causeInfo + "\n" + messageInfo
        + "\n" + errorInfo;
  }

  public static void writeToFile(String content) {
    String filePath = PathUtil.getInstance().getLogPath().getAbsolutePath() + "/" + EXCEPTION_FILE_NAME;
    FileUtil.saveTextToFile(filePath, content);
  }
}
