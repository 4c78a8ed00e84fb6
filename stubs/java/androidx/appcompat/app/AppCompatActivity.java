/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat): a plain Activity. The
 * SDK's activities use only what android.app.Activity already has.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
