/*
 * Address and contact fields shared by profile records, with plain accessors. ExtendedProfile,
 * which extends this class, returns the nickname both as its country code and as its reference
 * label, and falls back to the owner name when it has no first or last name. The preferred flag is
 * a primitive behind boxed accessors.
 */
package com.pelvinex.checkout.walletservices.external.common;

public class ProfileData {

    private String line1;
    private String line2;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    private String phone;
    private String email;
    private String nickname;
    private String ownerName;
    /**
     * A primitive that defaults to false, so getPreferred never returns null.
     */
    private boolean preferred;

    public final String getLine1() {
        return line1;
    }
    
    public final void setLine1(String line1) {
        this.line1 = line1;
    }
    
    public final String getLine2() {
        return line2;
    }
    
    public final void setLine2(String line2) {
        this.line2 = line2;
    }
    
    public final String getCity() {
        return city;
    }
    
    public final void setCity(String city) {
        this.city = city;
    }
    
    public final String getState() {
        return state;
    }
    
    public final void setState(String state) {
        this.state = state;
    }
    
    public final String getPostalCode() {
        return postalCode;
    }
    
    public final void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
    
    public final String getCountry() {
        return country;
    }
    
    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getOwnerName() {
		return ownerName;
	}

	public final void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	
	public final Boolean getPreferred() {
		return preferred;
	}

	/**
	 * Unboxing null into the primitive field throws a NullPointerException, so callers must pass
	 * true or false.
	 */
	public final void setPreferred(Boolean preferred) {
		this.preferred = preferred;
	}
	

}
