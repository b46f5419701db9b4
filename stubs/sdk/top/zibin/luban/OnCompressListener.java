/*
 * Stand-in for the Luban image compressor (top.zibin:Luban, not served by Maven Central): the
 * listener its launch() reports to on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
