package com.obrovio.yuenkeji;

import android.widget.Button;
import android.widget.EditText;

import com.obrovio.yuenkeji.yeke.GuidActivity;
import com.obrovio.yuenkeji.yeke.LoginActivity;
import com.obrovio.yuenkeji.yeke.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LauncherTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuideAndLaterStartsOpenTheLoginForm() {
        GuidActivity first = start(GuidActivity.class);
        assertFalse(first.isFinishing());
        assertNotNull(first.findViewById(R.id.pager));

        GuidActivity second = start(GuidActivity.class);
        assertTrue(second.isFinishing());
        LoginActivity login = next(second, LoginActivity.class);
        assertTrue(login.findViewById(R.id.login_account) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_smssig) instanceof EditText);
        assertTrue(login.findViewById(R.id.btn_login) instanceof Button);
    }
}
