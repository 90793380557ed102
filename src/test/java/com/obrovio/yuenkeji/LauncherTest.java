/*
 * Checks the launcher flow. On the first start the guide stays open with three pages, and its
 * button appears only on the last page; tapping it finishes the guide and opens the login screen.
 * On any later start the guide finishes at once and goes straight to login, which shows the
 * account, code and login fields.
 */
package com.obrovio.yuenkeji;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.obrovio.yuenkeji.yeke.GuidActivity;
import com.obrovio.yuenkeji.yeke.LoginActivity;
import com.obrovio.yuenkeji.yeke.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LauncherTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuideAndLaterStartsOpenTheLoginForm() {
        GuidActivity first = start(GuidActivity.class);
        assertFalse(first.isFinishing());
        ViewPager pager = (ViewPager) first.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The button is looked up before paging, so null here means it is not yet part of the
        // layout.
        assertNull("the way on is on the last page only", first.findViewById(R.id.btn_experience));
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        click(first, R.id.btn_experience);
        assertTrue(first.isFinishing());
        next(first, LoginActivity.class);

        // A second start in the same test counts as a later start, so the guide must finish
        // without being shown.
        GuidActivity second = start(GuidActivity.class);
        assertTrue(second.isFinishing());
        LoginActivity login = next(second, LoginActivity.class);
        assertTrue(login.findViewById(R.id.login_account) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_smssig) instanceof EditText);
        assertTrue(login.findViewById(R.id.btn_login) instanceof Button);
    }
}
