// Stand-in for Flutter's MethodChannel (io.flutter.plugin.common; not served here): a named channel on a
// BinaryMessenger. Incoming Dart calls go to the handler set here; invokeMethod hands a call to the handler
// the Dart side registered on the messenger for this name.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        /** {@code result} is null for calls from the platform, which expect no reply. */
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to a Dart call. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
