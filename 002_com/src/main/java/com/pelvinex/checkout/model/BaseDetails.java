/*
 * Carries the id, title, subtitle, notes and UserRole shared by detail records such as
 * AddressDetails. The class is open for extension but its accessors are final, so subclasses add
 * fields without changing how these are read or written. Every value starts null.
 */
package com.pelvinex.checkout.model;

/**
 * Base class for various detail records.
 *
 */
public class BaseDetails {

	private String id;

    private String title;

	private String subtitle;

    private String notes;

    private UserRole role;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

    public final String getNotes() {
        return notes;
    }

    public final void setNotes(final String notes) {
        this.notes = notes;
    }

    public final UserRole getRole() {
        return role;
    }

    public final void setRole(final UserRole role) {
        this.role = role;
    }
}
