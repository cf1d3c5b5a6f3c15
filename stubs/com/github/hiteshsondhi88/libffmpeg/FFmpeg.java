// Stand-in for the FFmpegAndroid library's FFmpeg: runs Debian's ffmpeg program (found on the PATH)
// with the caller's arguments on a background thread and reports to the handler on the main looper.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private volatile boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /**
     * Calls the handler synchronously on the caller's thread and only looks for ffmpeg on the
     * PATH. The library's loadBinary installs its bundled binary on a background task and throws
     * FFmpegNotSupportedException on an unsupported CPU, which this never does.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        if (findOnPath() != null) handler.onSuccess();
        else handler.onFailure();
        handler.onFinish();
    }

    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (running) throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
            running = true;
        }
        handler.onStart();
        final List<String> args = new ArrayList<String>();
        args.add("ffmpeg");
        args.addAll(Arrays.asList(cmd));
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exit = -1;
                try {
                    Process process = new ProcessBuilder(args).redirectErrorStream(true)
                            .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String l = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(l);
                            }
                        });
                    }
                    exit = process.waitFor();
                } catch (Exception e) {
                    output.append(e).append('\n');
                }
                final boolean ok = exit == 0;
                running = false;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) handler.onSuccess(output.toString());
                        else handler.onFailure(output.toString());
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static File findOnPath() {
        String path = System.getenv("PATH");
        if (path == null) return null;
        for (String dir : path.split(File.pathSeparator)) {
            File f = new File(dir.isEmpty() ? "." : dir, "ffmpeg");
            if (f.isFile() && f.canExecute()) return f;
        }
        return null;
    }
}
