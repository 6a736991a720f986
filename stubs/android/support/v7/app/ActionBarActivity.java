// Stand-in for the support library's ActionBarActivity (com.android.support:appcompat-v7, served by no
// registry here): a plain Activity, with the action bar of the platform's default theme.
package android.support.v7.app;

import android.app.Activity;

/**
 * No getSupportActionBar here, unlike appcompat's class.
 */
public class ActionBarActivity extends Activity {
}
