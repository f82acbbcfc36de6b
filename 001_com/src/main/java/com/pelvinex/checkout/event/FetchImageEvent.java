/*
 * Event carrying an image URL and card brand as public mutable fields.
 */
package com.pelvinex.checkout.event;

public class FetchImageEvent extends VmeEvent {

    public String imageUrl;
    public String cardBrand;
}
