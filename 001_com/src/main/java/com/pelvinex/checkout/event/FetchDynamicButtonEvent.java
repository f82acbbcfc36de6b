/*
 * Event carrying an image URL and cookie value in public mutable fields.
 */
package com.pelvinex.checkout.event;

public class FetchDynamicButtonEvent extends VmeEvent {

    public String imageUrl;
    public String cookieValue;
}
