/*
 * Tests promo-code entry from the drawer: a code of full length is sent to the server, a known
 * code is added to the list with a mark on the Submit button, and an unknown one shows an error
 * line and turns the code field's underline red. openPromocodes opens the drawer by clicking the
 * toolbar's first child rather than searching for the menu label.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.mukesh.OtpView;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import org.junit.Test;

public class FragmentPromocodeTest extends DispatchTest {

    private View openPromocodes() {
        ActivityMain main = (ActivityMain) launchRegistered();
        ((Toolbar) main.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        main.findViewById(R.id.nav_fragment_promocode).performClick();
        await(() -> shown(main, R.id.nav_host_fragment_main) instanceof FragmentPromocode);
        return shown(main, R.id.nav_host_fragment_main).getView();
    }

    @Test
    public void redeemedCodeIsMarkedAndListed() {
        View screen = openPromocodes();
        ViewGroup list = screen.findViewById(R.id.recycler_view);
        TextView submit = screen.findViewById(R.id.btnSubmit);
        // A freshly registered user has no redeemed codes, so the list starts empty.
        assertEquals(0, list.getChildCount());

        ((OtpView) screen.findViewById(R.id.otpviewPromocode)).setText("PRAHA100");
        submit.performClick();
        await(() -> list.getChildCount() == 1);
        // Index 2 of the relative drawables is the end one; it is set after a success and stays
        // null after a refusal.
        assertNotNull(submit.getCompoundDrawablesRelative()[2]);
        assertEquals("100 CZK off", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void unknownCodeIsMarkedRed() {
        View screen = openPromocodes();
        OtpView code = screen.findViewById(R.id.otpviewPromocode);
        View submit = screen.findViewById(R.id.btnSubmit);
        // A seven-character code keeps Submit disabled, while the eight-character one below
        // enables it.
        code.setText("PRAHA10");
        assertFalse(submit.isEnabled());

        code.setText("PRAHA101");
        assertTrue(submit.isEnabled());
        submit.performClick();
        await(() -> screen.findViewById(R.id.tvCodeError).getVisibility() == View.VISIBLE);
        // A refusal turns the OtpView's line color to plain red.
        assertEquals(Color.RED, code.getCurrentLineColor());
        assertNull(((TextView) submit).getCompoundDrawablesRelative()[2]);
    }
}
