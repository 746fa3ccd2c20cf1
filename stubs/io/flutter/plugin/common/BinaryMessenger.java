// Stand-in for the Flutter engine's messenger between Dart and the platform
// (io.flutter.plugin.common.BinaryMessenger; the engine is not served here). In process and without a
// codec: each side registers a handler per channel name and the other side's calls reach it as they
// are, Dart maps as HashMap. As in the engine, the platform side sends on the main thread only.
package io.flutter.plugin.common;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    /** Platform side: the handler for the calls Dart makes on {@code channel}; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) platformHandlers.remove(channel);
        else platformHandlers.put(channel, handler);
    }

    /** Platform to Dart, on the main thread; a call on a channel Dart does not handle is dropped. */
    void send(String channel, MethodCall call) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Methods marked with @UiThread must be executed on the main thread. Current thread: "
                    + Thread.currentThread().getName());
        }
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) handler.onMethodCall(call, null);
    }

    /** Dart side: the handler for the calls the platform makes on {@code channel}. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** Dart to platform: hands the call to the platform handler of {@code channel}, if one is registered. */
    public void sendFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
        if (handler != null) handler.onMethodCall(call, result);
    }
}
