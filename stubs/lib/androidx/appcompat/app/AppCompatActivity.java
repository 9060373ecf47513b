// Stand-in for AndroidX AppCompat: androidx.appcompat.app.AppCompatActivity; the support action bar is the framework one.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public void setSupportActionBar(Toolbar toolbar) { setActionBar(toolbar); }

    /** Called when the action bar's up button is pressed. */
    public boolean onSupportNavigateUp() { return super.onNavigateUp(); }

    @Override
    public boolean onNavigateUp() { return onSupportNavigateUp(); }
}
