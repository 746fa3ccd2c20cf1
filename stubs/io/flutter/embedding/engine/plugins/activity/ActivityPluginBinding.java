// Stand-in for the Flutter embedding's ActivityPluginBinding (not served here): gives an ActivityAware
// plug-in the activity that hosts the Flutter view.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
