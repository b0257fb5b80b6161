/*
 * Pings a host with the system ping command and delivers its output as one string. pingAsync wraps
 * doPing in an Observable that runs on the io scheduler and emits on the main thread. The emitted
 * text ends with success, fail or Error.
 */
package com.zalveren.call.util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingHelper {
    private static final String TAG = "z";

    public static Observable<String> pingAsync(final String host) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> doPing(host, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void doPing(String host, ObservableEmitter<String> emitter) throws Exception {
        Process process = null;
        try {
            // Three echo requests with a five-second overall deadline.
            String cmd = "ping -c 3 -w 5 " + host;

            process = Runtime.getRuntime().exec(cmd);
            // Output is read only after the process exits; exit code 0 appends success and any
            // other code appends fail, e.g. the ping lines followed by success.
            int exitValue = process.waitFor();

            InputStream inputStream = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder result = new StringBuilder();
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
            String resultStr = result.toString();

            if (exitValue == 0) {
                emitter.onNext(resultStr + "success\n");
            } else {
                emitter.onNext(resultStr + "fail\n");
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            // If the command cannot run or the wait is interrupted, the output is replaced by the
            // host name and Error.
            emitter.onNext(host + " Error\n");
        } finally {
            // Closes all three process streams and destroys the process even when ping failed.
            if (process != null) {
                process.getOutputStream().close();
                process.getErrorStream().close();
                process.getInputStream().close();
                process.destroy();
            }
        }
    }
}
