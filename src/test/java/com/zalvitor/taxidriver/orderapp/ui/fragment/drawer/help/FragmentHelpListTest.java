/*
 * Tests the help section: its list of three entries, the description page each opens, which shows
 * either a text or a comment box, and sending a comment to the server. openEntry opens the drawer
 * again each time and checks the list before clicking, so one test can visit several entries in a
 * row. body returns null when the content view is hidden, which tells a text page from the comment
 * page.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.FragmentEditProfileTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FragmentHelpListTest extends DispatchTest {

    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each list child is cast straight to TextView, so every row's root view must be a
            // TextView.
            titles.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private FragmentDescription openEntry(ActivityMain main, String title) {
        FragmentEditProfileTest.openMenu(main, R.id.nav_fragment_help);
        await(() -> shown(main, R.id.nav_host_fragment_main) instanceof FragmentHelpList);
        ViewGroup list = shown(main, R.id.nav_host_fragment_main).getView().findViewById(R.id.recycler_view);
        assertEquals(List.of("FAQ", "Terms and conditions", "Message to developers"), titles(list));
        // indexOf gives -1 for a title not in the list, and getChildAt(-1) then returns null, so
        // the click throws.
        list.getChildAt(titles(list).indexOf(title)).performClick();
        await(() -> shown(main, R.id.nav_host_fragment_main) instanceof FragmentDescription);
        return (FragmentDescription) shown(main, R.id.nav_host_fragment_main);
    }

    private static String body(View entry) {
        return entry.findViewById(R.id.tvContent).getVisibility() == View.VISIBLE
                ? ((TextView) entry.findViewById(R.id.tvContent)).getText().toString() : null;
    }

    @Test
    public void commentIsSentToTheDevelopers() {
        ActivityMain main = (ActivityMain) launchRegistered();
        View entry = openEntry(main, "Message to developers").getView();
        EditText comment = entry.findViewById(R.id.edtComment);
        View send = entry.findViewById(R.id.btnSubmit);
        assertEquals(View.VISIBLE, comment.getVisibility());
        // The send button stays hidden until something is typed.
        assertEquals(View.GONE, send.getVisibility());

        comment.setText("Dark mode, please.");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.message_successful_commit), ShadowToast.getTextOfLatestToast());
        // Comments are filed on the server under "DEVELOPERS".
        assertEquals(List.of("Dark mode, please."), server.comments("DEVELOPERS"));
        // A successful send empties the comment box.
        assertEquals("", comment.getText().toString());
    }

    @Test
    public void entriesShowTheirBodyOrTheirCommentBox() {
        ActivityMain main = (ActivityMain) launchRegistered();
        View faq = openEntry(main, "FAQ").getView();
        assertEquals("To order, choose a pickup point, a drop-off, confirm.", body(faq));
        assertEquals(View.GONE, faq.findViewById(R.id.edtComment).getVisibility());

        View terms = openEntry(main, "Terms and conditions").getView();
        assertEquals("Rides are run by licensed drivers.", body(terms));
        assertEquals(View.GONE, terms.findViewById(R.id.edtComment).getVisibility());
        // Terms also hides the comment heading, while the FAQ page is checked only for its hidden
        // box.
        assertEquals(View.GONE, terms.findViewById(R.id.tvCommentTitle).getVisibility());

        assertNull(body(openEntry(main, "Message to developers").getView()));
    }

    @Test
    public void failedCommentKeepsItsText() {
        ActivityMain main = (ActivityMain) launchRegistered();
        View entry = openEntry(main, "Message to developers").getView();
        EditText comment = entry.findViewById(R.id.edtComment);
        comment.setText("Dark mode, please.");
        // The server is stopped after typing, so only the send request fails.
        server.stop();
        entry.findViewById(R.id.btnSubmit).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.error_request), ShadowToast.getTextOfLatestToast());
        assertEquals("Dark mode, please.", comment.getText().toString());
        // After the failure the comment keeps its text and the box stays editable, so the user can
        // send again.
        assertTrue(comment.isEnabled());
    }
}
