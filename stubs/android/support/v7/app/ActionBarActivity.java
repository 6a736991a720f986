// Stand-in for the support library's ActionBarActivity (com.android.support:appcompat-v7, served by no
// registry here): a plain Activity, whose platform action bar the manifest's theme gives.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
