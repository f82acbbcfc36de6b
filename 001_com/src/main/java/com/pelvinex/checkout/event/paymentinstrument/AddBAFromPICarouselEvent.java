package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the user asks to add a billing address from the address carousel of the card
 * screen.
 */
public class AddBAFromPICarouselEvent extends VmeEvent {
}
