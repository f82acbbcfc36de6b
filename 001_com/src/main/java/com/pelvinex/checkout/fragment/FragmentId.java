package com.pelvinex.checkout.fragment;

/**
 * Back stack names of screens that are popped back to by name. VisaActivity names the entry of a
 * fragment that is not a {@link CheckoutBaseFragment} after its canonical class name.
 */
public final class FragmentId {

    /**
     * The step-up challenge screen.
     */
    public static final String STEP_UP = ChallengeFragment.class.getCanonicalName();
}
