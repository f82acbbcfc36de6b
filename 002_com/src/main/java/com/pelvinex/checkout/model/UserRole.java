/*
 * Three user roles, stored by BaseDetails as a record's role.
 */
package com.pelvinex.checkout.model;

public enum UserRole {

    CONSUMER,

    MERCHANT,

    DEVELOPER;
}
