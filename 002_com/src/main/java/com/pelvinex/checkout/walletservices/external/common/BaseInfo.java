/*
 * A mutable base record of name, description, reference, status, active flag, id, type and value,
 * with plain accessors. Only getId can be overridden, and OrderDetails overrides it to return its
 * order id.
 */
package com.pelvinex.checkout.walletservices.external.common;

public class BaseInfo {

	private String name;

	private String description;

	/**
	 * OrderDetails.getExpiration reads a card's expiry month from this reference's code and its
	 * year from its description.
	 */
	private Reference reference;

	private String status;
    
    /**
     * Boxed, so null means not set, as distinct from true or false.
     */
    private Boolean active;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final Reference getReference() {
		return reference;
	}

	public final void setReference(Reference reference) {
		this.reference = reference;
	}
    
    public final String getStatus() {
        return status;
    }
    
    public final void setStatus(String status) {
        this.status = status;
    }

    public final Boolean getActive() {
		return active;
	}

	public final void setActive(Boolean active) {
		this.active = active;
	}

	private String id;
	private String type;
	private String value;

	/**
	 * Overridden where a subclass keeps its id under another name.
	 */
	public String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}
}
