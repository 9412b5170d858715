// Stand-in for appcompat's AppCompatActivity, whose resources Debian's aapt can't build.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
}
