// Stand-in for AndroidX Navigation UI: androidx.navigation.ui.NavigationUI, titling the action bar after the destination's label.
package androidx.navigation.ui;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NavigationUI {
    private static final Pattern ARGUMENT = Pattern.compile("\\{(.+?)\\}");

    private NavigationUI() {}

    /** Each destination's label becomes the title; {name} in a label is replaced by that argument. */
    public static void setupActionBarWithNavController(AppCompatActivity activity, NavController navController) {
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            CharSequence label = destination.getLabel();
            if (label == null) return;
            CharSequence title = fill(label.toString(), arguments);
            if (activity.getActionBar() != null) activity.getActionBar().setTitle(title);
            else activity.setTitle(title);
        });
    }

    private static String fill(String label, Bundle arguments) {
        Matcher m = ARGUMENT.matcher(label);
        StringBuilder title = new StringBuilder();
        while (m.find()) {
            // A name missing from the arguments is written as the text null here, where AndroidX
            // Navigation throws IllegalArgumentException.
            Object value = arguments == null ? null : arguments.get(m.group(1));
            m.appendReplacement(title, Matcher.quoteReplacement(String.valueOf(value)));
        }
        return m.appendTail(title).toString();
    }
}
