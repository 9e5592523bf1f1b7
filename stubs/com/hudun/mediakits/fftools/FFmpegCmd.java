// Stand-in for com.hudun.mediakits.fftools.FFmpegCmd, the maker's FFmpeg library (not served):
// runs the command with this machine's ffmpeg and reports its exit code to the listener.
package com.hudun.mediakits.fftools;

import java.io.File;
import java.io.IOException;

public class FFmpegCmd {
    public interface OnCmdListener {
        void onFfmpegHandlerBegin();

        void onProgress(int progress, int total);

        void onFfmpegHandlerEnd(int exitCode, String message);
    }

    /** Runs commands (commands[0] names the program) to its end on the calling thread. */
    public static void execute(String[] commands, OnCmdListener listener) {
        listener.onFfmpegHandlerBegin();
        int exitCode;
        String message;
        try {
            Process process = new ProcessBuilder(commands)
                    .redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
            message = new String(process.getInputStream().readAllBytes());
            exitCode = process.waitFor();
        } catch (IOException e) {
            exitCode = -1;
            message = e.getMessage();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exitCode = -1;
            message = e.getMessage();
        }
        listener.onFfmpegHandlerEnd(exitCode, message);
    }
}
