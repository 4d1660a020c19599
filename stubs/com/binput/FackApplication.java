// Stand-in for the Application shell com.binput.FackApplication that the app's App extends (not served
// here): a plain Application.
package com.binput;

import android.app.Application;

public class FackApplication extends Application {
    public FackApplication(int mode) {
        super();
    }
}
