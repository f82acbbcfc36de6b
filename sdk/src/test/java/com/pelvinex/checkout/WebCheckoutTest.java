package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web checkout (003) as far as it runs before its first hidden string, which is blank in the
 * first commit: the merchant's card art and the channels that carry the page's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCheckoutTest {

    @Test
    public void cardArtFallsBackToTheDefaultWhenNoneWasSaved() {
        Drawable art = VisaCheckoutSdk.getCardArt(RuntimeEnvironment.getApplication());
        assertNotNull(art);
        assertEquals(RuntimeEnvironment.getApplication().getResources()
                .getDrawable(R.drawable.com_pelvinex_checkout_card_art_default).getIntrinsicWidth(), art.getIntrinsicWidth());
    }

    @Test
    public void aChannelDeliversOnlyToItsOwnListenersUntilTheyLeave() {
        List<Object> first = new ArrayList<>();
        List<Object> other = new ArrayList<>();
        Callback<Object> firstListener = first::add;
        EventBus.register("session-1", firstListener);
        EventBus.register("session-2", other::add);

        EventBus.dispatch("session-1", "ready");
        EventBus.unregister("session-1", firstListener);
        EventBus.dispatch("session-1", "late");

        assertEquals(1, first.size());
        assertEquals("ready", first.get(0));
        assertEquals(0, other.size());
    }
}
