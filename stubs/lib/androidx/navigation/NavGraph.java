// Stand-in for AndroidX Navigation: androidx.navigation.NavGraph, read from an XML resource (res/xml) with flat <fragment>/<activity> destinations.
package androidx.navigation;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NavGraph extends NavDestination {
    int startDestination;
    final Map<Integer, NavDestination> nodes = new HashMap<>();

    /** The destination with this id; the graph's own id stands for its start destination. */
    NavDestination find(int destinationId) {
        return nodes.get(destinationId == id ? startDestination : destinationId);
    }

    static NavGraph inflate(Resources res, int graphResId) {
        NavGraph graph = new NavGraph();
        NavDestination current = graph;
        try (XmlResourceParser p = res.getXml(graphResId)) {
            for (int event = p.next(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
                if (event == XmlPullParser.END_TAG && (p.getName().equals("fragment") || p.getName().equals("activity"))) current = graph;
                if (event != XmlPullParser.START_TAG) continue;
                // Other tags, such as include, dialog or deepLink, are skipped here, while the
                // library reads them.
                switch (p.getName()) {
                    // A nested navigation element here overwrites the root graph's id, label and
                    // start destination, while the library builds a nested graph.
                    case "navigation":
                        graph.id = ref(p, "id");
                        graph.label = text(res, p, "label");
                        graph.startDestination = ref(p, "startDestination");
                        break;
                    case "fragment":
                    case "activity":
                        current = new NavDestination();
                        current.id = ref(p, "id");
                        current.className = text(res, p, "name").toString();
                        current.label = text(res, p, "label");
                        current.activity = p.getName().equals("activity");
                        graph.nodes.put(current.id, current);
                        break;
                    case "action":
                        int popUpTo = ref(p, "popUpTo");
                        int i = index(p, "popUpToInclusive");
                        current.actions.put(ref(p, "id"), new Action(ref(p, "destination"),
                                new NavOptions(popUpTo, i >= 0 && p.getAttributeBooleanValue(i, false))));
                        break;
                    case "argument":
                        // An argument inside an action goes into the enclosing destination's
                        // defaults here, while the library stores it on the action.
                        putDefault(res, p, current.defaultArguments);
                        break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read navigation graph " + res.getResourceName(graphResId), e);
        }
        return graph;
    }

    /** An <argument>'s android:defaultValue typed by app:argType (inferred when absent); references are kept as resource ids. */
    private static void putDefault(Resources res, XmlResourceParser p, android.os.Bundle into) {
        int i = index(p, "defaultValue");
        if (i < 0) return;
        String name = text(res, p, "name").toString();
        String raw = p.getAttributeValue(i);
        int ref = p.getAttributeResourceValue(i, 0);
        int t = index(p, "argType");
        String type = t >= 0 ? p.getAttributeValue(t)
                : ref != 0 ? "reference" : raw.equals("true") || raw.equals("false") ? "boolean" : raw.matches("-?\\d+") ? "integer" : "string";
        switch (type) {
            case "boolean": into.putBoolean(name, Boolean.parseBoolean(raw)); break;
            case "integer":
            case "reference": into.putInt(name, ref != 0 ? ref : Integer.decode(raw)); break;
            // Types such as float or long fall through to a string here, while the library stores
            // them with their own types.
            default: into.putString(name, ref != 0 ? res.getString(ref) : raw);
        }
    }

    /** Attributes are matched by local name, whichever namespace the compiled XML gives them. */
    private static int index(XmlResourceParser p, String name) {
        for (int i = 0; i < p.getAttributeCount(); i++) if (name.equals(p.getAttributeName(i))) return i;
        return -1;
    }

    private static int ref(XmlResourceParser p, String name) {
        int i = index(p, name);
        return i < 0 ? 0 : p.getAttributeResourceValue(i, 0);
    }

    private static CharSequence text(Resources res, XmlResourceParser p, String name) {
        int i = index(p, name);
        if (i < 0) return null;
        int ref = p.getAttributeResourceValue(i, 0);
        return ref != 0 ? res.getText(ref) : p.getAttributeValue(i);
    }
}
