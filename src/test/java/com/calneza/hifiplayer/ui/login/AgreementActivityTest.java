/*
 * Tests the agreement link on the register screen: the checkbox label carries two AgreeSpan links.
 * Clicking the second opens the agreement screen, which must show the Privacy Policy title and the
 * text of a stub file. A second test checks that the two linked ranges match the two titles in
 * English, simplified and traditional Chinese.
 */
package com.calneza.hifiplayer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.AgreeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.Wait;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void titleLinkOnTheRegisterScreenShowsTheAgreement() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        CheckBox checkBox = register.findViewById(R.id.cb_agreement);
        AgreeSpan[] spans = ((Spanned) checkBox.getText()).getSpans(0, checkBox.length(), AgreeSpan.class);
        // Two links are expected; spans[1] is the privacy policy, the same order the second test
        // checks.
        assertEquals(2, spans.length);
        spans[1].onClick(checkBox);
        Intent intent = shadowOf(register).getNextStartedActivity();

        final AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.tv_center_name)).getText().toString());
        // The path is relative to the test's working directory, and the text is read as UTF-8 to
        // match the screen's content.
        final String text = new String(Files.readAllBytes(new File("stubs/data/aune-agreement.txt").toPath()),
                StandardCharsets.UTF_8);
        final TextView content = activity.findViewById(R.id.tv_content);
        // Waits, because the content is loaded after the activity is set up.
        Wait.until(() -> text.equals(content.getText().toString()));
    }

    /** The label must hold both titles in every language, or the register screen cannot open. */
    @Test
    public void everyLanguageLinksBothTitles() {
        for (String qualifiers : new String[]{"en", "zh-rCN", "zh-rTW"}) {
            // The qualifiers take effect for activities built after this call, so each pass builds
            // its own register screen.
            RuntimeEnvironment.setQualifiers(qualifiers);
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            CheckBox checkBox = register.findViewById(R.id.cb_agreement);
            Spanned label = (Spanned) checkBox.getText();
            String[] titles = {register.getString(R.string.service_agreement), register.getString(R.string.privacy_policy)};
            AgreeSpan[] spans = label.getSpans(0, label.length(), AgreeSpan.class);
            assertEquals(qualifiers, 2, spans.length);
            for (int i = 0; i < 2; i++) {
                // Each span must cover exactly its title's text: the first the service agreement,
                // the second the privacy policy.
                assertEquals(qualifiers, titles[i], label.subSequence(label.getSpanStart(spans[i]), label.getSpanEnd(spans[i])).toString());
            }
        }
    }
}
