/*
 * Click handler that marks Choice.SECOND as the selected choice and then lets the fragment react
 * to it.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

final class CreateAccountFragment$14 implements View.OnClickListener {
    private CreateAccountFragment fragment;

    CreateAccountFragment$14(CreateAccountFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View v) {
        // The field is set before onChoiceSelected runs, because that method works from
        // selectedChoice.
        this.fragment.selectedChoice = CreateAccountFragment.Choice.SECOND;
        this.fragment.onChoiceSelected();
    }
}
