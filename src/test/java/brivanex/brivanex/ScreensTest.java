/*
 * Checks the screens and dialogs reached around the main screen: the information button and
 * message list, and the help, support and subscription screens opened from the menu. It also
 * checks the consent dialog and the app-open ad load as the app comes to the foreground. Texts are
 * found by walking the view tree from the content root. The main looper is idled after changes
 * that reach the screen by posted work.
 */
package brivanex.brivanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import brivanex.brivanex.HelpActivity.HelpActivity;
import brivanex.brivanex.MessageActivity.MessageActivity;
import brivanex.brivanex.Repositories.AppOpenAdsAreOpenRepository;
import brivanex.brivanex.Repositories.MessageRepository;
import brivanex.brivanex.Repositories.RemoveAdvertisementRepository;

public class ScreensTest extends AppTestBase {

    /**
     * Collects TextViews depth first; Buttons count too, being TextViews, and nothing below a
     * TextView is searched.
     */
    private static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // android.R.id.content is the activity's content root, so every TextView in its layout is
        // included.
        for (TextView textView : textViews(activity.findViewById(android.R.id.content))) {
            texts.add(textView.getText().toString());
        }
        return texts;
    }

    /**
     * With no messages the information button is hidden. An information message shows it in the
     * information tint, and an error message turns the tint to the error colour. In the message
     * screen, tapping the dismissible message runs its action and removes it, while tapping the
     * other leaves it active.
     */
    @Test
    public void messagesShowTheInformationButtonAndTheDismissibleOnesGoWhenTapped() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        View informationButton = mainScreen.findViewById(R.id.informationButton);
        assertFalse(informationButton.isShown());

        boolean[] actionRan = new boolean[1];
        // The arguments are the text, the type, the dismissible flag and the action run when it is
        // tapped.
        MessageRepository.getInstance().addMessage("Tap to hide", Message.Type.Information, true, () -> actionRan[0] = true);
        ShadowLooper.idleMainLooper();
        assertTrue(informationButton.isShown());
        assertEquals(ContextCompat.getColor(mainScreen, R.color.information), informationButton.getBackgroundTintList().getDefaultColor());
        MessageRepository.getInstance().addMessage("Something failed", Message.Type.Error, false);
        ShadowLooper.idleMainLooper();
        assertEquals(ContextCompat.getColor(mainScreen, R.color.error), informationButton.getBackgroundTintList().getDefaultColor());

        informationButton.performClick();
        // Tapping the information button starts MessageActivity.
        Activity messages = startNext(mainScreen);
        assertTrue(messages instanceof MessageActivity);
        List<TextView> shown = textViews(messages.findViewById(R.id.messageView));
        assertEquals(2, shown.size());
        // The two rows' order is not assumed; the one with the dismissible text is picked.
        TextView dismissible = shown.get(0).getText().toString().equals("Tap to hide") ? shown.get(0) : shown.get(1);
        dismissible.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(actionRan[0]);
        shown = textViews(messages.findViewById(R.id.messageView));
        assertEquals(1, shown.size());
        assertEquals("Something failed", shown.get(0).getText().toString());
        // Tapping the non-dismissible message leaves it active.
        shown.get(0).performClick();
        assertEquals(1, MessageRepository.getInstance().getActiveMessages().size());
    }

    /**
     * Help and support open from the options menu, each showing its text resource somewhere in its
     * layout.
     */
    @Test
    public void helpAndSupportOpenFromTheMenuWithTheirTexts() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        chooseMenuItem(mainScreen, R.id.help);
        Activity help = startNext(mainScreen);
        assertTrue(help instanceof HelpActivity);
        assertTrue(shownTexts(help).contains(help.getString(R.string.help_text)));

        chooseMenuItem(mainScreen, R.id.support);
        Activity support = startNext(mainScreen);
        assertTrue(shownTexts(support).contains(support.getString(R.string.support_text)));
    }

    /**
     * With no billing connection the price line says so, subscribing is disabled, and Back
     * finishes the screen.
     */
    @Test
    public void subscriptionCannotStartWithoutBilling() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        chooseMenuItem(mainScreen, R.id.subscription);
        Activity subscription = startNext(mainScreen);

        assertEquals("Billing is unavailable", text(subscription, R.id.priceBasicSubscription));
        assertFalse(subscription.findViewById(R.id.subscribeButton).isEnabled());
        subscription.findViewById(R.id.backButton).performClick();
        assertTrue(subscription.isFinishing());
    }

    /**
     * Once ads are removed, the subscription screen shows the unsubscribe description and has no
     * subscribe button at all.
     */
    @Test
    public void subscriptionOffersToUnsubscribeOnceAdsAreRemoved() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        RemoveAdvertisementRepository.getInstance(mainScreen).setRemoveAdvertisement(true);
        chooseMenuItem(mainScreen, R.id.subscription);
        Activity subscription = startNext(mainScreen);

        assertNotNull(subscription.findViewById(R.id.unsubscribeDescription));
        assertNull(subscription.findViewById(R.id.subscribeButton));
        subscription.findViewById(R.id.backButton).performClick();
        assertTrue(subscription.isFinishing());
    }

    /**
     * getShownDialogs counts every dialog shown during the test. The count staying at 1 after the
     * second start means the dismissed consent form is not shown again.
     */
    @Test
    public void consentFormIsShownUntilDismissed() {
        startMainScreen();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog consentForm = ShadowDialog.getLatestDialog();
        assertTrue(consentForm.isShowing());

        ((AlertDialog) consentForm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(consentForm.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        startMainScreen();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * The flag reads true before any activity starts; bringing an activity to the foreground sets
     * it false and logs one entry under "DAMApplication".
     */
    @Test
    public void appOpenAdIsLoadedWhenTheAppComesToTheForegroundAndFailsWithoutAnAdServer() {
        assertTrue(AppOpenAdsAreOpenRepository.getInstance().getAppOpenAdsAreOpen());
        start(HelpActivity.class, new Intent(app(), HelpActivity.class));
        assertFalse(AppOpenAdsAreOpenRepository.getInstance().getAppOpenAdsAreOpen());
        assertEquals(1, ShadowLog.getLogsForTag("DAMApplication").size());
    }

    /**
     * With ads removed, the flag still reads false after the start, but nothing is logged under
     * "DAMApplication".
     */
    @Test
    public void appOpenAdIsNotLoadedWhenAdsAreRemoved() {
        RemoveAdvertisementRepository.getInstance(app()).setRemoveAdvertisement(true);
        start(HelpActivity.class, new Intent(app(), HelpActivity.class));
        assertFalse(AppOpenAdsAreOpenRepository.getInstance().getAppOpenAdsAreOpen());
        assertTrue(ShadowLog.getLogsForTag("DAMApplication").isEmpty());
    }
}
