/*
 * Tests the organiser profile screen, opened through HomeMenu as a logged-in user with organiser
 * account "1". One test checks the shown name, email and phone, decodes the QR image with ZXing
 * and follows the preferences link. The other opens the terms page, follows links between terms
 * and privacy in a fragment container, and presses back.
 */
package com.obvara.hanle.events.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvara.hanle.events.HomeMenu;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrganiserProfileActivityTest extends ServerTest {
    private OrganiserProfileActivity profile;

    @Before
    public void openTheProfile() {
        HomeMenu.loggedIn();
        HomeMenu.organiser("1");
        profile = HomeMenu.open(R.id.action_organiser_profile, OrganiserProfileActivity.class);
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNameEmailPhoneAndTheQrCodeOfTheNumber() throws Exception {
        // The profile details load after opening, so the test waits until the name is non-empty.
        await(() -> text(R.id.tv_coupon_name).length() > 0);
        assertEquals("Asha Rao", text(R.id.tv_coupon_name));
        assertEquals("asha@mail.example", text(R.id.email));
        assertEquals("+91 9876543210", text(R.id.phone));

        // The QR bitmap's ARGB pixels are read row by row, one stride per width. They are turned
        // into luminance, binarised and decoded; decode throws if no code is found.
        Bitmap qr = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.qrimage)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The QR holds Base64 text, which is decoded as UTF-8 and compared with a string built
        // from the country code and number.
        assertEquals("nooi-91-9876543210", new String(android.util.Base64.decode(read, android.util.Base64.DEFAULT), "UTF-8"));

        profile.findViewById(R.id.tv_preferences).performClick();
        assertEquals(PreferencesActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the first link of the terms or privacy page on the screen. */
    private TextView followLink(TextView page) {
        // The cast throws if the page's text carries no spans. Index 0 below throws if it has no
        // clickable link.
        Spanned text = (Spanned) page.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(page);
        // Following a link replaces the fragment, so the test waits for the container to hold one
        // and then returns that fragment's tandc text.
        await(() -> profile.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return profile.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.tandc);
    }

    @Test
    public void termsAndPrivacyPagesOpenAndLinkToEachOther() {
        profile.findViewById(R.id.tv_tnc).performClick();
        await(() -> profile.findViewById(R.id.tandc) != null);
        TextView terms = profile.findViewById(R.id.tandc);
        assertTrue(terms.getText().toString().startsWith("Terms and Conditions"));

        TextView privacy = followLink(terms);
        assertTrue(privacy.getText().toString().startsWith("Privacy Policy"));
        assertTrue(followLink(privacy).getText().toString().startsWith("Terms and Conditions"));

        // Back from the policy pages is expected to finish this activity and start the profile
        // again.
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        assertEquals(OrganiserProfileActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
