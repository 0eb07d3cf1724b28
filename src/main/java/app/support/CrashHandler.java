/*
 * A single handler that init installs as the process default. It remembers the handler that was
 * set before it, writes the thread name and stack trace to a new file named by the time in
 * milliseconds, then passes the crash on. init must run before any crash, because crashDir is set
 * there.
 */
package app.support;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception to files/crash/&lt;time&gt;.txt, then lets the previous handler act.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previous;
    private File crashDir;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        crashDir = new File(context.getFilesDir(), "crash");
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // mkdirs does nothing when the folder exists; if the folder cannot be made, the writer
        // throws an IOException that is only logged.
        crashDir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(crashDir, System.currentTimeMillis() + ".txt")))) {
            writer.println(thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.e("CrashHandler", "write crash log", e);
        }
        // Passing the crash on keeps the platform's normal crash handling; with no previous
        // handler, the method returns and the thread ends.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
