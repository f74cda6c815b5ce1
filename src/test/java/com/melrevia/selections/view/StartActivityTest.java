/*
 * Checks that the launcher intent opens StartActivity with its VK login button shown, then prints
 * the visible view tree of that screen.
 */
package com.melrevia.selections.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrevia.selections.AppTestBase;
import com.melrevia.selections.R;

import org.junit.Test;

public class StartActivityTest extends AppTestBase
{
    /** Also the README's start command: it prints what the first screen holds. */
    @Test
    public void launcherOpensStartActivityWithLoginButton()
    {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());

        StartActivity start = launch(StartActivity.class, launcher);
        Button login = start.findViewById(R.id.loginBTN);
        assertTrue(shown(login));
        assertEquals("Войти через ВКонтакте", login.getText().toString());
        System.out.println("Screen " + start.getClass().getSimpleName() + ":\n" + describe(start.getWindow().getDecorView(), ""));
    }

    /**
     * Returns one line per shown view, indented two spaces per depth, with its class, its resource
     * entry name when the id is positive and its text for a TextView; a hidden view drops its
     * whole subtree. A screen holding one button might print "LinearLayout" then "  Button
     * loginBTN" with the button's text in quotes. A positive id set in code with no resource entry
     * makes getResourceEntryName throw.
     */
    private String describe(View view, String indent)
    {
        if (!shown(view)) return "";
        String line = indent + view.getClass().getSimpleName()
                + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "")
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "") + "\n";
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) line += describe(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
        return line;
    }
}
