package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * One card image; baseImageFileName is the URL of the image file, brand the card brand it shows.
 */
public class CardArt {

    private String baseImageFileName;

    private String brand;

    public String getBaseImageFileName() {
        return baseImageFileName;
    }

    public String getBrand() {
        return brand;
    }
}
