package com.example.training;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test shadow: Robolectric's Activity shadow answers getCurrentFocus() with a field that nothing
 * sets; a device answers with the window's focused view, which the app's code asks for.
 */
@Implements(Activity.class)
public class FocusActivityShadow extends ShadowActivity {

    @Implementation
    @Override
    protected View getCurrentFocus() {
        View set = super.getCurrentFocus();
        return set != null ? set : realActivity.getWindow().getCurrentFocus();
    }
}
